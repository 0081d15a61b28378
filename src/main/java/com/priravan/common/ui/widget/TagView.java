/*
 * A RelativeLayout that combines a label TextView, an optional icon, an optional background image
 * and a text bubble (plus, in vertical style, an image bubble) in one of three arrangements chosen
 * at construction. The constructors set mStyle, mHasIcon and mHasBackground first and then call
 * init(), because init() reads those fields to decide which children to create and which
 * RelativeLayout rules tie them together. After that, the setters only change the content,
 * visibility, size or margins of the existing children. Icon-related setters return early when no
 * icon was built, since mImgIcon then stays null.
 */
package com.priravan.common.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;

@SuppressWarnings("deprecation")
public class TagView extends RelativeLayout implements PagerTabBar3.HalfTextView {

    /**
     * Horizontal style: the icon sits on the left, and the text is to its right, vertically
     * centered.
     */
    public static final int STYLE_HORIZONTAL = 0;

    /**
     * Vertical style: the icon sits at the top, and the text is below it, horizontally centered.
     */
    public static final int STYLE_VERTICAL = 1;

    /**
     * Overlying style: the background, icon, text and bubble are all centered on top of one
     * another.
     */
    public static final int STYLE_OVERLYING = 2;

    /**
     * Fixed child ids that the RelativeLayout rules use as anchors; each child of one TagView gets
     * a different value, so the rules resolve within this layout.
     */
    public static final int ID_ICON = 1;

    public static final int ID_TAG = 2;

    public static final int ID_BUBBLE = 3;

    public static final int ID_BACKGROUND = 4;

    private int mStyle = STYLE_HORIZONTAL;

    private boolean mHasIcon;

    private boolean mHasBackground;

    private ImageView mImgIcon;

    private TextView mTxtTag;

    private TextView mTxtBubble;

    private ImageView mImgBubble;

    /**
     * Created only in overlying style with mHasBackground set; it stays null otherwise.
     */
    private ImageView mImgBackground;

    /**
     * Gap between icon and text, applied as leftMargin in horizontal style and topMargin in
     * vertical style; it is still 0 when init() runs, so it only takes effect through
     * setIconTextMargin or setTagIconVisible.
     */
    private int mIconTextMargin;

    /**
     * Chains through the three- and four-argument constructors to a vertical view with an icon and
     * no background.
     */
    public TagView(Context context) {
        this(context, STYLE_VERTICAL);
    }

    public TagView(Context context, int style) {
        this(context, style, true);
    }

    public TagView(Context context, int style, boolean hasIcon) {
        this(context, style, hasIcon, false);
    }

