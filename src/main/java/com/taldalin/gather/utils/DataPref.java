/*
 * Wraps one private SharedPreferences file named "cache" behind a process-wide singleton. The file
 * and a single Editor are opened lazily on first use and then reused. Each setter writes through
 * that shared Editor and commits at once, which writes to disk synchronously. Getters return -1 or
 * false for a key that was never stored.
 */
package com.taldalin.gather.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class DataPref {

    private static final String CACHE_NAME = "cache";

    private Context mContext;
    private SharedPreferences.Editor mEditor;
    private SharedPreferences mPref;

    private static DataPref sInstance;

    /**
     * The application Context of the first call's argument is kept for the life of the process;
     * later calls ignore their argument.
     */
    private DataPref(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized DataPref getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DataPref(context);
        }
        return sInstance;
    }

    private SharedPreferences.Editor getEditor() {
        if (mEditor == null) {
            mEditor = getSharedPreferences().edit();
        }
        return mEditor;
    }

    public SharedPreferences getSharedPreferences() {
        if (mPref == null) {
            mPref = mContext.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
        }
        return mPref;
    }


    private static final String DOWNLOAD_ID = "DUID";
    public void setDownloadId(long duid) {
        getEditor().putLong(DOWNLOAD_ID, duid);
        // Both getEditor calls return the same Editor, so commit saves the value put on the line
        // before.
        getEditor().commit();
    }

    public long getDownloadId() {
        return getSharedPreferences().getLong(DOWNLOAD_ID, -1);
    }

    private static final String SELF_PRIVACY_DISCLAIMER = "DUDSEW";
    public void setPrivacyDisclaimer() {
        // Only ever stores true; nothing in this class clears the flag.
        getEditor().putBoolean(SELF_PRIVACY_DISCLAIMER, true);
        getEditor().commit();
    }

    public boolean isPrivacyDisclaimer() {
        return getSharedPreferences().getBoolean(SELF_PRIVACY_DISCLAIMER, false);
    }

}
