/*
 * Base activity for windows styled as dialogs. onCreate builds a MarketDialogView whose content
 * width comes from the overridable getDialogWidth, and wires OK and Cancel to finish. It sizes the
 * window through getWindowWidth and adds one to a static count of open dialog activities. finish
 * takes one from that count once per instance. When neither that count nor getShowingDialogCount
 * has any dialog left, finish runs the pending dismiss runnables on the UI thread. Subclasses tune
 * the width hooks and build headers with getTitleView.
 */
package com.taldalin.gather.ui;

import android.os.Bundle;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.common.util.StringUtils;
import com.priravan.common.util.VersionUtils;
import com.taldalin.gather.R;
import com.taldalin.gather.ui.widget.MarketDialogView;

/**
 * 用来实现对话框的Activity 注意：
 * <p>
 * MarketBaseActivity的 getShowingDialogCount方法，并不包含DialogActivity
 */
abstract public class DialogActivity extends MarketBaseActivity {
    /**
     * Created in onCreate, so getDialogView returns null before super.onCreate has run.
     */
    protected MarketDialogView mDialogView;
    public MarketDialogView getDialogView(){
        return mDialogView;
    }
    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
    }

    @Override
    protected long getBDAnalysisUiCode() {
        return 0;
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }

    /**
     * Sets only the content width inside the dialog view, WRAP_CONTENT by default; the window
     * itself is sized separately by getWindowWidth.
     */
    protected int getDialogWidth(){
        return RelativeLayout.LayoutParams.WRAP_CONTENT;
    };
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The anonymous subclass forwards the view's width query to this activity, so subclasses
        // change the width by overriding a hook instead of subclassing the view.
        mDialogView = new MarketDialogView(this){
            @Override
            public int getDialogWidth() {
                return DialogActivity.this.getDialogWidth();
            }
        };
        // Each onCreate adds one here and finish takes exactly one off, so the static count tracks
        // open dialog activities.
        sShowingDialogActivitys++;
        getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog_body);
        // Both default buttons only finish the activity; a subclass can replace the texts and
        // listeners after calling super.onCreate.
        mDialogView.setPositiveButtonText(R.string.ok);
        mDialogView.setPositiveButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mDialogView.setNegativeButtonText(R.string.cancel);
        mDialogView.setNegativeButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(mDialogView);
        // The window width is fixed by getWindowWidth (dlg_content_width by default) while its
        // height wraps the content.
        getWindow().setLayout(getWindowWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);

        // 点击空白处自动消失
        if (VersionUtils.hasHoneycomb()) {
            // setFinishOnTouchOutside is only called where VersionUtils.hasHoneycomb holds,
            // passing the value of getFinishOnTouchOutside.
            setFinishOnTouchOutside(getFinishOnTouchOutside());
        }
    }

    protected int getWindowWidth() {
        return getDimensionPixel(R.dimen.dlg_content_width);
    }

    /**
     * Builds a header row with the title on the left, single line and ellipsized at the end.
     * Optional names are joined on the right, each followed by two spaces, so "A","B" shows "A  B
     * ". The title is placed LEFT_OF them, so it truncates instead of overlapping.
     */
    protected View getTitleView(CharSequence text, String... name) {
        int padding = getThemeDimensionPixel(R.dimen.dlg_padding);

        RelativeLayout rl = new RelativeLayout(this);

        RelativeLayout.LayoutParams headerRlp1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        headerRlp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        RelativeLayout.LayoutParams headerRlp2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        headerRlp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        headerRlp2.addRule(RelativeLayout.CENTER_VERTICAL);

        if (name.length > 0) {
            TextView tv2 = new TextView(this);
            // The fixed id 20 serves only as the anchor for the title's LEFT_OF rule inside this
            // RelativeLayout.
            tv2.setId(20);
            StringBuilder sb = new StringBuilder();
            for (String scene_name : name) {
                sb.append(scene_name).append("  ");
            }
            tv2.setText(sb.toString());
            tv2.setTextColor(getThemeColor(R.color.dlg_msg));
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getThemeDimensionPixel(R.dimen.dlg_title_info_size));

            rl.addView(tv2, headerRlp2);
            headerRlp1.addRule(RelativeLayout.LEFT_OF, tv2.getId());
        }

        TextView tv1 = new TextView(this);
        tv1.setId(R.id.dlg_title);
        tv1.setTextColor(getThemeColor(R.color.dlg_title));
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getThemeDimensionPixel(R.dimen.dlg_title_text_size));
        tv1.setSingleLine();
        tv1.setEllipsize(TextUtils.TruncateAt.END);
        tv1.setText(StringUtils.getHighLightTextByHtml(text));
        headerRlp1.addRule(RelativeLayout.CENTER_VERTICAL);
        rl.addView(tv1, headerRlp1);
        RelativeLayout.LayoutParams headerRl = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                getThemeDimensionPixel(R.dimen.dlg_title_height));
        headerRl.addRule(RelativeLayout.CENTER_VERTICAL);
        // The header's height is fixed by dlg_title_height, whatever the text size.
        rl.setLayoutParams(headerRl);
        return rl;
    }

    protected View getTitleView(int stringId, String... name) {
        return getTitleView(getText(stringId), name);
    }

    @Override
    public void finish() {
        // Returning early on a repeated finish keeps the static count from being decremented twice
        // for one activity.
        if (isFinishing()) {
            return;
        }
        super.finish();
        sShowingDialogActivitys--;
        // 关闭的是 最后一个对话框
        if (getShowingDialogCount() + getShowingDialogActivityCount() == 0) {
            // The dismiss runnables run directly when already on the UI thread; from any other
            // thread they are posted there.
            if (Process.myTid() == getUIThreadId()) {
                runDialogDismissPendingRunnables();
            } else {
                post(new Runnable() {

                    @Override
                    public void run() {
                        runDialogDismissPendingRunnables();
                    }
                });
            }
        }
        // Plays no enter animation and the zoom-out animation for exit.
        overridePendingTransition(0, R.anim.dialog_zoom_out);
    }

    /**
     * Shared by every DialogActivity instance and public, so outside writes also change it;
     * readers should use the clamped getter.
     */
    public static int sShowingDialogActivitys;

    /**
     * Clamps a negative count to zero, so a stray extra decrement to -1 still reports 0.
     */
    public static int getShowingDialogActivityCount() {
        return sShowingDialogActivitys < 0 ? 0 : sShowingDialogActivitys;
    }

}
