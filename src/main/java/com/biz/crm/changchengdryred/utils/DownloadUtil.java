package com.biz.crm.changchengdryred.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.biz.application.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file over HTTP into the app's external files directory (the cache directory when
 * there is none), in a sub directory named by the file type, e.g. "pdf". Listener callbacks are
 * delivered on the main thread.
 */
public class DownloadUtil {

    private static DownloadUtil downloadUtil;

    /**
     * One client is shared by all downloads.
     */
    private final OkHttpClient okHttpClient = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because it is set by callers and read on OkHttp's threads.
     */
    private volatile boolean cancelDownload;

    public static synchronized DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private DownloadUtil() {
    }

    /**
     * True stops a running download (it then fails) and any started later, until set false again.
     */
    public void setCancelDownload(boolean cancelDownload) {
        this.cancelDownload = cancelDownload;
    }

    /**
     * @param url  the file's address
     * @param type the file type ("pdf", "mp4", ...): names the directory and the extension
     */
    public void download(final String url, final String type, final OnDownloadListener listener) {
        Request request;
        // A null or malformed address throws here. It is reported as a failure instead of
        // escaping.
        try {
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            // Posted, not called, so the listener always runs on the main thread and only after
            // download() returns.
            mainHandler.post(listener::onDownloadFailed);
            return;
        }
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(listener::onDownloadFailed);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The same address always maps to the same file, so downloading it again
                // overwrites the earlier copy.
                File file = new File(getSaveDir(type), getFileName(url, type));
                boolean ok = false;
                try (ResponseBody body = response.body()) {
                    // A non-2xx status, a missing body or an earlier cancel counts as a failure.
                    if (response.isSuccessful() && body != null && !cancelDownload) {
                        ok = save(body, file, listener);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (ok) {
                    mainHandler.post(() -> listener.onDownloadSuccess(file));
                } else {
                    // Any failure, including a cancel, deletes the partial file.
                    file.delete();
                    mainHandler.post(listener::onDownloadFailed);
                }
            }
        });
    }

    private boolean save(ResponseBody body, File file, OnDownloadListener listener) throws IOException {
        final long total = body.contentLength();
        byte[] buf = new byte[8192];
        long sum = 0;
        try (InputStream is = body.byteStream(); FileOutputStream fos = new FileOutputStream(file)) {
            int len;
            while ((len = is.read(buf)) != -1) {
                // Cancel is checked once per block of up to 8 KB.
                if (cancelDownload) {
                    return false;
                }
                fos.write(buf, 0, len);
                sum += len;
                final long progress = sum;
                // One post per block: a 10 MB file gives at least 1280 progress callbacks.
                mainHandler.post(() -> listener.onDownloading(progress, total));
            }
            fos.flush();
        }
        return true;
    }

    private File getSaveDir(String type) {
        Context context = BaseApplication.getAppContext();
        File dir = context.getExternalFilesDir(type);
        if (dir == null) {
            // Used when external storage is unavailable.
            dir = new File(context.getCacheDir(), type);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The last path segment of the url, with ".type" added when it does not end so.
     */
    private String getFileName(String url, String type) {
        // The query is ignored: ".../files/report?id=1" with type "pdf" gives "report.pdf".
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            // With no path segment, the current time in milliseconds names the file.
            name = String.valueOf(System.currentTimeMillis());
        }
        if (!name.endsWith("." + type)) {
            name = name + "." + type;
        }
        return name;
    }

    public interface OnDownloadListener {
        /**
         * The file is saved.
         */
        void onDownloadSuccess(File file);

        /**
         * @param progress bytes saved so far
         * @param total    the file's size, -1 when the server does not tell it
         */
        void onDownloading(long progress, long total);

        void onDownloadFailed();
    }
}
