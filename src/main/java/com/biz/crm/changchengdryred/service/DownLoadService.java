/*
 * Downloads the installer named by the start intent's "apk_path" extra through DownloadUtil, whose
 * callbacks arrive on the main thread. On success the file is shared as a FileProvider content URI
 * and the system installer is opened. On failure a toast is shown, and both outcomes stop the
 * service.
 */
package com.biz.crm.changchengdryred.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.utils.DownloadUtil;
import com.biz.util.ToastUtils;

import java.io.File;

/**
 * 下载新版本安装包（extra "apk_path"），完成后打开安装界面
 */
public class DownLoadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent.getStringExtra("apk_path");
        DownloadUtil.get().download(url, "apk", new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                Intent install = new Intent(Intent.ACTION_VIEW);
                // The authority is the package name plus ".fileprovider" and has to match a
                // FileProvider declared by the app; otherwise getUriForFile throws.
                install.setDataAndType(FileProvider.getUriForFile(DownLoadService.this, getPackageName() + ".fileprovider", file),
                        "application/vnd.android.package-archive");
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(install);
                stopSelf();
            }

            @Override
            public void onDownloading(long progress, long total) {
            }

            @Override
            public void onDownloadFailed() {
                ToastUtils.showLong(DownLoadService.this, R.string.toast_download_apk_fail);
                stopSelf();
            }
        });
        // If the process is killed, the service is not restarted, so an interrupted download is
        // not resumed.
        return START_NOT_STICKY;
    }
}
