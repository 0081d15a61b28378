/*
 * Tests a JSON file cache that keeps a timestamp and an expiry interval next to subclass data.
 * NamesCache adds a "names" array on top of the base class's own conversion. Most checks save
 * through one instance and read through a fresh one on the same path, so each round trip goes
 * through the disk. The tests cover a full round trip, going obsolete once the interval has
 * passed, a malformed file being deleted while the caller's list is returned, and a missing or
 * future timestamp counting as obsolete.
 */
package com.priravan.common.persist.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrescriptiveJsonCacheFileTest {

    /**
     * TemporaryFolder gives each test a fresh directory, so the shared file name "names.json"
     * never carries over from one test to the next.
     */
    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    /** A cache of names kept beside the timestamp and interval. */
    private static class NamesCache extends PrescriptiveJsonCacheFile<List<String>> {
        NamesCache(File file) {
            super(file.getPath(), RuntimeEnvironment.getApplication());
        }

        @Override
        protected List<String> contentToData(List<String> data, JSONObject root) throws JSONException {
            // The base class handles its part of the root first. Its return value is discarded and
            // replaced by the list built below.
            super.contentToData(data, root);
            List<String> names = new ArrayList<>();
            // getJSONArray throws JSONException when the key is absent or is not an array.
            JSONArray array = root.getJSONArray("names");
            for (int i = 0; i < array.length(); i++) {
                names.add(array.getString(i));
            }
            return names;
        }

        @Override
        protected JSONObject dataToContent(List<String> data) throws JSONException {
            // The names are added to the object the base class built, so they sit beside whatever
            // it wrote. put returns that same JSONObject.
            return super.dataToContent(data).put("names", new JSONArray(data));
        }
    }

    @Test
    public void saveThenLoadGivesTheDataBack() throws Exception {
        File file = new File(mTemp.getRoot(), "names.json");
        NamesCache cache = new NamesCache(file);
        // This 60000 ms interval is what getLifetime reports after the file is read back.
        cache.setExpiredInterval(60000);
        assertTrue(cache.save(Arrays.asList("news", "video")));

        // A new instance on the same path has nothing in memory, so load has to parse the file.
        NamesCache reread = new NamesCache(file);
        // The argument is the fallback returned when nothing loads. Here the file parses, so the
        // stored list comes back instead of null.
        assertEquals(Arrays.asList("news", "video"), reread.load(null));
        assertTrue(reread.hasLoaded());
        assertEquals(60000, reread.getLifetime());
    }

    @Test
    public void obsoleteAfterItsInterval() throws Exception {
        File file = new File(mTemp.getRoot(), "names.json");
        NamesCache cache = new NamesCache(file);
        // Before any file has been written, the cache counts as obsolete.
        assertTrue(cache.isObsolete());
        cache.setExpiredInterval(1000);
        cache.save(Arrays.asList("news"));

        NamesCache reread = new NamesCache(file);
        assertFalse(reread.isObsolete());
        // 1200 ms is longer than the 1000 ms interval, so timestamp plus interval now lies in the
        // past.
        Thread.sleep(1200);
        assertTrue(reread.isObsolete());
        // Saving writes a new timestamp, so the same instance is fresh again.
        reread.save(Arrays.asList("news"));
        assertFalse(reread.isObsolete());
    }

    @Test
    public void malformedFileIsDroppedAndTheCallersDataKept() throws Exception {
        File file = new File(mTemp.getRoot(), "names.json");
        NamesCache cache = new NamesCache(file);
        // saveContent writes raw text. This text stops before its closing brackets, so it cannot
        // parse.
        assertTrue(cache.saveContent("{names: [\"news\""));
        List<String> mine = new ArrayList<>();
        // assertSame proves a failed parse hands back the caller's own list object.
        assertSame(mine, cache.load(mine));
        assertFalse(cache.hasLoaded());
        // The unreadable file is removed from disk.
        assertFalse(file.exists());
    }

    @Test
    public void fileWithoutTimestampOrFromTheFutureIsObsolete() throws Exception {
        File file = new File(mTemp.getRoot(), "names.json");
        NamesCache cache = new NamesCache(file);
        // The content has no timestamp key at all.
        cache.saveContent("{names: []}");
        assertTrue(cache.isObsolete());

        cache = new NamesCache(file);
        // The timestamp is 60 s in the future with a one-hour interval. By the interval alone it
        // would be fresh, yet the test expects it to count as obsolete.
        cache.saveContent(new JSONObject().put("names", new JSONArray())
                .put(PrescriptiveJsonCacheFile.CACHE_TIMESTAMP, System.currentTimeMillis() + 60000)
                .put(PrescriptiveJsonCacheFile.CACHE_EXPIRED_INTERVAL, 3600000).toString());
        assertTrue(cache.isObsolete());
    }
}
