/*
 * Stand-in for the content SDK's widgets (com.bytedance.sdk.dp), which no registry serves: a
 * widget's page shows its feed as a plain list and reports to the host's listener as the SDK
 * would: request start and success, item clicks, and on the news list a like and a favour control
 * per item. The draw widget also gives a report page.
 */
package com.bytedance.sdk.dp;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.dp.proguard.listcache.DPNews;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DPWidget implements IDPWidget {

    private static final int COLOR_ON = 0xffe53935;
    private static final int COLOR_OFF = 0xff8a8a8a;

    private final List<Map<String, Object>> mItems;
    private final IDPListener mListener;
    private final int mBottomOffset;
    private final boolean mHideClose;
    private final View.OnClickListener mCloseListener;
    private final Page mPage = new Page();

    DPWidget(List<Map<String, Object>> items, IDPListener listener, int bottomOffset,
             boolean hideClose, View.OnClickListener closeListener) {
        mItems = items;
        mListener = listener;
        mBottomOffset = bottomOffset;
        mHideClose = hideClose;
        mCloseListener = closeListener;
        mPage.mWidget = this;
    }

    @Override
    public Fragment getFragment() {
        return mPage;
    }

    @Override
    public Fragment getReportFragment() {
        return mListener instanceof IDPDrawListener ? new ReportPage() : null;
    }

    /** A plain list opens nothing of its own, so back is always the host's. */
    @Override
    public boolean canBackPress() {
        return true;
    }

    /** Holds nothing beyond its page, which the host's fragment manager owns. */
    @Override
    public void destroy() {
    }

    private View createView(Context context) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xffeeeeee);
        if (!mHideClose) {
            TextView close = new TextView(context);
            close.setText("关闭");
            close.setPadding(24, 24, 24, 24);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((IDPDrawListener) mListener).onDPClose();
                    if (mCloseListener != null) {
                        mCloseListener.onClick(v);
                    }
                }
            });
            list.addView(close);
        }

        Map<String, Object> extra = new HashMap<>();
        mListener.onDPRequestStart(extra);
        if (mItems == null) {
            mListener.onDPRequestFail(-1, "DPSdk.init was not called", extra);
        } else {
            for (int i = 0; i < mItems.size(); i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                params.bottomMargin = 1;
                list.addView(createRow(context, i, mItems.get(i)), params);
            }
            mListener.onDPRequestSuccess(mItems);
        }
        ScrollView scroll = new ScrollView(context);
        float density = context.getResources().getDisplayMetrics().density;
        scroll.setPadding(0, 0, 0, (int) (mBottomOffset * density));
        scroll.addView(list);
        return scroll;
    }

    private View createRow(Context context, final int position, final Map<String, Object> item) {
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setBackgroundColor(Color.WHITE);
        row.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        title.setText(String.valueOf(item.get("title")));
        title.setTextColor(0xff222222);
        title.setTextSize(16);
        row.addView(title, new LinearLayout.LayoutParams(0, -2, 1));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener instanceof IDPNewsListener) {
                    ((IDPNewsListener) mListener).onDPNewsItemClick(item);
                } else if (mListener instanceof IDPGridListener) {
                    ((IDPGridListener) mListener).onDPGridItemClick(item);
                } else {
                    ((IDPDrawListener) mListener).onDPPageChange(position);
                }
            }
        });
        if (mListener instanceof IDPNewsListener) {
            DPNews news = new DPNews(((Number) item.get("group_id")).longValue(), title.getText().toString());
            row.addView(createToggle(context, item, news, true));
            row.addView(createToggle(context, item, news, false));
        }
        return row;
    }

    /** The like (or favour) control of a news item: a tap flips the state and reports it. */
    private View createToggle(Context context, final Map<String, Object> item, final DPNews news,
                              final boolean like) {
        final TextView toggle = new TextView(context);
        toggle.setPadding(24, 12, 0, 12);
        showToggle(toggle, news, like);
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IDPNewsListener listener = (IDPNewsListener) mListener;
                if (like) {
                    news.setLike(!news.isLike());
                    listener.onDPNewsLike(item, news);
                } else {
                    news.setFavor(!news.isFavor());
                    listener.onDPNewsFavor(item, news);
                }
                showToggle(toggle, news, like);
            }
        });
        return toggle;
    }

    private static void showToggle(TextView toggle, DPNews news, boolean like) {
        boolean on = like ? news.isLike() : news.isFavor();
        toggle.setText(like ? (on ? "已赞" : "赞") : (on ? "已收藏" : "收藏"));
        toggle.setTextColor(on ? COLOR_ON : COLOR_OFF);
    }

    /** A widget's page in the host. */
    public static class Page extends Fragment {
        DPWidget mWidget;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return mWidget.createView(inflater.getContext());
        }
    }

    /** The draw widget's report page. */
    public static class ReportPage extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(inflater.getContext());
            text.setText("举报此视频");
            text.setGravity(Gravity.CENTER);
            text.setBackgroundColor(Color.WHITE);
            return text;
        }
    }
}
