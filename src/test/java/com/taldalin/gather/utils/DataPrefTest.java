/*
 * Checks that DataPref writes its download id and its privacy flag into the "cache" shared
 * preferences under the keys DUID and DUDSEW, and that the id reads as -1 before any is set.
 */
package com.taldalin.gather.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.taldalin.gather.FreshProcess;
import com.taldalin.gather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataPrefTest {

    @Test
    public void disclaimerAndDownloadIdPersist() throws Exception {
        FreshProcess.reset();
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Gather", context.getString(R.string.app_name));
        DataPref pref = DataPref.getInstance(context);
        assertEquals(-1, pref.getDownloadId());
        pref.setDownloadId(42);
        pref.setPrivacyDisclaimer();
        // The raw preferences are read back in mode 0, which shows that both values reached
        // storage and not only the DataPref object.
        assertEquals(42, context.getSharedPreferences("cache", 0).getLong("DUID", 0));
        assertTrue(pref.isPrivacyDisclaimer());
        assertTrue(context.getSharedPreferences("cache", 0).getBoolean("DUDSEW", false));
    }
}
