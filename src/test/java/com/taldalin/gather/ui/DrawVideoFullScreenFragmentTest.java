/*
 * Checks DrawVideoFullScreenFragment in a plain AppCompatActivity once DPHolder is initialised.
 * One test opens the report panel and closes it through onBackPressed. The other builds the
 * fragment through the fragment factory, as on recreation, and checks that the video widget is
 * still attached. Both commit with commitNow and idle the main looper so posted work lands before
 * the frames are read.
 */
package com.taldalin.gather.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.taldalin.gather.R;
import com.taldalin.gather.utils.DPHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DrawVideoFullScreenFragment hosted in an AppCompatActivity over the content SDK's draw widget. */
@RunWith(RobolectricTestRunner.class)
public class DrawVideoFullScreenFragmentTest {

    @Test
    public void reportOpensOverTheVideosAndBackClosesItFirst() {
        // Each test initialises the content SDK holder itself before the fragment builds its
        // widget, as the class has no @Before.
        DPHolder.getInstance().init(RuntimeEnvironment.getApplication());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Built with the activity as a constructor argument, unlike the second test.
        DrawVideoFullScreenFragment fragment = new DrawVideoFullScreenFragment(activity);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        MainScreen.idle();
        ViewGroup videos = activity.findViewById(R.id.draw_style1_frame);
        ViewGroup report = activity.findViewById(R.id.draw_style1_frame2);
        View reportButton = activity.findViewById(R.id.draw_style1_report);
        // The videos frame holds exactly one child, the draw widget, while the report frame starts
        // empty.
        assertEquals(1, videos.getChildCount());
        assertEquals(0, report.getChildCount());

        reportButton.performClick();
        MainScreen.idle();
        // The report button is hidden while the report view is open.
        assertEquals(View.GONE, reportButton.getVisibility());
        assertNotNull(MainScreen.findText(report, "举报此视频"));

        // True means the back press closed the report and was consumed.
        assertTrue(fragment.onBackPressed());
        MainScreen.idle();
        assertEquals(0, report.getChildCount());
        assertEquals(View.VISIBLE, reportButton.getVisibility());
        // Nothing of the fragment's own is open: the activity may finish.
        assertFalse(fragment.onBackPressed());
    }

    @Test
    public void aFragmentTheSystemRecreatesShowsTheVideos() {
        DPHolder.getInstance().init(RuntimeEnvironment.getApplication());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // As the fragment manager makes it again after a configuration change or process restore.
        Fragment fragment = activity.getSupportFragmentManager().getFragmentFactory()
                .instantiate(activity.getClassLoader(), DrawVideoFullScreenFragment.class.getName());
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        MainScreen.idle();
        // The fragment built without the activity argument still attaches one child to the videos
        // frame.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.draw_style1_frame)).getChildCount());
    }
}
