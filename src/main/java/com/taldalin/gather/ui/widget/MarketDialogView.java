/*
 * Builds a dialog body in code as a vertical stack: a title bar, a weighted visible area that
 * wraps a content container, a one-pixel divider, and a bar of up to three text buttons. The
 * constructor builds every view once through initLayout. After that, callers change the dialog
 * only through setters. Changing the neutral or negative button's visibility runs
 * resetButtonsLayout, which reassigns the button backgrounds and the dividers between buttons.
 * Content can be any view, HTML-highlighted text (with a deferred height cap and an optional
 * ScrollView wrap after 300 ms), or an HTML string in a WebView that opens tapped links outside
 * the dialog.
 */
package com.taldalin.gather.ui.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.priravan.common.ui.BaseActivity;
import com.priravan.common.util.LogUtils;
import com.priravan.common.util.StringUtils;
import com.priravan.common.util.SystemUtils;
import com.taldalin.gather.R;
import com.taldalin.gather.ui.MarketBaseActivity;

/**
 * A LinearLayout that keeps the Activity that built it; all child views, resources and drawables
 * come from that Activity.
 */
@SuppressWarnings({"UnusedParameters", "SameParameterValue", "unused",  "NullableProblems"})
public class MarketDialogView extends LinearLayout {

    private RelativeLayout mGrpTitle;
    private TextView mTxtTitle;
    private TextView mBtnPositive;
    private TextView mBtnNeutral;
    private TextView mBtnNegative;
    private View mBottomDivider;
    protected LinearLayout mContainer;
    private View mNeutralDivider;
    private View mNegativeDivider;
    private LinearLayout mGrpButtons;
    // mBtnClose and mTitleExit are both right-aligned in the title bar and use the same icon.
    // setBtnCloseVisible toggles the first; setTitleExitVisible and setShareDialog toggle the
    // second.
    private ImageButton mBtnClose;
    private ImageButton mTitleExit;
    // The view currently held by mContainer, or null. setContentView uses it to remove the
    // previous content before adding new content.
    private View mContent;
    private Activity mActivity;
    private View mLogoView;

    public MarketDialogView(Activity context) {
        super(context);

        mActivity = context;

        initLayout();
    }

    public Context getThemeContext() {
        return mActivity;
    }

    public View getContentView() {
        return mContent;
    }

    // Children are added in this order: title bar, visible area (with its container), bottom
    // divider, button bar. A later createADSAreaView call appends the ads frame after the button
    // bar.
    private void initLayout() {
        setOrientation(LinearLayout.VERTICAL);

        int pLeftRight = mActivity.getResources().getDimensionPixelSize(R.dimen.dlg_padding);
        mGrpTitle = new RelativeLayout(getThemeContext());
        mGrpTitle.setId(R.id.dlg_title_bar);

        mGrpTitle.setBackgroundDrawable(mActivity.getDrawable(R.drawable.bg_dlg_title));
        mGrpTitle.setPadding(pLeftRight, 0, pLeftRight, 0);

        LayoutParams lpTitle = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                mActivity.getResources().getDimensionPixelSize(R.dimen.dlg_title_height));
        addView(mGrpTitle, lpTitle);

        // The logo is a plain View with a fixed square size. It starts GONE, so the title text
        // sits against the left padding until setLogoVisible(true) is called.
        mLogoView = new View(getThemeContext());
        mLogoView.setId(R.id.dlg_logo);
        RelativeLayout.LayoutParams lp;
        int iconSize = mActivity.getResources().getDimensionPixelSize(R.dimen.dlg_title_icon_size);
        lp = new RelativeLayout.LayoutParams(iconSize, iconSize);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.setMargins(0, 0, mActivity.getResources().getDimensionPixelSize(R.dimen.dlg_title_logo_padding), 0);
        mGrpTitle.addView(mLogoView, lp);

        mLogoView.setVisibility(View.GONE);

