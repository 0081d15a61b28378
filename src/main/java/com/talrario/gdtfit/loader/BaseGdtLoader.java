package com.talrario.gdtfit.loader;

import android.app.Activity;

import com.cmcm.cmgame.adnew.data.AdConfig;
import com.cmcm.cmgame.adnew.data.AdParams;
import com.cmcm.cmgame.adnew.listener.IAdListener;
import com.cmcm.cmgame.adnew.source.AdSource;

/**
 * A GDT ad for the game centre's ad framework: the framework creates it, calls load(), then show()
 * once the listener has the ad, and destroy() when done.
 */
public abstract class BaseGdtLoader {
    protected Activity activity;
    protected String adId;
    protected IAdListener adListener;
    private final AdSource mAdSource;

    public BaseGdtLoader(Activity activity, AdConfig adConfig, AdSource adSource, IAdListener adListener, AdParams adParams) {
        this.activity = activity;
        // The ad id is read once, at construction.
        this.adId = adConfig.getAdId();
        this.adListener = adListener;
        mAdSource = adSource;
    }

    /** The app id the app has with GDT. */
    protected String getAppId() {
        return mAdSource.getAppId();
    }

    /**
     * load and show only delegate. The subclasses do the work.
     */
    public void load() {
        doLoadSelf();
    }

    public void show() {
        doShowSelf();
    }

    protected abstract void doLoadSelf();

    protected abstract void doShowSelf();

    public void destroy() {
        // After destroy both fields are null, so a subclass callback arriving later must check
        // them before use.
        adListener = null;
        activity = null;
    }
}
