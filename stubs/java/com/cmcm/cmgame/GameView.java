/*
 * Stand-in for the game-centre SDK's GameView (com.cmcm.cmgame), which no registry serves: the view
 * that the online-play tab inflates and fills with the game centre's sections. The game server
 * can't be had here: the sections of the tab come from a data file that ships with the code
 * (stubs/resources/cmgame/cube_tabs.json).
 */
package com.cmcm.cmgame;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.common.view.cubeview.CubeViewNotifier;
import com.cmcm.cmgame.cube.CubeAdapter;
import com.cmcm.cmgame.cube.TabSource;
import com.cmcm.cmgame.exposure.ExposureMonitor;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.utils.ViewUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GameView extends FrameLayout implements TabSource {

    static final String DATA_FILE = "cmgame/cube_tabs.json";

    private String mTabId;

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void inflate(Activity activity) {
        JSONObject tab = readTab();
        mTabId = tab.optString("id");
        List<CubeLayoutInfo> layouts = new ArrayList<>();
        JSONArray sections = tab.optJSONArray("layouts");
        for (int i = 0; sections != null && i < sections.length(); i++) {
            layouts.add(new CubeLayoutInfo(sections.optJSONObject(i)));
        }
        RecyclerView listView = new RecyclerView(activity);
        listView.setLayoutManager(new LinearLayoutManager(activity));
        CubeAdapter adapter = new CubeAdapter(this);
        adapter.setLayouts(layouts);
        listView.setAdapter(adapter);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ExposureMonitor.getInstance().checkVisible();
                    CubeViewNotifier.getInstance().notifyScrollIdle();
                }
            }
        });
        removeAllViews();
        addView(listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The rows on screen are checked each time the list comes into view: once it is first laid
        // out on screen, or when the pager that keeps its tab laid out off screen shows it.
        listView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            private boolean mInView;

            @Override
            public boolean onPreDraw() {
                boolean inView = ViewUtils.isVisible(listView);
                if (inView && !mInView) {
                    ExposureMonitor.getInstance().checkVisible();
                }
                mInView = inView;
                return true;
            }
        });
    }

    @Override
    public String getTabId() {
        return mTabId;
    }

    /** The first tab of the data file. */
    private static JSONObject readTab() {
        try (InputStream in = GameView.class.getClassLoader().getResourceAsStream(DATA_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return new JSONObject(out.toString("UTF-8")).getJSONArray("tabs").getJSONObject(0);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("can't read " + DATA_FILE, e);
        }
    }
}
