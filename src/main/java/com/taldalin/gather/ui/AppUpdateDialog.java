package com.taldalin.gather.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;

import androidx.core.content.FileProvider;

import com.taldalin.gather.R;
import com.taldalin.gather.control.AppManager;
import com.taldalin.gather.control.DownloadUtils;
import com.taldalin.gather.ui.model.UpdateInfo;

import java.io.File;

/**
 * The update prompt that AppManager.checkUpdate starts for result: the new version's name, size
 * and description. Its button installs the APK an earlier download left (EXTRA_SILENT_DOWNLOADED
 * with APK_PATH) or downloads the new version. However it is closed, it hands back RESULT_OK, on
 * which MainActivity loads its interstitial.
 */
public class AppUpdateDialog extends DialogActivity {

    public static final String EXTRA_SILENT_DOWNLOADED = "EXTRA_SILENT_DOWNLOADED";
    public static final String APK_PATH = "APK_PATH";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that every way of closing, the back key included, returns RESULT_OK.
        setResult(RESULT_OK);
        final UpdateInfo info = AppManager.getInstance(this).getUpdateInfo();
        // APK_PATH is read only when EXTRA_SILENT_DOWNLOADED is true. It must hold a File, passed
        // as a Serializable.
        final File apk = getIntent().getBooleanExtra(EXTRA_SILENT_DOWNLOADED, false)
                ? (File) getIntent().getSerializableExtra(APK_PATH) : null;

        // getAppSize is in bytes and Formatter adds the unit. A description "Fixes\nFaster"
        // becomes "Fixes<br/>Faster" and shows as two lines.
        mDialogView.setTitle(R.string.update_title);
        // The text is read as HTML: the description's line breaks become <br/>.
        mDialogView.setTextContent(getString(R.string.update_content, info.getVersionName(),
                Formatter.formatFileSize(this, info.getAppSize()),
                info.getDescription().replace("\n", "<br/>")));
        // The label matches the action below: install when a file was passed, otherwise download.
        mDialogView.setPositiveButtonText(apk != null ? R.string.update_install : R.string.update_download);
        mDialogView.setPositiveButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (apk != null) {
                    install(apk);
                } else {
                    DownloadUtils.download(info, AppUpdateDialog.this);
                }
                // The dialog closes after either action.
                finish();
            }
        });
        mDialogView.setNegativeButtonText(R.string.update_later);
    }

    /** Hands the APK to the package installer through the app's FileProvider (res/xml/file_paths). */
    private void install(File apk) {
        // The authority must match the provider declared in the manifest, and apk must lie under a
        // path in file_paths, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // A content URI is used because, from API 24, a file URI handed to another app throws.
        // This flag lets the installer read it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
}