        mTxtTitle = new TextView(getThemeContext());
        mTxtTitle.setTextColor(mActivity.getResources().getColor(R.color.dlg_title));
        mTxtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mActivity.getResources().getDimensionPixelSize(R.dimen.dlg_title_text_size));
        lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // The title is placed RIGHT_OF the logo's id, so the logo must be added before the title.
        // When the logo is GONE, RelativeLayout lines the title up with the parent's start.
        lp.addRule(RelativeLayout.RIGHT_OF, mLogoView.getId());
        mGrpTitle.addView(mTxtTitle, lp);

        //add title close
        mBtnClose = new ImageButton(mActivity);
        mBtnClose.setImageDrawable(mActivity.getDrawable(R.drawable.ic_pop));
        mBtnClose.setBackgroundDrawable(null);
        mBtnClose.setVisibility(View.GONE);
        int btnSize = mActivity.getResources().getDimensionPixelSize(R.dimen.dlg_title_exit_size);
        lp = new RelativeLayout.LayoutParams(btnSize, btnSize);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        int padding = BaseActivity.dip2px(mActivity, 5);
        mBtnClose.setPadding(padding, padding, padding, padding);
        mGrpTitle.addView(mBtnClose, lp);
        //add img exit
        mTitleExit = new ImageButton(getThemeContext());
        mTitleExit.setImageDrawable(mActivity.getDrawable(R.drawable.ic_pop));
        mTitleExit.setBackgroundDrawable(null);
        lp = new RelativeLayout.LayoutParams(btnSize, btnSize);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mTitleExit.setPadding(padding, padding, padding, padding);
        mGrpTitle.addView(mTitleExit, lp);
        // The exit button is visible only after setTitleExitVisible(true) or setShareDialog.
        setTitleExitVisible(false); //hidden by default


        // createVisibleAreaView must run first, because createContainerView adds mContainer into
        // mVisibleArea.
        createVisibleAreaView(pLeftRight, lpTitle);

        createContainerView(pLeftRight, lpTitle);

        mBottomDivider = new View(getThemeContext());
        mBottomDivider.setId(R.id.dlg_button_bar_divider);
        mBottomDivider.setBackgroundResource(R.drawable.divider);
        // Height is fixed at 1 px, so this is a horizontal rule between the content and the
        // buttons.
        LayoutParams lpBottomDivider = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        addView(mBottomDivider, lpBottomDivider);


        mGrpButtons = new LinearLayout(getThemeContext());
        mGrpButtons.setId(R.id.dlg_button_bar);
        mGrpButtons.setOrientation(LinearLayout.HORIZONTAL);
        mGrpButtons.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams lpButtons = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(mGrpButtons, lpButtons);


        int btnHeight = mActivity.getResources().getDimensionPixelSize(R.dimen.dlg_button_bar_height);
        mBtnPositive = new TextView(getThemeContext());

        mBtnPositive.setGravity(Gravity.CENTER);
        mBtnPositive.setTextColor(mActivity.getResources().getColor(R.color.dlg_btn_other));
        mBtnPositive.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mActivity.getResources().getDimensionPixelSize(R.dimen.dlg_button_text_size));

        mBtnNeutral = new TextView(getThemeContext());
        // The neutral button and its divider start GONE. The default bar therefore shows positive,
        // a divider, then negative.
        mBtnNeutral.setVisibility(View.GONE);
        mBtnNeutral.setGravity(Gravity.CENTER);
        mBtnNeutral.setBackgroundResource(R.drawable.btn_dlg);
        mBtnNeutral.setTextColor(mActivity.getResources().getColor(R.color.dlg_btn_other));
        mBtnNeutral.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mActivity.getResources().getDimensionPixelSize(R.dimen.dlg_button_text_size));

        mNeutralDivider = new View(getThemeContext());
        mNeutralDivider.setVisibility(View.GONE);
        mNeutralDivider.setId(R.id.dlg_button_neutral_divider);
        mNeutralDivider.setBackgroundResource(R.drawable.divider);
        // Each divider is 1px wide and matches the parent's height.
        LayoutParams lpBtnDivider = new LayoutParams(1, LayoutParams.MATCH_PARENT);


        mBtnNegative = new TextView(getThemeContext());

        mBtnNegative.setGravity(Gravity.CENTER);
        mBtnNegative.setTextColor(mActivity.getResources().getColor(R.color.dlg_btn_left));
        mBtnNegative.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mActivity.getResources().getDimensionPixelSize(R.dimen.dlg_button_text_size));

        mNegativeDivider = new View(getThemeContext());
        mNegativeDivider.setId(R.id.dlg_button_negative_divider);
        mNegativeDivider.setBackgroundResource(R.drawable.divider);
        // This one lpBtn object is given to all three buttons, each with weight 1, so the visible
        // buttons share the bar's width. lpBtnDivider is likewise shared by both dividers.
        LayoutParams lpBtn = new LayoutParams(LayoutParams.MATCH_PARENT, btnHeight);
        lpBtn.gravity = Gravity.CENTER;
        lpBtn.weight = 1;

        mGrpButtons.addView(mBtnPositive, lpBtn);

        mGrpButtons.addView(mNeutralDivider, lpBtnDivider);
        mGrpButtons.addView(mBtnNeutral, lpBtn);
        mGrpButtons.addView(mNegativeDivider, lpBtnDivider);
        mGrpButtons.addView(mBtnNegative, lpBtn);

        // These backgrounds match the default two-button state. resetButtonsLayout is not run
        // here; it runs only when a visibility setter is called.
        mBtnPositive.setBackgroundDrawable(mActivity.getDrawable(R.drawable.dlg_btn_left));
        mBtnNegative.setBackgroundDrawable(mActivity.getDrawable(R.drawable.dlg_btn_right));
    }

    // The width comes from getDialogWidth. Height 0 with weight 1 makes this area take whatever
    // vertical space the title bar, divider and button bar leave over. Top and bottom padding are
    // 16 converted through dip2px.
    public void createVisibleAreaView(int pLeftRight, LayoutParams lpTitle) {
        mVisibleArea = new LinearLayout(getThemeContext());
        mVisibleArea.setOrientation(LinearLayout.VERTICAL);
        LayoutParams lp = new LayoutParams(getDialogWidth(), 0, 1);
        mVisibleArea.setPadding(pLeftRight, BaseActivity.dip2px(mActivity, 16), pLeftRight, BaseActivity.dip2px(mActivity, 16));
        addView(mVisibleArea, lp);
    }

    // Content views go inside this container, and setVisibleAreaPadding and setContentBackground
    // style the area around it. The lpTitle argument is not read here.
    public void createContainerView(int pLeftRight, LayoutParams lpTitle) {
        mContainer = new LinearLayout(getThemeContext());
        mContainer.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        mVisibleArea.addView(mContainer, lp);
    }

    protected LinearLayout mVisibleArea;
    protected FrameLayout mAdsArea;


    // The caller supplies the layout params. The frame is appended as the last child, below the
    // button bar. getAdsContainer returns null until this has been called.
    public void createADSAreaView(LayoutParams lp) {
        mAdsArea = new FrameLayout(getThemeContext());
        addView(mAdsArea, lp);
    }

    public ViewGroup getAdsContainer() {
        return mAdsArea;
    }


    // Counts the buttons that are not GONE. Example: positive and neutral visible, negative GONE
    // gives len 2, btn1 = positive, btn2 = neutral. The neutral divider is shown and the negative
    // divider hidden, and the backgrounds become left and right. With neutral and negative
    // visible, the else branch pairs them with only the negative divider shown. Counts of 0 and 3
    // leave all backgrounds and dividers as they are.
    private void resetButtonsLayout() {
        int len = (mBtnPositive.getVisibility() == View.GONE ? 0 : 1) +
                (mBtnNegative.getVisibility() == View.GONE ? 0 : 1) +
                (mBtnNeutral.getVisibility() == View.GONE ? 0 : 1);
        if (len == 1) {
            TextView btn;
            if (mBtnPositive.getVisibility() == View.VISIBLE) {
                btn = mBtnPositive;
            } else if (mBtnNegative.getVisibility() == View.VISIBLE) {
                btn = mBtnNegative;
            } else {
                btn = mBtnNeutral;
            }

            // With a single button, both dividers are hidden, and it gets the single-button
            // background and a zero left margin.
            mNeutralDivider.setVisibility(View.GONE);
            mNegativeDivider.setVisibility(View.GONE);

            btn.setBackgroundDrawable(mActivity.getDrawable(R.drawable.bg_dialog_body_down));
            ((LinearLayout.LayoutParams) btn.getLayoutParams()).leftMargin = 0;
        } else if (len == 2) {
            TextView btn1;
            TextView btn2;
            if (mBtnPositive.getVisibility() == View.VISIBLE) {
                btn1 = mBtnPositive;
                if (mBtnNeutral.getVisibility() == View.VISIBLE) {
                    btn2 = mBtnNeutral;
                } else {
                    btn2 = mBtnNegative;
                }
                mNeutralDivider.setVisibility(btn2 == mBtnNeutral ? View.VISIBLE : View.GONE);
                mNegativeDivider.setVisibility(btn2 == mBtnNeutral ? View.GONE : View.VISIBLE);
            } else {
                btn1 = mBtnNeutral;
                btn2 = mBtnNegative;
                mNeutralDivider.setVisibility(View.GONE);
                mNegativeDivider.setVisibility(View.VISIBLE);
            }
            btn1.setBackgroundDrawable(mActivity.getDrawable(R.drawable.dlg_btn_left));
            btn2.setBackgroundDrawable(mActivity.getDrawable(R.drawable.dlg_btn_right));
        }
    }

    // Returns WRAP_CONTENT and is used as the visible area's width. It is public, so a subclass
    // can return another width.
    public int getDialogWidth() {
        return LayoutParams.WRAP_CONTENT;
    }

    public void setVisibleAreaPadding(int left, int top, int right, int bottom) {
        if (mVisibleArea != null) {
            mVisibleArea.setPadding(left, top, right, bottom);
        }
    }


    // Sets width, left margin 2 and right margin 6 (through dip2px) on the positive button's
    // params object.
    public void setPositiveMargin(MarketBaseActivity activity) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBtnPositive.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.leftMargin = MarketBaseActivity.dip2px(activity, 2);
        layoutParams.rightMargin = MarketBaseActivity.dip2px(activity, 6);
    }

    /**
     * 设置图片的大小宽高，包括右边距
     *
     * @param widthResId   设置图片的宽
     * @param heightResId  设置图片的高
     * @param rightMarginResId  设置图片的右边距
     */
    public void setImgIconSize(int widthResId, int heightResId, int rightMarginResId) {
        RelativeLayout.LayoutParams lp;
        lp = new RelativeLayout.LayoutParams(mActivity.getResources().getDimensionPixelSize(widthResId)
                , mActivity.getResources().getDimensionPixelSize(heightResId));
        //右边距
        lp.rightMargin = mActivity.getResources().getDimensionPixelSize(rightMarginResId);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);

    }

    public void setLogoVisible(boolean v) {
        if (mLogoView != null)
            mLogoView.setVisibility(v ? View.VISIBLE : View.GONE);
    }

    // The resId overloads only load the string and hand it to the CharSequence overloads.
    public void setTitle(int resId) {
        setTitle(mActivity.getString(resId));
    }

    public void setTitle(CharSequence title) {
        if (mTxtTitle != null) {
            // The title goes through the same getHighLightTextByHtml conversion used for text
            // content.
            mTxtTitle.setText(StringUtils.getHighLightTextByHtml(title));
        }
    }

    public void setTitleExitVisible(boolean visible) {
        if (mTitleExit != null) {
            mTitleExit.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitleExitClickListener(View.OnClickListener listener) {
        mTitleExit.setOnClickListener(listener);
    }

    public void setBtnCloseVisible(boolean visible) {
        mBtnClose.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPositiveButtonText(int resId) {
        setPositiveButtonText(mActivity.getString(resId));
    }

    public void setPositiveButtonText(CharSequence text) {
        mBtnPositive.setText(text);
    }

    public void setPositiveButtonTextSize(int unit, float size) {
        mBtnPositive.setTextSize(unit, size);
    }

    public void setPositiveButtonListener(View.OnClickListener listener) {
        mBtnPositive.setOnClickListener(listener);
    }

    public void setPositiveButtonVisible(boolean visible) {
        mBtnPositive.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // The divider is set first, then resetButtonsLayout may override it from the combined state of
    // all three buttons.
    public void setNeutralButtonVisible(boolean visible) {
        mBtnNeutral.setVisibility(visible ? View.VISIBLE : View.GONE);
        mNeutralDivider.setVisibility(visible ? View.VISIBLE : View.GONE);

        resetButtonsLayout();
    }


    public void setNeutralButtonText(int resId) {
        setNeutralButtonText(mActivity.getString(resId));
    }

    public void setNeutralButtonTextSize(int unit, float size) {
        mBtnNeutral.setTextSize(unit, size);
    }

    public void setNeutralButtonText(CharSequence text) {
        mBtnNeutral.setText(text);
    }

    public void setNeutralButtonListener(View.OnClickListener listener) {
        mBtnNeutral.setOnClickListener(listener);
    }

    public void setCloseButtonListener(View.OnClickListener listener) {
        mBtnClose.setOnClickListener(listener);
    }


    public void setNegativeButtonVisible(boolean visible) {
        mBtnNegative.setVisibility(visible ? View.VISIBLE : View.GONE);
        mNegativeDivider.setVisibility(visible ? View.VISIBLE : View.GONE);

        resetButtonsLayout();
    }

    public void setNegativeButtonText(int resId) {
        setNegativeButtonText(mActivity.getString(resId));
    }

    // Unlike setNegativeButtonVisible, this also shows the button but does not touch its divider
    // or rerun resetButtonsLayout.
    public void setNegativeButtonText(CharSequence text) {
        mBtnNegative.setText(text);
        mBtnNegative.setVisibility(View.VISIBLE);
    }

    public void setNegativeButtonTextSize(int unit, float size) {
        mBtnNegative.setTextSize(unit, size);
    }

    public void setNegativeButtonListener(View.OnClickListener listener) {
        mBtnNegative.setOnClickListener(listener);
    }


    public void setTitleVisible(boolean visible) {
        int v = visible ? View.VISIBLE : View.GONE;
        mGrpTitle.setVisibility(v);
    }

    // Hides or shows the bottom divider together with the bar, so no stray rule remains when the
    // buttons are gone.
    public void setButtonsVisible(boolean visible) {
        int v = visible ? View.VISIBLE : View.GONE;
        mGrpButtons.setVisibility(v);
        mBottomDivider.setVisibility(v);
    }


    public void setButtonBarBackgroundResource(int resId) {
        mGrpButtons.setBackgroundResource(resId);
    }

    public void setButtonBarBackgroundDrawable(Drawable background) {
        mGrpButtons.setBackgroundDrawable(background);
    }

    public void setTitleTextColor(int color) {
        mTxtTitle.setTextColor(color);
    }

    // Only the positive and negative buttons are changed; the neutral button keeps its own color
    // and background. The same holds for setButtonResource and setButtonDrawable.
    public void setButtonTextColor(int color) {
        mBtnPositive.setTextColor(color);
        mBtnNegative.setTextColor(color);
    }

    public void setButtonResource(int resId) {
        mBtnPositive.setBackgroundResource(resId);
        mBtnNegative.setBackgroundResource(resId);
    }

    public void setButtonDrawable(int resId) {
        mBtnPositive.setBackgroundDrawable(mActivity.getDrawable(resId));
        mBtnNegative.setBackgroundDrawable(mActivity.getDrawable(resId));
    }

    public void setBottomDividerDrawable(Drawable drawable) {
        mBottomDivider.setBackgroundDrawable(drawable);
    }

    // A null view leaves the title bar unchanged. Otherwise all built-in title children (logo,
    // text and both close buttons) are removed. After that, setTitle and the title visibility
    // setters change views that are no longer shown.
    public void setTitleView(View view) {
        if (view == null) {
            return;
        }
        mGrpTitle.removeAllViews();
        // The fixed title height from initLayout is replaced by WRAP_CONTENT so the custom view
        // sets its own height.
        mGrpTitle.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        // Params of any other type are replaced with wrap-content RelativeLayout params.
        if (!(view.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            RelativeLayout.LayoutParams lpCustom = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lpCustom);
        }
        mGrpTitle.addView(view);
    }

    // Removes the previous content from the container before storing the new one. Passing null
    // just clears the content. A non-null view gets the id dlg_content, and wrap-content params
    // are used when params is null.
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (mContent != null) {
            mContainer.removeView(mContent);
        }

        mContent = view;

        if (mContent == null) {
            return;
        }

        mContent.setId(R.id.dlg_content);

        ViewGroup.LayoutParams lpContent = params != null ? params : new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        mContainer.addView(mContent, lpContent);
    }

    public void setContentView(View view) {
        setContentView(view, null);
    }

    public void setTextContent(int resId) {
        setTextContent(resId, false);
    }

    public void setTextContent(int resId, boolean scroll) {
        setTextContent(mActivity.getString(resId), scroll);
    }

    public void setTextContent(CharSequence html) {
        setTextContent(html, false);
    }

    public void setLotteryDialog() {

        // Changes only the height of the existing title params.
        int titleBarHeight = mActivity.getResources().getDimensionPixelSize(R.dimen.dlg_title_bar_height_lottery);

        if (mGrpTitle != null) {

            mGrpTitle.getLayoutParams().height = titleBarHeight;
        }
    }

    public void setShareDialog() {
        // Both sides get the same padding: the share title padding plus the content side padding.
        int left = mActivity.getResources().getDimensionPixelSize(R.dimen.dlg_share_title_bar_padding)
                + mActivity.getResources().getDimensionPixelSize(R.dimen.dlg_content_padding_left_right);
        if (mGrpTitle != null) {
            mGrpTitle.setPadding(left, 0, left, 0);
        }
        setTitleExitVisible(true);
    }

    // Returns 90% of the screen height minus dip2px(200). Example: on a 2000 px screen where
    // dip2px(200) gives 600, the result is 1800 - 600 = 1200 px. This is the cap used for text
    // content.
    private int getMaxHeight() {
        // 取屏幕的高度
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        int maxHeight = (int) (screenHeight * 0.9 - BaseActivity.dip2px(mActivity, 200));
        return maxHeight;
    }

    // Builds a WordBreakTextView with message color and size, passes the text through
    // getHighLightTextByHtml, and installs it as content at once. Line-count checks are deferred
    // because the line count is read after layout.
    public void setTextContent(CharSequence html, boolean scroll) {

        final WordBreakTextView v = new WordBreakTextView(getThemeContext());
        v.setTextColor(mActivity.getResources().getColor(R.color.dlg_msg));

        v.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mActivity.getResources().getDimensionPixelSize(R.dimen.dlg_msg_title_size));

        v.setGravity(Gravity.CENTER_VERTICAL);

        v.setText(StringUtils.getHighLightTextByHtml(html));


        setContentView(v);

        // The posted Runnable runs after this call returns, once the view sits in the container,
        // so getLineCount reflects the text as laid out.
        v.post(new Runnable() {
            @Override
            public void run() {
                int maxHeight = getMaxHeight();
                // Estimates text height as text size × line count. Example: a 42 px size with 30
                // lines gives 1260. That exceeds a 1200 cap, so the view's height is set to 1200.
                int matchHeight = (int) (mActivity.getResources().getDimensionPixelSize(R.dimen.dlg_msg_title_size) * v
                        .getLineCount());
                if (matchHeight > maxHeight) {
                    ViewGroup.LayoutParams lpContent = v.getLayoutParams();
                    lpContent.height = maxHeight;
                    v.setLayoutParams(lpContent);
                }
                // A single line gets 10 (through dip2px) top and bottom padding. Multi-line text
                // gets only bottom padding: 2 when the system property is empty or absent,
                // otherwise 8.
                if (v.getLineCount() == 1) {
                    v.setPadding(0, BaseActivity.dip2px(mActivity, 10), 0, BaseActivity.dip2px(mActivity, 10));
                } else {
                    if (TextUtils.isEmpty(SystemUtils.getSystemProperty("ro.miui.ui.version.code"))) {
                        v.setPadding(0, 0, 0, BaseActivity.dip2px(mActivity, 2));
                    } else {
                        v.setPadding(0, 0, 0, BaseActivity.dip2px(mActivity, 8));
                    }
                }
            }
        });

        if (scroll) {
            // After 300 ms the same text view is moved into a ScrollView through a RelativeLayout.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Clearing the content first detaches v from mContainer. Adding a view that
                    // still has a parent would make addView throw IllegalStateException.
                    MarketDialogView.this.setContentView(null);

                    ScrollView scroll = new ScrollView(getContext());
                    RelativeLayout rl = new RelativeLayout(getContext());
                    rl.addView(v, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    scroll.addView(rl, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

                    int maxHeight = getMaxHeight();
                    int matchHeight = (int) (mActivity.getResources().getDimensionPixelSize(R.dimen.dlg_msg_title_size) * v
                            .getLineCount());
                    // When the estimated text height passes the cap, the ScrollView gets a fixed
                    // height of maxHeight so the text scrolls inside it. Otherwise it wraps its
                    // content.
                    if (matchHeight > maxHeight) {
                        setContentView(scroll, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, maxHeight));
                    } else {
                        setContentView(scroll);
                    }
                }
            }, 300);
        }
    }

    public void setWebContent(String data) {
        WebView webView = new WebView(mActivity);
        // The HTML is loaded with an empty base URL, with text/html as the MIME type and utf-8 as
        // the encoding.
        webView.loadDataWithBaseURL("", data, "text/html", "utf-8", "");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                try {
                    mActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LogUtils.e(e);
                }
                return true;
            }
        });
        setContentView(webView);

    }

    // The background is set on the padded visible area, so it also covers the padding around the
    // content.
    public void setContentBackground(Drawable drawable) {
        mVisibleArea.setBackgroundDrawable(drawable);
    }

}
