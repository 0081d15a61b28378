package com.taldalin.gather;

import com.priravan.common.util.CommonUtils;
import com.taldalin.gather.app.MyApplication;
import com.taldalin.gather.control.AppManager;
import com.taldalin.gather.ui.DialogActivity;
import com.taldalin.gather.ui.MarketBaseActivity;
import com.taldalin.gather.utils.DataPref;

import java.lang.reflect.Field;

/**
 * Robolectric keeps statics between tests, while the app's singletons (DataPref, AppManager) keep
 * the first Context they are given: each test that runs the app begins from a new process's state.
 */
public final class FreshProcess {

    private FreshProcess() {
    }

    public static void reset() throws Exception {
        // With the singletons null, their next use builds them again with this test's Context.
        setStatic(DataPref.class, "sInstance", null);
        setStatic(AppManager.class, "sInstance", null);
        // Like the other fields here, set to the value each test starts from.
        setStatic(CommonUtils.class, "sLastClickTime", 0L);
        MyApplication.sExternalStorageGrant = true;
        MyApplication.sFirstRequestPermission = false;
        MyApplication.sCSJInited = false;
        // Activities of an earlier test would otherwise stay in the list.
        MarketBaseActivity.sActivities.clear();
        DialogActivity.sShowingDialogActivitys = 0;
    }

    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        // Lets reflection write the field whatever its access modifier.
        field.setAccessible(true);
        field.set(null, value);
    }
}
