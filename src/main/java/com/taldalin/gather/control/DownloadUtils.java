/*
 * Hands an update APK download to the system DownloadManager and later finds the finished file.
 * download saves it under the public Downloads directory as gather_<versionCode>.apk and stores
 * the returned id in DataPref. queryDownloadedApk turns such an id back into a local File only
 * when that download succeeded.
 */
package com.taldalin.gather.control;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.taldalin.gather.R;
import com.taldalin.gather.ui.MarketBaseActivity;
import com.taldalin.gather.ui.model.UpdateInfo;
import com.taldalin.gather.utils.DataPref;

import java.io.File;

public class DownloadUtils {

	public static void download(UpdateInfo updateInfo, MarketBaseActivity activity) {
		DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(updateInfo.getUrl());
		DownloadManager.Request request = new DownloadManager.Request(uri);

		// 设置下载中通知栏提示的标题
		request.setTitle(activity.getString(R.string.app_name));
		// Wi-Fi or mobile data are allowed, but not while roaming.
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
		request.setAllowedOverRoaming(false);
		request.setMimeType("application/vnd.android.package-archive");

		// 在通知栏中显示，默认就是显示的
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		// 在通知栏中显示，且下载完成后该Notification才会被隐藏。
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

		// 指定下载路径和下载文件名
		File publicDown = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		publicDown.mkdir();
		// Version code 7 gives gather_7.apk; the mkdir above makes sure the public Downloads
		// directory exists first.
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "gather_" + updateInfo.getVersionCode() + ".apk");

		// Only the latest id is kept, replacing any earlier one.
		long downloadId = downloadManager.enqueue(request);
		DataPref.getInstance(activity).setDownloadId(downloadId);
	}

	public static File queryDownloadedApk(Context context, long downloadId) {
		File targetApkFile = null;
		DownloadManager downloader = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

		// An id of -1 returns null at once; any other id is looked up with a status filter, so
		// pending, running or failed downloads also give null.
		if (downloadId != -1) {
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(downloadId);
			query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
			Cursor cur = downloader.query(query);
			if (cur != null) {
				if (cur.moveToFirst()) {
					String uri = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
					if (!TextUtils.isEmpty(uri)) {
						// COLUMN_LOCAL_URI holds a file URI whose path becomes the File; whether
						// that file still exists is left to the caller.
						targetApkFile = new File(Uri.parse(uri).getPath());
					}
				}
				cur.close();
			}
		}
		return targetApkFile;
	}
}
