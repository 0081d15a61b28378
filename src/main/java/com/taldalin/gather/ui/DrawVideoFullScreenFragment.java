/*
 * Hosts a full-screen vertical short-video feed from the DP SDK. onCreateView inflates the layout,
 * builds the draw widget through DPHolder and puts the widget's fragment into draw_style1_frame.
 * It does this through the activity's fragment manager. A report icon swaps the widget's report
 * fragment into draw_style1_frame2. The host should route back presses to onBackPressed, which
 * closes an open report first and then asks the widget. onDestroyView destroys the widget. Every
 * listener callback only logs.
 */
package com.taldalin.gather.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.priravan.common.util.LogUtils;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.IDPWidget;
import com.taldalin.gather.R;
import com.taldalin.gather.utils.DPHolder;

import java.util.List;
import java.util.Map;

/**
 * 类描述：短视频 沉浸式列表页
 */
public class DrawVideoFullScreenFragment extends Fragment {
    /**
     * Taken from the constructor, or from requireActivity in onCreateView, so the no-argument
     * constructor also ends up with a host activity.
     */
    private AppCompatActivity mActivity;
    // 沉浸式短视频页底部距离
    private static final int DRAW_BOTTOM_OFFSET = 49;
    private IDPWidget mIDPWidget;
    private ImageView mImgReport;
    private Fragment mDrawFragment;
    private Fragment mReportFragment;
    public DrawVideoFullScreenFragment(AppCompatActivity activity) {
        mActivity = activity;
    }

    public DrawVideoFullScreenFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Overwrites any activity given to the constructor with the one the fragment is actually
        // attached to.
        mActivity = (AppCompatActivity) requireActivity();
        View rootView = inflater.inflate(R.layout.activity_draw_video_full_screen, container, false);
        mImgReport = rootView.findViewById(R.id.draw_style1_report);
        mImgReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mIDPWidget is already built by initDrawWidget before this view is returned. The
                // report fragment is kept so closeReport can remove it later.
                mReportFragment = mIDPWidget.getReportFragment();
                // commitAllowingStateLoss lets the swap go through even after the activity's state
                // was saved, at the cost of the transaction possibly being lost.
                mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.draw_style1_frame2, mReportFragment).commitAllowingStateLoss();
                // Hidden while a report is shown; closeReport makes it visible again.
                mImgReport.setVisibility(View.GONE);
            }

        });

        // Must run before getFragment, since the widget is created here.
        initDrawWidget();
        mDrawFragment = mIDPWidget.getFragment();

        mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.draw_style1_frame, mDrawFragment).commitAllowingStateLoss();
        return rootView;
    }

    private void initDrawWidget() {
        // The close button is hidden through hideClose(true, null); the listener below only writes
        // each callback name to the debug log.
        mIDPWidget = DPHolder.getInstance().buildDrawWidget(DPWidgetDrawParams.obtain().adCodeId("YOUR_AD_CODE_ID") // 广告代码位ID
                .adOffset(DRAW_BOTTOM_OFFSET).hideClose(true, null).listener(new IDPDrawListener() {
                    @Override
                    public void onDPRefreshFinish() {
                        log("onDPRefreshFinish");
                    }

                    @Override
                    public void onDPPageChange(int position) {
                        log("onDPPageChange: " + position);

                    }

                    @Override
                    public void onDPVideoPlay(Map<String, Object> map) {
                        log("onDPVideoPlay");
                    }

                    @Override
                    public void onDPVideoCompletion(Map<String, Object> map) {
                        log("onDPVideoCompletion: ");

                    }

                    @Override
                    public void onDPVideoOver(Map<String, Object> map) {
                        log("onDPVideoOver");

                    }

                    @Override
                    public void onDPClose() {
                        log("onDPClose");
                    }

                    @Override
                    public void onDPRequestStart(Map<String, Object> map) {
                        log("onDPRequestStart");

                    }

                    @Override
                    public void onDPRequestSuccess(List<Map<String, Object>> list) {
                        log("onDPRequestSuccess");

                    }

                    @Override
                    public void onDPRequestFail(int i, String s, Map<String, Object> map) {
                        log("onDPRequestFail");

                    }

                    @Override
                    public void onDPClickAuthorName(Map<String, Object> map) {
                        log("onDPClickAuthorName");

                    }

                    @Override
                    public void onDPClickAvatar(Map<String, Object> map) {
                        log("onDPClickAvatar");

                    }

                    @Override
                    public void onDPClickComment(Map<String, Object> map) {
                        log("onDPClickComment");

                    }

                    @Override
                    public void onDPClickLike(boolean like, Map<String, Object> map) {
                        log("onDPClickLike");

                    }

                    @Override
                    public void onDPVideoPause(Map<String, Object> map) {
                        log("onDPVideoPause");

                    }

                    @Override
                    public void onDPVideoContinue(Map<String, Object> map) {
                        log("onDPVideoContinue");

                    }

                }));
    }

    private static void log(String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches LogUtils.d.
        LogUtils.d(String.valueOf(msg));
    }

    /**
     * Returns true only when a report was open; clearing the field makes a second call return
     * false.
     */
    private boolean closeReport() {
        if (mReportFragment != null) {
            mImgReport.setVisibility(View.VISIBLE);
            mActivity.getSupportFragmentManager().beginTransaction().remove(mReportFragment).commitAllowingStateLoss();
            mReportFragment = null;
            return true;
        }
        return false;
    }

    // If return false, you can finish this activity
    public boolean onBackPressed() {
        // True means the back press was handled. An open report is closed first; otherwise the
        // press is consumed only if the widget exists and canBackPress is false. With no report
        // and canBackPress true, this returns false and the host may finish.
        return closeReport() || mIDPWidget != null && !mIDPWidget.canBackPress();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Skips the destroy call when no widget was built.
        if (mIDPWidget != null) {
            mIDPWidget.destroy();
        }
    }
}
