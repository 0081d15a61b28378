package com.taldalin.gather.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short or given-length toast with the application context, so a toast outlives the
 * activity that asked for it.
 */
public class TToast {

    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String msg, int duration) {
        // Must run on a thread with a Looper, normally the main thread, or makeText throws.
        Toast.makeText(context.getApplicationContext(), msg, duration).show();
    }
}
