package com.taldalin.gather.control;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Streams a file over HTTP with OkHttp into a directory, naming it after the last segment of the
 * URL and reporting progress, success or failure through a listener. Requests run asynchronously,
 * so every listener callback arrives on an OkHttp worker thread rather than the caller's; the
 * Handler and isNext values are only passed through to the listener. A single shared instance
 * holds the client and the cancel flag.
 */
public class DownloadUtil {

    private final OkHttpClient okHttpClient;
    private static DownloadUtil downloadUtil;
    /**
     * Checked after each chunk is written; once seen, it is reset and the running download stops
     * without a success or failure callback.
     */
    private boolean isCancel = false;

    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private DownloadUtil() {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        okHttpClient = builder.connectTimeout(100000, TimeUnit.SECONDS)
                .writeTimeout(100000, TimeUnit.SECONDS)
                .readTimeout(100000, TimeUnit.SECONDS)
                .build();
    }

    /**
     * @param url             下载连接
     * @param saveDir         储存下载文件的SDCard目录
     * @param listener        下载监听
     */
    public void download(final String url, final String saveDir, final OnDownloadListener listener, final Handler handler, final boolean isNext) {
        // An invalid URL makes the builder throw on the caller's thread before anything is queued.
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 下载失败
                listener.onDownloadFailed(handler);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[1024];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    // 储存下载文件的目录
                    String savePath = isExistDir(saveDir);
                    is = response.body().byteStream();
                    // contentLength is -1 when the server sends no length, and progress then stays
                    // at 0 throughout.
                    long total = response.body().contentLength();
                    // An existing file with the same name is overwritten.
                    File file = new File(savePath, getNameFromUrl(url));
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // The percentage is truncated toward zero: sum 512 of total 2048 gives 25,
                        // and sum 2047 gives 99 until the final bytes reach 100.
                        int progress = total > 0 ? (int) (sum * 1.0f / total * 100) : 0;
                        // 下载中
                        listener.onDownloading(progress,total);
                        // 取消时不回调下载完成
                        if (isCancel) {
                            // Clearing the flag lets the next download run; the partial file stays
                            // on disk, and the finally block still closes both streams.
                            isCancel = false;
                            return;
                        }
                    }
                    fos.flush();
                    // 下载完成
                    listener.onDownloadSuccess(file, handler, isNext);
                } catch (Exception e) {
                    // Any exception during directory setup, reading or writing, including one
                    // thrown by the listener's own callbacks, is reported as a failure.
                    listener.onDownloadFailed(handler);
                } finally {
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * 判断下载目录是否存在
     */
    private String isExistDir(String saveDir) throws IOException {
        // 下载位置
        File downloadFile = new File(saveDir);
        if (!downloadFile.mkdirs()) {
            downloadFile.createNewFile();
        }
        return downloadFile.getAbsolutePath();

    }

    /**
     * @return 从下载连接中解析出文件名
     */
    private String getNameFromUrl(String url) {
        // Keeps everything after the last slash, so a/b/app.apk gives app.apk; a query string
        // stays part of the name, and a trailing slash gives an empty name.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Called from the OkHttp thread; progress runs from 0 to 100, and total is the content length
     * or -1.
     */
    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(File file, Handler handler, boolean isNext);

        /**
         * @param progress 下载进度
         */
        void onDownloading(long progress, long total);

        /**
         * 下载失败
         */
        void onDownloadFailed(Handler handler);
    }

}
