package com.taldalin.gather.ui;

// TODO(exit issue): placeholder so that MainActivity builds; the exit issue writes the exit dialog.
public class CSJExitADDialog extends DialogActivity {
}
