/*
 * Tests the order of the callbacks GdtInteractionLoader gives to its IAdListener. Each event is
 * recorded as a string in events, so a test compares the whole sequence. A load reports loaded and
 * show reports showed. Dismissing the shown dialog reports closed only once the main looper has
 * run. An empty ad id makes the load report an onNoAD failure carrying the library's no-ad code
 * and a message naming both ids.
 */
package com.talrario.gdtfit.loader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cmcm.cmgame.adnew.data.AdConfig;
import com.cmcm.cmgame.adnew.data.AdParams;
import com.cmcm.cmgame.adnew.listener.IAdListener;
import com.cmcm.cmgame.adnew.source.AdSource;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GdtInteractionLoaderTest {

    private final List<String> events = new ArrayList<>();
    /**
     * A failure is recorded as its source, code and message joined by spaces, e.g. "onNoAD", the
     * no-ad code, then the message text.
     */
    private final IAdListener listener = new IAdListener() {
        @Override
        public void onAdLoaded() {
            events.add("loaded");
        }

        @Override
        public void onAdFailed(String where, int errorCode, String errorMsg) {
            events.add(where + " " + errorCode + " " + errorMsg);
        }

        @Override
        public void onAdShowed() {
            events.add("showed");
        }

        @Override
        public void onAdClicked() {
            events.add("clicked");
        }

        @Override
        public void onAdClosed() {
            events.add("closed");
        }
    };

    private GdtInteractionLoader create(String adId) {
        // Each loader gets its own activity, brought up by setup(), so that show() has a live
        // activity for its dialog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return new GdtInteractionLoader(activity, new AdConfig(adId), new AdSource("gdt-app"), listener,
                AdParams.createBuild().build());
    }

    @Test
    public void loadsShowsAndCloses() {
        GdtInteractionLoader loader = create("interstitial-1");
        loader.load();
        assertEquals(Arrays.asList("loaded"), events);
        loader.show();
        assertEquals(Arrays.asList("loaded", "showed"), events);
        ShadowDialog.getLatestDialog().dismiss();
        // The close callback arrives through the main looper, so it is only checked after idle().
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("loaded", "showed", "closed"), events);
        loader.destroy();
    }

    @Test
    public void noAdGivesTheCodeAndMessage() {
        // An empty ad id is enough to get the no-ad failure, and load reports it before returning.
        create("").load();
        assertEquals(Arrays.asList("onNoAD " + UnifiedInterstitialAD.ERROR_NO_AD
                + " no ad for app id 'gdt-app', ad id ''"), events);
    }
}
