/*
 * The exit prompt shown over MainActivity: onCreate fills the dialog's title, message and confirm
 * action, then loads a template ad sized AD_WIDTH by AD_HEIGHT into the dialog's ads area through
 * a CSJInteractionHolder, which onDestroy releases.
 */
package com.taldalin.gather.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taldalin.gather.R;

/**
 * 退出提示：MainActivity 第一次按返回键时启动，按钮下方是一条穿山甲模板广告。
 * 确定退出应用，取消关闭提示；在 EXTRA_LASTPRESSTIME 之后 BACK_INTERVAL 内再按返回键也退出应用。
 */
public class CSJExitADDialog extends DialogActivity {

    public static final String EXTRA_LASTPRESSTIME = "EXTRA_LASTPRESSTIME";

    // 广告接受的尺寸，单位 dp，宽度与对话框（dlg_content_width）相同
    private static final int AD_WIDTH = 300;
    private static final int AD_HEIGHT = 150;

    private long mLastPressTime;
    private CSJInteractionHolder mCsjHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the extra is missing, which makes the interval in onBackKeyPressed
        // the whole wall-clock time since the epoch.
        mLastPressTime = getIntent().getLongExtra(EXTRA_LASTPRESSTIME, 0);

        mDialogView.setTitle(R.string.exit_dialog_title);
        mDialogView.setTextContent(R.string.exit_dialog_msg);
        mDialogView.setPositiveButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitMarket();
            }
        });

        mDialogView.createADSAreaView(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mCsjHolder = new CSJInteractionHolder(this, mDialogView.getAdsContainer(), AD_WIDTH, AD_HEIGHT);
        mCsjHolder.loadExpressAd("YOUR_EXIT_AD_CODE_ID",
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT), false);
    }

    @Override
    protected boolean onBackKeyPressed() {
        long pressedInterval = System.currentTimeMillis() - mLastPressTime;
        // The lower bound keeps a clock set backwards from counting as a quick second press; for
        // example, a press 300 ms after mLastPressTime exits only if BACK_INTERVAL is above 300.
        if (pressedInterval > 0 && pressedInterval < MainActivity.BACK_INTERVAL) {
            exitMarket();
            return true;
        }
        return super.onBackKeyPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The holder destroys only an ad it stored, and an ad that arrives after the activity has
        // begun finishing is never stored.
        mCsjHolder.onDestroy();
    }
}