    /**
     * Layout-inflation constructor: horizontal style, and since the boolean fields keep their
     * default false, there is no icon and no background; attrs only reach the superclass.
     */
    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStyle = STYLE_HORIZONTAL;
        init();
    }

    /**
     * @param style 显示风格
     * @param hasIcon 是否有icon
     * @param hasBackground 是否有背景
     */
    public TagView(Context context, int style, boolean hasIcon, boolean hasBackground) {
        super(context);
        mStyle = style;
        mHasIcon = hasIcon;
        mHasBackground = hasBackground;
        init();
    }

    public int getStyle() {
        return mStyle;
    }

    public ImageView getIconView() {
        return mImgIcon;
    }

    public TextView getTagTextView() {
        return mTxtTag;
    }

    public TextView getBubbleView() {
        return mTxtBubble;
    }

    public ImageView getImgBubbleView() {
        return mImgBubble;
    }

    /**
     * With a ColorStateList, this is the color picked for the text view's current drawable state.
     */
    public int getTagTextColor() {
        return mTxtTag.getCurrentTextColor();
    }

    /**
     * Children are added in drawing order, so later ones draw over earlier ones: the bubble lands
     * above the icon and text, and in overlying style the text sits above the icon, which sits
     * above the background.
     */
    private void init() {
        mTxtTag = new TextView(getContext());
        mTxtTag.setId(ID_TAG);
        // The text mirrors the pressed or selected state of this TagView, so a ColorStateList set
        // on it follows the whole tag.
        mTxtTag.setDuplicateParentStateEnabled(true);
        mTxtTag.setIncludeFontPadding(false);

        mTxtBubble = new TextView(getContext());
        mTxtBubble.setId(ID_BUBBLE);
        mTxtBubble.setGravity(Gravity.CENTER);
        mTxtBubble.setDuplicateParentStateEnabled(true);

        mImgBubble = new ImageView(getContext());
        mImgBubble.setDuplicateParentStateEnabled(true);
        // Starts INVISIBLE; only the vertical branch below adds it to the layout and switches it
        // to GONE.
        mImgBubble.setVisibility(View.INVISIBLE);
        mImgBubble.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        switch (mStyle) {
            case STYLE_HORIZONTAL:
                if (mHasIcon) {
                    mImgIcon = new ImageView(getContext());
                    mImgIcon.setId(ID_ICON);
                    mImgIcon.setDuplicateParentStateEnabled(true);
                    LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(ALIGN_PARENT_LEFT);
                    layoutParams.addRule(CENTER_VERTICAL);
                    mImgIcon.setLayoutParams(layoutParams);
                    addView(mImgIcon);
                }
                mTxtTag.setGravity(Gravity.CENTER);
                // Height MATCH_PARENT plus center gravity keeps the text vertically centered in
                // the row, whatever the icon height.
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.MATCH_PARENT);
                if (mHasIcon) {
                    layoutParams.addRule(RIGHT_OF, mImgIcon.getId());
                    layoutParams.addRule(CENTER_VERTICAL);
                    // mIconTextMargin is 0 at this point.
                    layoutParams.leftMargin = mIconTextMargin;
                } else {
                    layoutParams.addRule(CENTER_IN_PARENT);
                }
                mTxtTag.setLayoutParams(layoutParams);
                addView(mTxtTag);

                // The bubble's top and right edges coincide with those of the icon (or of the text
                // when there is no icon), so it overlaps that corner instead of sitting beside it.
                layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                if (mHasIcon) {
                    layoutParams.addRule(ALIGN_TOP, mImgIcon.getId());
                    layoutParams.addRule(ALIGN_RIGHT, mImgIcon.getId());
                } else {
                    layoutParams.addRule(ALIGN_TOP, mTxtTag.getId());
                    layoutParams.addRule(ALIGN_RIGHT, mTxtTag.getId());
                }
                mTxtBubble.setLayoutParams(layoutParams);
                // Starts GONE, but setBubbleVisible only switches between VISIBLE and INVISIBLE,
                // so once it has been toggled it keeps taking up layout space.
                mTxtBubble.setVisibility(View.GONE);
                addView(mTxtBubble);
                break;
            case STYLE_VERTICAL:
                if (mHasIcon) {
                    mImgIcon = new ImageView(getContext());
                    mImgIcon.setId(ID_ICON);
                    mImgIcon.setDuplicateParentStateEnabled(true);
                    layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(ALIGN_PARENT_TOP);
                    layoutParams.addRule(CENTER_HORIZONTAL);
                    mImgIcon.setLayoutParams(layoutParams);
                    addView(mImgIcon);
                }

                mTxtTag.setGravity(Gravity.CENTER);
                // Width MATCH_PARENT with center gravity centers the text line horizontally under
                // the icon.
                layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                if (mHasIcon) {
                    layoutParams.addRule(BELOW, mImgIcon.getId());
                    layoutParams.addRule(CENTER_HORIZONTAL);
                    layoutParams.topMargin = mIconTextMargin;
                } else {
                    layoutParams.addRule(CENTER_IN_PARENT);
                }
                mTxtTag.setLayoutParams(layoutParams);
                addView(mTxtTag);

                layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                if (mHasIcon) {
                    layoutParams.addRule(ALIGN_TOP, mImgIcon.getId());
                    layoutParams.addRule(ALIGN_RIGHT, mImgIcon.getId());
                } else {
                    layoutParams.addRule(ALIGN_TOP, mTxtTag.getId());
                    layoutParams.addRule(ALIGN_RIGHT, mTxtTag.getId());
                }
                mTxtBubble.setLayoutParams(layoutParams);
                mTxtBubble.setVisibility(View.GONE);
                addView(mTxtBubble);

                // Only the vertical style attaches the image bubble to this layout. In the other
                // styles it keeps the plain params it was made with.
                LayoutParams bubbleParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                if (mHasIcon) {
                    bubbleParams.addRule(ALIGN_TOP, mImgIcon.getId());
                    bubbleParams.addRule(ALIGN_RIGHT, mImgIcon.getId());
                } else {
                    bubbleParams.addRule(ALIGN_TOP, mTxtTag.getId());
                    bubbleParams.addRule(ALIGN_RIGHT, mTxtTag.getId());
                }
                mImgBubble.setLayoutParams(bubbleParams);
                mImgBubble.setVisibility(View.GONE);
                addView(mImgBubble);
                break;
            // No child is placed relative to another here, so the icon-to-text margin has no
            // effect; the margin setters have no case for this style.
            case STYLE_OVERLYING:
                if (mHasBackground) {
                    mImgBackground = new ImageView(getContext());
                    mImgBackground.setId(ID_BACKGROUND);
                    mImgBackground.setDuplicateParentStateEnabled(true);
                    layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(CENTER_IN_PARENT);
                    mImgBackground.setLayoutParams(layoutParams);
                    addView(mImgBackground);
                }
                if (mHasIcon) {
                    mImgIcon = new ImageView(getContext());
                    mImgIcon.setId(ID_ICON);
                    mImgIcon.setDuplicateParentStateEnabled(true);
                    layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(CENTER_IN_PARENT);
                    mImgIcon.setLayoutParams(layoutParams);
                    addView(mImgIcon);
                }

                mTxtTag.setGravity(Gravity.CENTER);
                layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(CENTER_IN_PARENT);
                mTxtTag.setLayoutParams(layoutParams);
                addView(mTxtTag);

                bubbleParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                bubbleParams.addRule(CENTER_IN_PARENT);
                mTxtBubble.setLayoutParams(bubbleParams);
                mTxtBubble.setVisibility(View.GONE);
                addView(mTxtBubble);
                break;
        }
    }

    /**
     * A null resource hides the text (GONE) and leaves the old text in place; a non-null one sets
     * the text and shows it. For example, setTagText((Integer) null) followed by setTagText(res)
     * shows the new string again.
     */
    public void setTagText(Integer res) {
        if (res != null) {
            mTxtTag.setText(res);
            setTagTextVisible(true);
        } else {
            setTagTextVisible(false);
        }
    }

    public void setTagText(CharSequence text) {
        if (text != null) {
            mTxtTag.setText(text);
            setTagTextVisible(true);
        } else {
            setTagTextVisible(false);
        }
    }

    public void setTagTextSize(float size) {
        mTxtTag.setTextSize(size);
    }

    public void setTagTextSize(int unit, float size) {
        mTxtTag.setTextSize(unit, size);
    }

    public void setTagTextColor(int color) {
        mTxtTag.setTextColor(color);
    }

    public void setTagTextColor(ColorStateList color) {
        mTxtTag.setTextColor(color);
    }

    public void setTagTextShadow(float radius, int dx, int dy, int color) {
        mTxtTag.setShadowLayer(radius, dx, dy, color);
    }

    /**
     * GONE instead of INVISIBLE, so a hidden label takes no space and siblings anchored to it
     * shift accordingly.
     */
    public void setTagTextVisible(boolean visible) {
        mTxtTag.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The margin is stored even when the params are not updated, so a later
     * setTagIconVisible(true) reapplies it. For example, a margin of 8 in horizontal style sets
     * the text's leftMargin to 8; in overlying style only the stored value changes.
     */
    public void setIconTextMargin(int margin) {
        if (!mHasIcon) {
            return;
        }

        mIconTextMargin = margin;
        // The params object is changed in place and no layout is requested here, so the new margin
        // shows once the view is next laid out.
        ViewGroup.LayoutParams layoutParams = mTxtTag.getLayoutParams();
        if (layoutParams instanceof LayoutParams) {
            switch (mStyle) {
                case STYLE_HORIZONTAL:
                    ((LayoutParams)layoutParams).leftMargin = margin;
                    break;
                case STYLE_VERTICAL:
                    ((LayoutParams)layoutParams).topMargin = margin;
                    break;
            }
        }
    }

    /**
     * A null argument is ignored and keeps whatever background the text already had.
     */
    public void setTagTextBackgroundResource(Integer res) {
        if (res != null) {
            mTxtTag.setBackgroundResource(res);
        }
    }

    public void setTagTextBackgroundDrawable(Drawable background) {
        if (background != null) {
            mTxtTag.setBackgroundDrawable(background);
        }
    }

    /**
     * Alpha is applied through the NineOldAndroids ViewHelper, and only when a background view was
     * created.
     */
    public void setBackgroundAlpha(float alpha) {
        if (mHasBackground && null != mImgBackground) {
            ViewHelper.setAlpha(mImgBackground, alpha);
        }
    }

    public void setBackgroundIcon(Drawable background) {
        if (mHasBackground && null != mImgBackground && null != background) {
            mImgBackground.setImageDrawable(background);
        }
    }

    /**
     * The mHasIcon guard is what keeps the setTagIcon overloads from touching the null mImgIcon; a
     * null image hides the icon and leaves the previous image in it.
     */
    public void setTagIcon(Integer res) {
        if (!mHasIcon) {
            return;
        }

        if (res != null) {
            mImgIcon.setImageResource(res);
            setTagIconVisible(true);
        } else {
            setTagIconVisible(false);
        }
    }

    public void setTagIcon(Bitmap bitmap) {
        if (!mHasIcon) {
            return;
        }

        if (bitmap != null) {
            mImgIcon.setImageBitmap(bitmap);
            setTagIconVisible(true);
        } else {
            setTagIconVisible(false);
        }
    }

    public void setTagIcon(Drawable drawable) {
        if (!mHasIcon) {
            return;
        }

        if (drawable != null) {
            mImgIcon.setImageDrawable(drawable);
            setTagIconVisible(true);
        } else {
            setTagIconVisible(false);
        }
    }

    /**
     * Sizes go straight into the icon's existing params, so RelativeLayout size constants such as
     * WRAP_CONTENT are accepted as well as pixel values.
     */
    public void setTagIconSize(int width, int height) {
        if (!mHasIcon) {
            return;
        }

        mImgIcon.getLayoutParams().width = width;
        mImgIcon.getLayoutParams().height = height;
    }

    @SuppressLint("RtlHardcoded")
    public void setTagIconVisible(boolean visible) {
        if (!mHasIcon) {
            return;
        }

        // Showing the icon restores the stored gap, and hiding it sets the gap to 0, so the text
        // does not keep an empty margin where a GONE icon used to be.
        if (visible) {
            mImgIcon.setVisibility(View.VISIBLE);
            // The cast relies on init() having given the text RelativeLayout.LayoutParams.
            LayoutParams params = (LayoutParams)mTxtTag.getLayoutParams();
            switch (mStyle) {
                case STYLE_HORIZONTAL:
                    params.leftMargin = mIconTextMargin;
                    break;
                case STYLE_VERTICAL:
                    params.topMargin = mIconTextMargin;
                    break;
            }
        } else {
            mImgIcon.setVisibility(View.GONE);
            LayoutParams params = (LayoutParams)mTxtTag.getLayoutParams();
            switch (mStyle) {
                case STYLE_HORIZONTAL:
                    params.leftMargin = 0;
                    break;
                case STYLE_VERTICAL:
                    params.topMargin = 0;
                    break;
            }
        }
    }

    /**
     * addRule with the same verb replaces the earlier anchor, so calling this with true and then
     * false moves the bubble from the text's top-right corner back to the icon's. Without an icon
     * the call does nothing, since the bubble is already anchored to the text.
     */
    public void setBubbleAlignTagText(boolean aligntag) {
        if (!mHasIcon) {
            return;
        }

        LayoutParams params = (LayoutParams)mTxtBubble.getLayoutParams();
        if (aligntag) {
            params.addRule(ALIGN_TOP, mTxtTag.getId());
            params.addRule(ALIGN_RIGHT, mTxtTag.getId());
        } else {
            params.addRule(ALIGN_TOP, mImgIcon.getId());
            params.addRule(ALIGN_RIGHT, mImgIcon.getId());
        }
    }

    public void setBubbleText(int res) {
        mTxtBubble.setText(res);
    }

    public void setBubbleText(CharSequence text) {
        mTxtBubble.setText(text);
    }

    public void setBubbleTextSize(float size) {
        mTxtBubble.setTextSize(size);
    }

    public void setBubbleTextSize(int unit, float size) {
        mTxtBubble.setTextSize(unit, size);
    }

    public void setBubbleTextColor(int color) {
        mTxtBubble.setTextColor(color);
    }

    public void setBubbleTextColor(ColorStateList color) {
        mTxtBubble.setTextColor(color);
    }

    public void setBubbleBackground(Drawable drawable) {
        mTxtBubble.setBackgroundDrawable(drawable);
    }

    public void setImgBubbleDrawable(Drawable drawable) {
        mImgBubble.setImageDrawable(drawable);
    }

    /**
     * Hiding uses INVISIBLE, so the bubble keeps its measured space.
     */
    public void setBubbleVisible(boolean visible) {
        if (visible) {
            mTxtBubble.setVisibility(View.VISIBLE);
        } else {
            mTxtBubble.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Effective in layout only in vertical style, the one style that adds the image bubble as a
     * child.
     */
    public void setImgBubbleVisible(boolean visible) {
        if (visible) {
            mImgBubble.setVisibility(View.VISIBLE);
        } else {
            mImgBubble.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Answers the PagerTabBar3.HalfTextView contract with the tag label view.
     */
    @Override
    public TextView getHalfTextView() {
        return getTagTextView();
    }

    /**
     * 设置BubbleTextView的边距
     */
    public void setBubbleMargin(int left, int top, int right, int bottom) {
        // The text bubble's params come from init(), where they are always
        // RelativeLayout.LayoutParams, so the cast holds.
        RelativeLayout.LayoutParams relativeLayoutParams =
                (android.widget.RelativeLayout.LayoutParams)mTxtBubble.getLayoutParams();
        relativeLayoutParams.setMargins(left, top, right, bottom);
    }

    /**
     * 设置BubbleImageView的边距
     */
    public void setImgBubbleMargin(int left, int top, int right, int bottom) {
        // The image bubble also holds RelativeLayout.LayoutParams in every style, so the cast
        // holds even when the view was never added.
        RelativeLayout.LayoutParams relativeLayoutParams =
                (android.widget.RelativeLayout.LayoutParams)mImgBubble.getLayoutParams();
        relativeLayoutParams.setMargins(left, top, right, bottom);
    }

    /**
     * 设置Bubble的垂直边距
     */
    public void setBubbleMarginTop(int top) {
        // Only the top margin changes; the other three are read back and reused. For example,
        // margins (4, 2, 4, 0) with top 6 become (4, 6, 4, 0).
        RelativeLayout.LayoutParams relativeLayoutParams =
                (android.widget.RelativeLayout.LayoutParams)mTxtBubble.getLayoutParams();
        relativeLayoutParams.setMargins(relativeLayoutParams.leftMargin, top,
                relativeLayoutParams.rightMargin, relativeLayoutParams.bottomMargin);
    }

    /**
     * 设置Bubble的垂直边距
     */
    public void setImgBubbleMarginTop(int top) {
        RelativeLayout.LayoutParams relativeLayoutParams =
                (android.widget.RelativeLayout.LayoutParams)mImgBubble.getLayoutParams();
        relativeLayoutParams.setMargins(relativeLayoutParams.leftMargin, top,
                relativeLayoutParams.rightMargin, relativeLayoutParams.bottomMargin);
    }

    /**
     * 设置Bubble宽度
     */
    public void setBubbleWidth(int width) {
        // Takes pixels or a LayoutParams constant; it writes the params in place without
        // requesting a layout.
        RelativeLayout.LayoutParams relativeLayoutParams =
                (android.widget.RelativeLayout.LayoutParams)mTxtBubble.getLayoutParams();
        relativeLayoutParams.width = width;
    }

    /**
     * 设置Bubble宽度
     */
    public void setImgBubbleWidth(int width) {
        RelativeLayout.LayoutParams relativeLayoutParams =
                (android.widget.RelativeLayout.LayoutParams)mImgBubble.getLayoutParams();
        relativeLayoutParams.width = width;
    }

    /**
     * 设置Bubble高度
     */
    public void setBubbleHeight(int height) {
        RelativeLayout.LayoutParams relativeLayoutParams =
                (android.widget.RelativeLayout.LayoutParams)mTxtBubble.getLayoutParams();
        relativeLayoutParams.height = height;
    }

    /**
     * 设置Bubble高度
     */
    public void setImgBubbleHeight(int height) {
        // In styles other than vertical, these params belong to a view that was never added, so
        // the height has no visible effect there.
        RelativeLayout.LayoutParams relativeLayoutParams =
                (android.widget.RelativeLayout.LayoutParams)mImgBubble.getLayoutParams();
        relativeLayoutParams.height = height;
    }
}
