/*
 * Singleton that asks the update server whether a newer build exists and, if it does, opens the
 * update dialog. checkUpdate builds the request JSON, sends it through ApiDemo on the calling
 * thread and stores the parsed UpdateInfo for getUpdateInfo. When an earlier DownloadManager
 * download matches the reported size and this app's package name, the dialog intent is marked as
 * already downloaded.
 */
package com.taldalin.gather.control;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.priravan.common.util.LogUtils;
import com.priravan.common.util.StringUtils;
import com.taldalin.gather.ui.AppUpdateDialog;
import com.taldalin.gather.ui.MainActivity;
import com.taldalin.gather.ui.model.UpdateInfo;
import com.taldalin.gather.utils.DataPref;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AppManager {

	private static AppManager sInstance;
	private Context mContext;
	private UpdateInfo mUpdateInfo;

	private AppManager(Context context) {
		mContext = context;
	}

	/**
	 * The context from the first call is kept for the life of the process; later calls ignore
	 * their argument.
	 */
	public static synchronized AppManager getInstance(Context context) {
		if(sInstance == null) {
			sInstance = new AppManager(context);
		}
		return sInstance;
	}

	/**
	 *
	 * @return true表示有更新
	 */
	public boolean checkUpdate(MainActivity activity) {
		boolean hasUpdate = false;
		try {
			JSONObject request = new JSONObject();
			final String key = "UPDATE"; // 接口业务标识符，固定正确
			final int versionCode = 1; // 您应用程序的版本号，必须填写正确的
			final String versionName = "1.0"; // 您应用程序的版本名，必须填写正确的
			final String deviceId ="";

			request.put("KEY", key);
			request.put("VC", versionCode);
			request.put("VN", versionName);
			request.put("FIRMWARE", android.os.Build.VERSION.SDK_INT);
			request.put("MODEL_NO", android.os.Build.MODEL);
			request.put("DEVICEID", deviceId);
			request.put("PKGNAME", mContext.getPackageName());
			String response = ApiDemo.sendRequest(request, "YOUR_APP_SECRET");// appsecret为安智提供的密钥


			if(response != null) {
				JSONObject jsonObject = new JSONObject(response);
				UpdateInfo updateInfo = new UpdateInfo();
				updateInfo.setDescription(jsonObject.optString("INFO"));
				updateInfo.setAppSize(jsonObject.optLong("SIZE"));
				updateInfo.setUrl(jsonObject.optString("URL"));
				updateInfo.setVersionName(jsonObject.optString("VN"));
				updateInfo.setVersionCode(jsonObject.optInt("VC"));
				// An update is reported only when both URL and INFO are non-empty; a reply missing
				// either returns false and leaves mUpdateInfo unchanged.
				if(!StringUtils.isEmpty(updateInfo.getUrl())
						&& !StringUtils.isEmpty(updateInfo.getDescription())) {
					hasUpdate = true;

					Intent mainIntent = new Intent(mContext, AppUpdateDialog.class);

					long downloadId = DataPref.getInstance(mContext).getDownloadId();
					// A stored id of 0 or below means there is no earlier download to reuse;
					// queryDownloadedApk itself also returns null for -1.
					if(downloadId > 0) {
						File file = DownloadUtils.queryDownloadedApk(mContext, downloadId);
						// The byte length must equal SIZE exactly, so a partial 3,000,000-byte
						// file against a SIZE of 5,000,000 is ignored; the archive's package name
						// must also match this app before the dialog is told the APK is ready.
						if(file != null && file.exists() && file.length() == updateInfo.getAppSize()) {
							PackageManager pm = mContext.getPackageManager();
							PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(),
									PackageManager.GET_ACTIVITIES);
							if(info != null && mContext.getPackageName().equals(info.packageName)) {
								mainIntent.putExtra("EXTRA_SILENT_DOWNLOADED", true);
								mainIntent.putExtra("APK_PATH", file);
							}
						}
					}

					mUpdateInfo = updateInfo;
					// mUpdateInfo is stored even when no dialog can be shown because the activity
					// is null or finishing.
					if(activity != null && !activity.isFinishing()) {
						activity.startActivityForResult(mainIntent, MainActivity.DIALOG_DISCLAIMER_PRIVACY);
					}
				}

			}
		} catch (IOException | JSONException e) {
			LogUtils.e(e);
		}
		return hasUpdate;
	}

	public UpdateInfo getUpdateInfo() {
		return mUpdateInfo;
	}
}
