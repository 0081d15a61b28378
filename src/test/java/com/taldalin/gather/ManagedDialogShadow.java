/*
 * A Robolectric Activity shadow, listed in AppLauncher's @Config, that replaces Robolectric's
 * showDialog(int, Bundle) with a direct call into the framework's own method.
 */
package com.taldalin.gather;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's Activity.showDialog asks onCreateDialog(int) only; Android asks
 * onCreateDialog(int, Bundle), which MainActivity overrides. This runs Android's own showDialog.
 */
@Implements(Activity.class)
public class ManagedDialogShadow extends ShadowActivity {

    @Implementation
    @Override
    protected boolean showDialog(int id, Bundle args) {
        // The reflector is bound to realActivity. @Direct runs the real method body, not this
        // shadow, so the call does not loop back here.
        return reflector(ActivityReflector.class, realActivity).showDialog(id, args);
    }

    @ForType(Activity.class)
    interface ActivityReflector {
        @Direct
        boolean showDialog(int id, Bundle args);
    }
}
