/*
 * Tests theme lookups and toasts on an activity. getThemeString and its siblings ask
 * getThemeResourcesId for a theme id and fall back to the app's own resources when it returns 0.
 * showToastInForeground drops a toast whose text matches the last one shown, which is held in the
 * static mLastToastStr. From a background thread, showToastSafe's toast appears only once the main
 * looper runs.
 */
package com.priravan.common.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.os.Looper;
import android.widget.Toast;

import com.taldalin.gather.R;
import com.taldalin.gather.ui.MarketBaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThemeBasedActivityTest {

    /** An app screen: MarketBaseActivity answers the theme lookups with the app's resources. */
    public static class Screen extends MarketBaseActivity {
        @Override
        protected long getBDAnalysisUiCode() {
            return 0;
        }
    }

    /** A theme that has its own string for R.string.ok (here the app's R.string.cancel). */
    public static class ThemedScreen extends Screen {
        @Override
        public int getThemeResourcesId(int id, String resource) {
            return id == R.string.ok && "string".equals(resource) ? R.string.cancel : 0;
        }
    }

    @Before
    public void setUp() {
        // mLastToastStr is static and outlives each test. It is cleared so that text from an
        // earlier test cannot suppress this test's first toast.
        ThemeBasedActivity.mLastToastStr = null;
    }

    @Test
    public void themeLookupsFallBackToTheAppAndARepeatedToastIsDropped() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        Resources app = screen.getResources();
        assertEquals(app.getString(R.string.ok), screen.getThemeString(R.string.ok));
        assertEquals(app.getColor(R.color.dlg_msg, null), screen.getThemeColor(R.color.dlg_msg));
        assertEquals(app.getDimensionPixelSize(R.dimen.dlg_padding), screen.getThemeDimensionPixel(R.dimen.dlg_padding));
        assertEquals(app.getColorStateList(R.color.dlg_msg, null).getDefaultColor(),
                screen.getThemeColorStateList(R.color.dlg_msg).getDefaultColor());

        MarketBaseActivity.showToastInForeground(R.string.ok, Toast.LENGTH_SHORT);
        // The same text, this time passed as a string, is dropped because it equals the last text
        // shown from the id.
        MarketBaseActivity.showToastInForeground(app.getString(R.string.ok), Toast.LENGTH_SHORT);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherTextShowsAtOnceAndNoTextShowsNothing() throws Exception {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // Two different texts both show, and the empty text shows nothing, so the count is 2.
        screen.showToastSafe("saved", Toast.LENGTH_SHORT);
        screen.showToastSafe("deleted", Toast.LENGTH_SHORT);
        screen.showToastSafe("", Toast.LENGTH_SHORT);
        assertEquals(2, ShadowToast.shownToastCount());

        // From a thread other than main, nothing shows at once. The count stays at 2 until the
        // main looper is idled.
        Thread other = new Thread(() -> screen.showToastSafe("sent", Toast.LENGTH_SHORT));
        other.start();
        other.join();
        assertEquals(2, ShadowToast.shownToastCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("sent", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aThemeIdIsLookedUpInTheThemeResources() {
        ThemedScreen screen = Robolectric.buildActivity(ThemedScreen.class).setup().get();
        // ok maps to cancel in the theme.
        assertEquals(screen.getString(R.string.cancel), screen.getThemeString(R.string.ok));
        // cancel has no theme entry, so the lookup gives 0 and falls back to the app's own cancel
        // string.
        assertEquals(screen.getString(R.string.cancel), screen.getThemeString(R.string.cancel));
    }
}
