package com.taldalin.gather.ui;

// TODO(update issue): placeholder so that AppManager (called by MainActivity) builds.
public class AppUpdateDialog extends DialogActivity {
}
