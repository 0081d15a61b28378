/*
 * Tests DownloadUtil.get().download against a local MockWebServer. On success the body is written
 * to a file named after the URL's last path segment, inside the given folder, and progress ends at
 * 100. A request to a stopped server ends in onDownloadFailed. Each test waits on the Listener's
 * latch, since the callbacks come from another thread.
 */
package com.taldalin.gather.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadUtilTest {

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    /** Records what DownloadUtil reports. */
    private static class Listener implements DownloadUtil.OnDownloadListener {
        /**
         * Either callback counts it down, so await returns on success or failure alike.
         */
        final CountDownLatch done = new CountDownLatch(1);
        File file;
        /**
         * −1 means no progress was reported. For the 5000-byte body the test expects 100 last, not
         * 5000.
         */
        long lastProgress = -1;
        boolean failed;

        @Override
        public void onDownloadSuccess(File f, Handler handler, boolean isNext) {
            file = f;
            done.countDown();
        }

        @Override
        public void onDownloading(long progress, long total) {
            lastProgress = progress;
        }

        @Override
        public void onDownloadFailed(Handler handler) {
            failed = true;
            done.countDown();
        }
    }

    @Test
    public void downloadsBodyIntoFolderWithProgress() throws Exception {
        byte[] body = new byte[5000];
        for (int i = 0; i < body.length; i++) {
            // The byte cast wraps every 256, giving a repeating pattern that a shifted or lost
            // byte would break.
            body[i] = (byte) i;
        }
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new Buffer().write(body)));
        server.start();
        try {
            // The "apk" folder is not created here, yet the file is expected inside it.
            String dir = new File(mTemp.getRoot(), "apk").getPath();
            Listener listener = new Listener();
            DownloadUtil.get().download(server.url("/gather.apk").toString(), dir, listener, null, false);
            // False if neither callback came within 20 seconds, which fails the test.
            assertTrue(listener.done.await(20, TimeUnit.SECONDS));
            assertEquals(new File(dir, "gather.apk"), listener.file);
            assertArrayEquals(body, Files.readAllBytes(listener.file.toPath()));
            assertEquals(100, listener.lastProgress);
        } finally {
            // Stops the server even when an assertion fails.
            server.shutdown();
        }
    }

    @Test
    public void failedRequestEndsInOnDownloadFailed() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        String url = server.url("/gather.apk").toString();
        // The server is stopped right after its URL is taken, so the request goes to a port with
        // nothing listening.
        server.shutdown();

        Listener listener = new Listener();
        DownloadUtil.get().download(url, mTemp.getRoot().getPath(), listener, null, false);
        assertTrue(listener.done.await(20, TimeUnit.SECONDS));
        // The latch alone would also open on success, so the failure flag is checked as well.
        assertTrue(listener.failed);
    }
}
