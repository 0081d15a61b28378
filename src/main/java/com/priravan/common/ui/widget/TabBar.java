/*
 * A LinearLayout-based tab bar that lays out TagView tabs in a row or a column. It can add image
 * dividers between tabs, before the first tab and after the last one, and it draws a selector
 * drawable that slides to the selected tab. Setters store indicator and divider defaults and also
 * apply them to children that already exist. The addTab overloads build a TagView from those
 * defaults and all end in addTab(TagView), which places new dividers and the tab before the
 * footer. selectTab asks the listener first, marks the views, moves the selector and then reports
 * the change. The public addView and removeView overrides are empty, so children change only
 * through the tab methods, which call the super versions.
 */
package com.priravan.common.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab indices run from 0 in insertion order; they are not child indices, because header and
 * between-tab dividers sit among the children.
 */
public class TabBar extends LinearLayout implements View.OnClickListener {
    /** Listens for tab select events. */
    public interface OnTabSelectListener {
        /**
         * 在tab是否可以被切换时回调,true为可安全切换
         */
        boolean onTabPreSelect(int index);

        /**
         * Invoked when the current tab changes.
         */
        void onTabSelected(int index);
    }

    /**水平方式**/
    public static final int STYLE_HORIZONTAL = 0;

    /**垂直方式*/
    public static final int STYLE_VERTICAL = 1;

    /**
     * Tabs in display order; the position in this list is the index used by select, hide, show,
     * focus and remove.
     */
    private List<TagView> mIndicators;

    /** 分隔线. */
    private List<ImageView> mDividers;

    /** 上侧分隔线. */
    private ImageView mHeaderDivider;

    /** 底层分隔线. */
    private ImageView mFooterDivider;

    /**
     * May be null; with no listener every valid selection is accepted without asking.
     */
    private OnTabSelectListener mOnTabSelectListener;

    /**
     * Index of the selected tab, or -1 when none is selected. removeTab shifts it with the tabs,
     * or clears it when the selected tab goes, as removeAllTabs does.
     */
    private int mSelection;

    /**选中滚动条*/
    private Drawable mSelector;

    /**当前滚动条位置*/
    private int mSelectorCurrentLocation;

    /**
     * Slide time passed to ScrollRunnable.start when selectTab animates; it is set only here.
     */
    private long mSelectorAnimationDuration = 400;

    /**标签滚动条*/
    private ScrollRunnable mSelectorScroller = new ScrollRunnable(this) {

        // Called for each step of a slide: the location is stored and invalidate makes
        // dispatchDraw paint the selector there.
        @Override
        public void onScrollUpdate(long elapsed, int delta,
                int currentLocation, int startLocation, int endLocation, boolean finished) {
            mSelectorCurrentLocation = currentLocation;
            invalidate();
        }
    };

    /**
     * Applied to every divider created later and pushed to existing ones by setDividerScaleType.
     */
    private ImageView.ScaleType mDividerScaleType = ImageView.ScaleType.CENTER_INSIDE;

    /**
     * While null, addDivider creates nothing, so mDividers can hold fewer entries than tab count
     * minus one.
     */
    private Integer mDividerResId;

    /**
     * Null until setDividerSize; while null, new dividers use WRAP_CONTENT along the bar's axis
     * and MATCH_PARENT across it.
     */
    private Integer mDividerSize;

    /**
     * Read by addHeaderDivider; when it is null no header is created, even on the first addTab.
     */
    private Integer mHeaderDividerResId;

    /**
     * Read by addFooterDivider; when it is null no footer exists, and tabs and dividers are
     * appended with index -1.
     */
    private Integer mFooterDividerResId;

    /**
     * Background for tabs made by the addTab overloads that take no background; null gives them
     * none.
     */
    private Integer mIndicatorBackgroundResId;

    private int mIndicatorPaddingLeft;

    private int mIndicatorPaddingTop;

    private int mIndicatorPaddingRight;

    private int mIndicatorPaddingBottom;

    /**
     * WRAP_CONTENT until setIndicatorIconSize; passed to each new TagView's setTagIconSize.
     */
    private int mIndicatorIconWidth = ViewGroup.LayoutParams.WRAP_CONTENT;

    private int mIndicatorIconHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    private int mIndicatorIconTextMargin;

    /**
     * Null until setIndicatorTagTextColor; addTab then skips setTagTextColor, so new tabs keep
     * their own color.
     */
    private ColorStateList mIndicatorTagTextColors;

    private float mIndicatorTagTextShadowRadius;

    private int mIndicatorTagTextShadowDx;

    private int mIndicatorTagTextShadowDy;

    private int mIndicatorTagTextShadowColor;

    /**
     * Zero until setIndicatorTagTextSize; passed unchanged with the size to each new TagView.
     */
    private int mIndicatorTagTextSizeUnit;

    private float mIndicatorTagTextSize;

    private int mIndicatorBubbleTextSizeUnit;

    private float mIndicatorBubbleTextSize;

    /**
     * Null until setIndicatorBubbleTextColor, in which case new tabs keep their own bubble text
     * color.
     */
    private ColorStateList mIndicatorBubbleTextColors;

    private Integer mIndicatorBubbleBackgroundResId;

    /**
     * Tab length along the bar's axis; init sets MATCH_PARENT for horizontal and WRAP_CONTENT for
     * vertical bars.
     */
    private int mIndicatorSize;

    /**
     * Fixed at construction; init handles it, and the other switch statements act only for the two
     * style constants.
     */
    private int mStyle;

    public TabBar(Context context) {
        // A bar built without a style is horizontal.
        this(context, STYLE_HORIZONTAL);
    }

    public TabBar(Context context, int style) {
        super(context);
        this.mStyle = style;
        // init creates the tab and divider lists, so it has to run before any setter or addTab
        // touches them.
        init();
    }

    public void setSelector(int resId) {
        // Loads the drawable from resources, then applies the same hidden start as the Drawable
        // overload.
        setSelector(getResources().getDrawable(resId));
    }

    public void setSelector(Drawable selector) {
        this.mSelector = selector;
        if (mSelector != null) {
            // Alpha 0 keeps the selector invisible until selectTab or showSelector sets 255.
            mSelector.setAlpha(0);
        }
    }

    @SuppressWarnings("deprecation")
    public void setIndicatorSize(int indicatorSize) {
        // Stored so that tabs added later get the same size.
        this.mIndicatorSize = indicatorSize;
        switch (mStyle) {
        case STYLE_HORIZONTAL: {
            // 水平换行,更新indicator的宽即可
            for (TagView indicator : mIndicators) {
                LayoutParams params = (LayoutParams) indicator
                        .getLayoutParams();
                params.width = indicatorSize;
                // A MATCH_PARENT size gives each tab weight 1, so tabs share the bar's width; any
                // other size uses weight 0 and a fixed width.
                if (ViewGroup.LayoutParams.MATCH_PARENT == this.mIndicatorSize) {
                    /** 水平自动换行,占满父节点的情况 */
                    params.weight = 1;
                } else {
                    // 所有权重为0,不占位
                    params.weight = 0;
                }
            }
            break;
        }
        case STYLE_VERTICAL: {
            // 竖直换行,采用tagview,bar,tagview,bar的模式,更新tagview的高即可
            for (TagView indicator : mIndicators) {
                LayoutParams params = (LayoutParams) indicator
                        .getLayoutParams();
                params.height = indicatorSize;
                // Same rule as the horizontal case, applied to height.
                if (ViewGroup.LayoutParams.MATCH_PARENT == this.mIndicatorSize) {
                    /** 竖直自动换行,占满父节点的情况 */
                    params.weight = 1;
                } else {
                    // 所有权重为0,不占位
                    params.weight = 0;
                }
            }
            break;
        }
        }
        // Only layout params were changed, so a layout pass is requested to apply them.
        requestLayout();
    }

    /**
     * 设置竖向分隔线的资源id
     * 
     * @param resId
     */
    public void setDivider(Integer resId) {
        // Stored for addDivider, so dividers created later use the new image as well.
        this.mDividerResId = resId;
        for (ImageView divider : mDividers) {
            if (mDividerResId != null) {
                divider.setImageResource(mDividerResId);
            } else {
                // A null id clears the image on existing dividers; it does not remove them.
                divider.setImageDrawable(null);
            }
        }
    }

    /**
     * 设置顶部水平分隔线的资源id
     * 
     * @param resId
     */
    @SuppressWarnings("deprecation")
    public void setHeaderDivider(Integer resId) {
        this.mHeaderDividerResId = resId;
        if (mHeaderDividerResId != null) {
            // Creates the header at child index 0 if none exists yet; this works with no tabs, and
            // the first addTab then skips creating it.
            if (mHeaderDivider == null) {
                addHeaderDivider(0);
            } else {
                mHeaderDivider.setImageResource(mHeaderDividerResId);
            }
        } else {
            if (mHeaderDivider != null) {
                // The super method is used because this class's own removeView does nothing.
                super.removeView(mHeaderDivider);
            }
            mHeaderDivider = null;
        }
    }

    /**
     * 设置底部水平分隔线的资源id
     * 
     * @param resId
     */
    @SuppressWarnings("deprecation")
    public void setFooterDivider(Integer resId) {
        mFooterDividerResId = resId;
        if (mFooterDividerResId != null) {
            if (mFooterDivider == null) {
                // MATCH_PARENT equals -1, which addView takes as "append", so the footer goes
                // after all existing children.
                addFooterDivider(ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                mFooterDivider.setImageResource(mFooterDividerResId);
            }
        } else {
            if (mFooterDivider != null) {
                // Removes the footer directly through the parent class; later tabs are appended
                // with index -1, since the footer field is null.
                super.removeView(mFooterDivider);
            }
            mFooterDivider = null;
        }
    }

    /**
     * 设置分隔线的ScaleType
     * 
     * @param scaleType
     */
    public void setDividerScaleType(ImageView.ScaleType scaleType) {
        this.mDividerScaleType = scaleType;
        // A null scale type is stored, but existing dividers keep their current one.
        if (mDividerScaleType != null) {
            for (ImageView divider : mDividers) {
                divider.setScaleType(mDividerScaleType);
            }
            if (mHeaderDivider != null) {
                mHeaderDivider.setScaleType(mDividerScaleType);
            }
            if (mFooterDivider != null) {
                mFooterDivider.setScaleType(mDividerScaleType);
            }
        }
    }

    /**
     * 设置分隔线大小
     * 
     * @param size
     */
    @SuppressWarnings("deprecation")
    public void setDividerSize(int size) {
        // Sets the width (horizontal bar) or height of each divider's layout params. No
        // requestLayout is issued, so the change shows at the next layout pass.
        this.mDividerSize = size;
        if (mDividerSize != null) {
            for (ImageView divider : mDividers) {
                final ViewGroup.LayoutParams params = divider.getLayoutParams();
                // Horizontal bars size dividers by width and vertical bars by height, matching
                // their axis.
                if (params != null && mStyle == STYLE_HORIZONTAL) {
                    params.width = mDividerSize;
                } else if (params != null) {
                    params.height = mDividerSize;
                }
            }
            if (mHeaderDivider != null) {
                final ViewGroup.LayoutParams params = mHeaderDivider
                        .getLayoutParams();
                if (params != null && mStyle == STYLE_HORIZONTAL) {
                    params.width = mDividerSize;
                } else if (params != null) {
                    params.height = mDividerSize;
                }
            }
            if (mFooterDivider != null) {
                final ViewGroup.LayoutParams params = mFooterDivider
                        .getLayoutParams();
                if (params != null && mStyle == STYLE_HORIZONTAL) {
                    params.width = mDividerSize;
                } else if (params != null) {
                    params.height = mDividerSize;
                }
            }
        }
    }

    /**
     * 设置默认的背景资源id,null表示背景透明
     * 
     * @param resId
     */
    public void setIndicatorBackground(Integer resId) {
        // Also read by the addTab overloads without a background, so tabs added later use it too.
        this.mIndicatorBackgroundResId = resId;
        for (TagView indicator : mIndicators) {
            if (mIndicatorBackgroundResId != null) {
                indicator.setBackgroundResource(mIndicatorBackgroundResId);
            } else {
                // Null removes the background from every existing tab.
                indicator.setBackgroundDrawable(null);
            }
        }
    }

    /**
     * 设置默认的填充大小
     * 
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void setIndicatorPadding(int left, int top, int right, int bottom) {
        this.mIndicatorPaddingLeft = left;
        this.mIndicatorPaddingTop = top;
        this.mIndicatorPaddingRight = right;
        this.mIndicatorPaddingBottom = bottom;
        for (TagView indicator : mIndicators) {
            // Stored values are also applied to tabs that addTab(Drawable, CharSequence, Drawable)
            // builds later.
            indicator.setPadding(left, top, right, bottom);
        }
    }

    /**
     * 设置默认的tab图标的大小
     * 
     * @param width
     * @param height
     */
    public void setIndicatorIconSize(int width, int height) {
        this.mIndicatorIconWidth = width;
        this.mIndicatorIconHeight = height;
        for (TagView indicator : mIndicators) {
            // Pushed to existing tabs here; new tabs get the stored size in addTab.
            indicator.setTagIconSize(mIndicatorIconWidth, mIndicatorIconHeight);
        }
    }

    /**
     * 设置默认的图标和文字之间的距离
     * 
     * @param margin
     */
    public void setIndicatorIconTextMargin(int margin) {
        this.mIndicatorIconTextMargin = margin;
        for (TagView indicator : mIndicators) {
            indicator.setIconTextMargin(margin);
        }
    }

    /**
     * 设置默认的标签中文本大小
     * 
     * @param unit
     * @param size
     */
    public void setIndicatorTagTextSize(int unit, float size) {
        this.mIndicatorTagTextSizeUnit = unit;
        this.mIndicatorTagTextSize = size;
        for (TagView indicator : mIndicators) {
            indicator.setTagTextSize(mIndicatorTagTextSizeUnit,
                    mIndicatorTagTextSize);
        }
    }

    /**
     * 设置默认的标签中文本颜色
     * 
     * @param resId
     */
    public void setIndicatorTagTextColor(int resId) {
        // Resolved once, and the same ColorStateList is shared by all existing and later tabs.
        this.mIndicatorTagTextColors = getResources().getColorStateList(resId);
        for (TagView indicator : mIndicators) {
            indicator.setTagTextColor(mIndicatorTagTextColors);
        }
    }

    /**
     * 设置默认的标签中文本阴影
     * 
     * @param shadowRadius
     * @param shadowDx
     * @param shadowDy
     * @param color
     */
    public void setIndicatorTagTextShadow(float shadowRadius, int shadowDx,
            int shadowDy, int color) {
        this.mIndicatorTagTextShadowRadius = shadowRadius;
        this.mIndicatorTagTextShadowDx = shadowDx;
        this.mIndicatorTagTextShadowDy = shadowDy;
        this.mIndicatorTagTextShadowColor = color;
        for (TagView indicator : mIndicators) {
            indicator.setTagTextShadow(mIndicatorTagTextShadowRadius,
                    mIndicatorTagTextShadowDx, mIndicatorTagTextShadowDy,
                    mIndicatorTagTextShadowColor);
        }
    }

    /**
     * 设置默认的气泡标签中文本大小
     * 
     * @param unit
     * @param size
     */
    public void setIndicatorBubbleTextSize(int unit, float size) {
        this.mIndicatorBubbleTextSizeUnit = unit;
        this.mIndicatorBubbleTextSize = size;
        for (TagView indicator : mIndicators) {
            indicator.setBubbleTextSize(mIndicatorBubbleTextSizeUnit,
                    mIndicatorBubbleTextSize);
        }
    }

    /**
     * 设置默认的气泡标签中文本颜色
     * 
     * @param resId
     */
    public void setIndicatorBubbleTextColor(int resId) {
        // Resolved once here and shared by all existing and later tabs.
        this.mIndicatorBubbleTextColors = getResources().getColorStateList(
                resId);
        for (TagView indicator : mIndicators) {
            indicator.setBubbleTextColor(mIndicatorBubbleTextColors);
        }
    }

    /**
     * 设置默认的气泡标签背景
     * 
     * @param resId
     */
    public void setIndicatorBubbleBackground(Integer resId) {
        this.mIndicatorBubbleBackgroundResId = resId;
        for (TagView indicator : mIndicators) {
            if (mIndicatorBubbleBackgroundResId != null) {
                // The drawable is loaded again for each indicator, so no Drawable object is set on
                // two bubbles.
                indicator.setBubbleBackground(getResources().getDrawable(
                        mIndicatorBubbleBackgroundResId));
            } else {
                indicator.setBubbleBackground(null);
            }
        }
    }

    private void init() {
        // Both lists start empty; tabs and dividers enter them only through addTab and addDivider.
        mIndicators = new ArrayList<TagView>();
        mDividers = new ArrayList<ImageView>();
        // Starts far off the end; the first onLayout clamps it to the bar's length, or replaces it
        // if a tab is selected.
        mSelectorCurrentLocation = Integer.MAX_VALUE;
        switch (mStyle) {
        case STYLE_HORIZONTAL: {
            // Full length plus weight 1 in addTab lets horizontal tabs split the width equally.
            mIndicatorSize = LayoutParams.MATCH_PARENT;
            break;
        }
        case STYLE_VERTICAL: {
            /** 垂直换行的时候确定高度 */
            mIndicatorSize = LayoutParams.WRAP_CONTENT;
            break;
        }
        default: {
            mIndicatorSize = LayoutParams.WRAP_CONTENT;
            break;
        }
        }
        // -1 means no tab is selected.
        mSelection = -1;
        /** 水平换行 **/
        if (mStyle == STYLE_HORIZONTAL) {
            // A horizontal bar stacks tabs left to right, centered vertically, and fills its
            // parent's width.
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        /** 竖直换行 */
        else if (STYLE_VERTICAL == mStyle) {
            // A vertical bar stacks tabs top to bottom, centered horizontally, and fills its
            // parent's height.
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER_HORIZONTAL);
            setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The bar itself takes no focus; addTab makes each tab focusable instead.
        setFocusable(false);
    }

    /**
     * Returns the total number of tabs that have been defined.
     */
    public int getTabCount() {
        // Counts tabs only, not dividers, header or footer.
        return mIndicators.size();
    }

    /**
     * 添加导航标签
     * 
     * @param indicator
     */
    public void addTab(TagView indicator) {
        // The count is read before the tab is added, so zero means this is the first tab.
        final int count = mIndicators.size();
        if (count == 0) {
            // On the first tab the header goes to index 0 and the footer is appended; each is
            // created only if its resource id is set.
            addHeaderDivider(0);
            addFooterDivider(ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (count > 0) {
            // 在倒数第1个位置添加,即最后1个元素之前
            int index = mFooterDivider != null ? getChildCount() - 1 : -1;
            // Later tabs first get a divider placed just before the footer, or appended when there
            // is no footer.
            addDivider(index);
        }

        switch (mStyle) {
        case STYLE_HORIZONTAL: {
            // 水平方向需要更新TabLayoutParams的宽和高
            LayoutParams tabLayoutParams = new LayoutParams(mIndicatorSize,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Tabs take focus from keys but not from touch, and clicks go to onClick, which maps
            // the view back to its index.
            indicator.setFocusable(true);
            indicator.setFocusableInTouchMode(false);
            indicator.setOnClickListener(this);
            mIndicators.add(indicator);
            // 占满全屏,不使用占位计算
            tabLayoutParams.weight = mIndicatorSize != LayoutParams.MATCH_PARENT ? 0
                    : 1;
            /** 在底部分隔线之前插入 */
            int index = mFooterDivider != null ? getChildCount() - 1 : -1;
            // The index is read after the divider is inserted, so the tab lands after it. With two
            // tabs the order is header, tab 0, divider 0, tab 1, footer.
            super.addView(indicator, index, tabLayoutParams);
            break;
        }
        case STYLE_VERTICAL: {
            // 竖直方向需要更新TabLayoutParams的宽和高
            LayoutParams tabLayoutParams = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, mIndicatorSize);
            indicator.setFocusable(true);
            indicator.setFocusableInTouchMode(false);
            indicator.setOnClickListener(this);
            mIndicators.add(indicator);
            // 占满全屏,不使用占位计算
            tabLayoutParams.weight = mIndicatorSize != LayoutParams.MATCH_PARENT ? 0
                    : 1;
            /** 在底部分隔线之前插入 */
            int index = mFooterDivider != null ? getChildCount() - 1 : -1;
            // Same placement as the horizontal case; tabs fill the width and use mIndicatorSize as
            // their height.
            super.addView(indicator, index, tabLayoutParams);
            break;
        }
        }
    }

    /**
     * 添加导航标签
     * 
     * @param icon
     * @param text
     * @param background
     */
    public void addTab(Drawable icon, CharSequence text, Drawable background) {
        // Builds a TagView from the stored indicator defaults, then delegates to addTab(TagView).
        // Horizontal tabs are created in TagView's vertical style and vertical tabs in its
        // horizontal style. A null background leaves the label transparent.
        switch (mStyle) {
        case STYLE_HORIZONTAL: {
            // A horizontal bar uses TagView's vertical style for its tabs.
            TagView label = new TagView(getContext(), TagView.STYLE_VERTICAL);
            label.setBackgroundDrawable(background);
            label.setPadding(mIndicatorPaddingLeft, mIndicatorPaddingTop,
                    mIndicatorPaddingRight, mIndicatorPaddingBottom);
            label.setTagIconSize(mIndicatorIconWidth, mIndicatorIconHeight);
            label.setIconTextMargin(mIndicatorIconTextMargin);
            label.setTagTextSize(mIndicatorTagTextSizeUnit,
                    mIndicatorTagTextSize);
            // Colors are set only when stored; otherwise the TagView keeps its own.
            if (mIndicatorTagTextColors != null) {
                label.setTagTextColor(mIndicatorTagTextColors);
            }
            label.setBubbleTextSize(mIndicatorBubbleTextSizeUnit,
                    mIndicatorBubbleTextSize);
            if (mIndicatorBubbleTextColors != null) {
                label.setBubbleTextColor(mIndicatorBubbleTextColors);
            }
            label.setTagTextShadow(mIndicatorTagTextShadowRadius,
                    mIndicatorTagTextShadowDx, mIndicatorTagTextShadowDy,
                    mIndicatorTagTextShadowColor);
            // Each tab gets its own bubble drawable loaded from the stored id, or null for none.
            if (mIndicatorBubbleBackgroundResId != null) {
                label.setBubbleBackground(getResources().getDrawable(
                        mIndicatorBubbleBackgroundResId));
            } else {
                label.setBubbleBackground(null);
            }
            label.setTagIcon(icon);
            label.setTagText(text);
            // Every built label goes through addTab(TagView) for dividers, listeners and
            // placement.
            addTab(label);
            break;
        }
        case STYLE_VERTICAL: {
            // A vertical bar uses TagView's horizontal style for its tabs.
            TagView label = new TagView(getContext(), TagView.STYLE_HORIZONTAL);
            label.setBackgroundDrawable(background);
            label.setPadding(mIndicatorPaddingLeft, mIndicatorPaddingTop,
                    mIndicatorPaddingRight, mIndicatorPaddingBottom);
            label.setTagIconSize(mIndicatorIconWidth, mIndicatorIconHeight);
            label.setIconTextMargin(mIndicatorIconTextMargin);
            label.setTagTextSize(mIndicatorTagTextSizeUnit,
                    mIndicatorTagTextSize);
            if (mIndicatorTagTextColors != null) {
                label.setTagTextColor(mIndicatorTagTextColors);
            }
            label.setBubbleTextSize(mIndicatorBubbleTextSizeUnit,
                    mIndicatorBubbleTextSize);
            if (mIndicatorBubbleTextColors != null) {
                label.setBubbleTextColor(mIndicatorBubbleTextColors);
            }
            label.setTagTextShadow(mIndicatorTagTextShadowRadius,
                    mIndicatorTagTextShadowDx, mIndicatorTagTextShadowDy,
                    mIndicatorTagTextShadowColor);
            if (mIndicatorBubbleBackgroundResId != null) {
                label.setBubbleBackground(getResources().getDrawable(
                        mIndicatorBubbleBackgroundResId));
            } else {
                label.setBubbleBackground(null);
            }
            label.setTagIcon(icon);
            label.setTagText(text);
            addTab(label);
            break;
        }
        }
    }

    /**
     * 添加导航标签
     * 
     * @param icon
     * @param text
     */
    public void addTab(Drawable icon, CharSequence text) {
        // Uses the stored default background, loaded anew for this tab, or null when none is set.
        addTab(icon, text,
                mIndicatorBackgroundResId == null ? null : getResources()
                        .getDrawable(mIndicatorBackgroundResId));
    }

    /**
     * 添加导航标签
     * 
     * @param iconResId
     * @param textResId
     * @param backgroundResId
     */
    public void addTab(Integer iconResId, Integer textResId,
            Integer backgroundResId) {
        // Each null id becomes a null icon, text or background, which the Drawable overload passes
        // on to the TagView.
        addTab(iconResId == null ? null : getResources().getDrawable(iconResId),
                textResId == null ? null : getResources().getString(textResId),
                backgroundResId != null ? getResources().getDrawable(
                        backgroundResId) : null);
    }

    /**
     * 添加导航标签
     * 
     * @param iconResId
     * @param textResId
     */
    public void addTab(Integer iconResId, Integer textResId) {
        // The default background id is passed along, and the overload above turns null into no
        // background.
        addTab(iconResId, textResId, mIndicatorBackgroundResId);
    }

    /**
     * 添加标签分隔线
     * 
     * @param index
     */
    @SuppressWarnings("deprecation")
    private void addDivider(int index) {
        // With no divider resource nothing is created and mDividers stays unchanged.
        if (mDividerResId != null) {
            ImageView divider = new ImageView(getContext());
            divider.setImageResource(mDividerResId);
            divider.setScaleType(mDividerScaleType);
            mDividers.add(divider);
            switch (mStyle) {
            case STYLE_HORIZONTAL: {
                // 水平方向需要更新TabLayoutParams的宽和高
                LayoutParams tabLayoutParams = new LayoutParams(
                        mDividerSize != null ? mDividerSize
                                : ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // 不占权重位
                tabLayoutParams.weight = 0;
                // Weight 0 keeps dividers at their own size while weighted tabs share the
                // remaining space.
                super.addView(divider, index, tabLayoutParams);
                break;
            }
            case STYLE_VERTICAL: {
                // 竖直方向需要更新TabLayoutParams的宽和高
                LayoutParams tabLayoutParams = new LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, mDividerSize != null ? mDividerSize
                                : ViewGroup.LayoutParams.WRAP_CONTENT);
                // 不占权重位
                tabLayoutParams.weight = 0;
                super.addView(divider, index, tabLayoutParams);
                break;
            }
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void addHeaderDivider(int index) {
        // Does nothing when a header already exists or no id is set, so repeated calls create at
        // most one header.
        if (mHeaderDivider == null && mHeaderDividerResId != null) {
            mHeaderDivider = new ImageView(getContext());
            mHeaderDivider.setImageResource(mHeaderDividerResId);
            mHeaderDivider.setScaleType(mDividerScaleType);
            switch (mStyle) {
            case STYLE_HORIZONTAL: {
                LayoutParams tabLayoutParams = new LayoutParams(
                        mDividerSize != null ? mDividerSize
                                : ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                tabLayoutParams.weight = 0;
                // Index 0 puts the header before every tab and divider.
                super.addView(mHeaderDivider, index, tabLayoutParams);
                break;
            }
            case STYLE_VERTICAL: {
                // 竖直方向需要更新TabLayoutParams的宽和高
                LayoutParams tabLayoutParams = new LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        mDividerSize != null ? mDividerSize
                                : ViewGroup.LayoutParams.WRAP_CONTENT);
                tabLayoutParams.weight = 0;
                super.addView(mHeaderDivider, index, tabLayoutParams);
                break;
            }
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void addFooterDivider(int index) {
        // Does nothing when a footer already exists or no id is set.
        if (mFooterDivider == null && mFooterDividerResId != null) {
            mFooterDivider = new ImageView(getContext());
            mFooterDivider.setImageResource(mFooterDividerResId);
            mFooterDivider.setScaleType(mDividerScaleType);
            switch (mStyle) {
            case STYLE_HORIZONTAL: {
                LayoutParams tabLayoutParams = new LayoutParams(
                        mDividerSize != null ? mDividerSize
                                : ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                tabLayoutParams.weight = 0;
                // Called with -1 by addTab and setFooterDivider, so the footer is appended as the
                // last child.
                super.addView(mFooterDivider, index, tabLayoutParams);
                break;
            }
            case STYLE_VERTICAL: {
                // 竖直方向需要更新TabLayoutParams的宽和高
                LayoutParams tabLayoutParams = new LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        mDividerSize != null ? mDividerSize
                                : ViewGroup.LayoutParams.WRAP_CONTENT);
                tabLayoutParams.weight = 0;
                super.addView(mFooterDivider, index, tabLayoutParams);
                break;
            }
            }
        }
    }

    public void removeTab(int index) {
        // Removing tab i also removes divider i, the one after it, or for the last tab the one
        // before it. Weight sum is reset to the remaining tab count; for example, 3 tabs minus 1
        // gives weightSum 2.
        int N = mIndicators.size();
        // Out-of-range indices are ignored.
        if (index >= 0 && index < N) {
            TagView indicator = mIndicators.remove(index);
            super.removeView(indicator);
            N -= 1;
            // Example: three tabs, remove tab 2; N is now 2, so dividerIndex is 1, the divider
            // before it. Removing tab 0 uses divider 0.
            int dividerIndex = index < N ? index : index - 1;
            if (dividerIndex >= 0 && dividerIndex < mDividers.size()) {
                ImageView divider = mDividers.remove(dividerIndex);
                super.removeView(divider);
            }
            // Keeps mSelection on the same tab: with tab 2 selected, removing tab 0 makes it 1.
            // Removing the selected tab clears it.
            if (index < mSelection) {
                mSelection--;
            } else if (index == mSelection) {
                mSelection = -1;
            }
            // mIndicators already excludes the removed tab at this point.
            setWeightSum(mIndicators.size());
        }
    }

    /**
     * Removes every child through the super method, including header and footer. Their fields
     * are cleared too, so the next first tab recreates them from their resource ids.
     */
    public void removeAllTabs() {
        /** 清除数据 */
        mIndicators.clear();
        // The lists are cleared without touching views; super.removeAllViews below detaches them.
        mDividers.clear();
        mHeaderDivider = null;
        mFooterDivider = null;
        mSelection = -1;
        // 调用父类removeAllViews
        super.removeAllViews();
        // A weight sum of 0 lets LinearLayout total the children's weights again.
        setWeightSum(0);
    }

    /**
     * GONE takes the tab out of layout; selection and the selector are not changed.
     */
    public void hideTab(int index) {
        int N = mIndicators.size();
        if (index >= 0 && index < N) {
            TagView indicator = mIndicators.get(index);
            indicator.setVisibility(View.GONE);
            N -= 1;
            // Hides the divider after the tab; for the last tab N is now its index, so no divider
            // is hidden.
            if (index < N && index < mDividers.size()) {
                ImageView divider = mDividers.get(index);
                divider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Undoes hideTab with the same divider rule.
     */
    public void showTab(int index) {
        int N = mIndicators.size();
        if (index >= 0 && index < N) {
            TagView indicator = mIndicators.get(index);
            indicator.setVisibility(View.VISIBLE);
            N -= 1;
            if (index < N && index < mDividers.size()) {
                ImageView divider = mDividers.get(index);
                divider.setVisibility(View.VISIBLE);
            }
        }
    }

    public void focusTab(int index) {
        final int N = mIndicators.size();
        if (index >= 0 && index < N) {
            TagView indicator = mIndicators.get(index);
            // The tab is focusable through addTab; requestFocus gets no touch-mode focus since
            // focusableInTouchMode is false.
            indicator.requestFocus();
        }
    }

    /**
     * Only resets the index: tabs keep their selected state and the selector stays where it was
     * drawn.
     */
    public void clearSelection() {
        mSelection = -1;
    }

    public void hideSelector() {
        if (mSelector != null) {
            // Hides by alpha only; the location is kept, so showSelector redraws it in place.
            mSelector.setAlpha(0);
            invalidate();
        }
    }

    public void showSelector() {
        if (mSelector != null) {
            mSelector.setAlpha(255);
            invalidate();
        }
    }

    public void selectTab(final int index, boolean animation) {
        // Public path with revert on, so a denied choice falls back to the earlier tab.
        selectTab(index, true, animation);
    }

    /**
     * Synchronized on the bar. revert is false only in the fallback call below, which keeps a
     * second denial from recursing again.
     */
    private synchronized void selectTab(int index, boolean revert,
            boolean animation) {
        final int N = mIndicators.size();
        // Also catches -1 from onClick when the view is not a known tab.
        if (index < 0 || index >= N) {
            // 不合法选中范围
            return;
        }
        // Short-circuit: onTabPreSelect runs only when a listener exists, and true accepts the
        // tab.
        if (mOnTabSelectListener == null
                || mOnTabSelectListener.onTabPreSelect(index)) {
            // 如果为无监听器或者允许选中,则选中该标签
            mSelection = index;
            TagView child;
            TagView select = null;
            // Exactly one tab, the chosen one, ends up selected.
            for (int i = 0; i < N; i++) {
                child = mIndicators.get(i);
                if (i == index) {
                    child.setSelected(true);
                    select = child;
                } else {
                    child.setSelected(false);
                }
            }
            // Selecting always shows the selector, even after hideSelector.
            if (mSelector != null) {
                mSelector.setAlpha(255);
                // Reads the tab's current left/right or top/bottom, so before the first layout
                // these are still 0.
                final int destination = computeSelectorDestination(select);
                if (animation) {
                    // The slide starts from wherever the selector is drawn now.
                    mSelectorScroller.start(mSelectorCurrentLocation,
                            destination, mSelectorAnimationDuration);
                } else {
                    // Stops any running slide so a later frame cannot overwrite the jump.
                    mSelectorScroller.stop();
                    mSelectorCurrentLocation = destination;
                    invalidate();
                }
            }
            // The listener hears about the change only after the views and the selector are
            // updated.
            if (mOnTabSelectListener != null) {
                mOnTabSelectListener.onTabSelected(index);
            }
        } else {
            // 恢复原来的选中标签,或者选中索引0的标签
            if (index != 0 && revert) {
                // Example: tab 1 selected, tab 3 denied; tab 1 is selected again, and the listener
                // is asked again and told onTabSelected(1). With no valid earlier selection tab 0
                // is tried. Denying tab 0 itself does nothing.
                selectTab(mSelection >= 0 && mSelection < N ? mSelection : 0,
                        false, false);
            }
        }
    }

    /**
     * Returns the start coordinate that centers the selector on the child. Example: left 100,
     * right 300, selector width 40 gives (400 - 40) / 2 = 180, spanning 180 to 220.
     */
    private int computeSelectorDestination(View child) {
        int destination = 0;
        switch (mStyle) {
        case STYLE_HORIZONTAL: {
            int width = 0;
            if (mSelector != null) {
                width = mSelector.getIntrinsicWidth();
            }
            if (child != null) {
                destination = (child.getLeft() + child.getRight() - width) / 2;
            } else {
                // With no child the selector sits just before the start edge, one full length
                // outside.
                destination = -width;
            }
            break;
        }
        case STYLE_VERTICAL: {
            int height = 0;
            if (mSelector != null) {
                height = mSelector.getIntrinsicHeight();
            }
            if (child != null) {
                // The vertical case centers by top and bottom with the intrinsic height.
                destination = (child.getTop() + child.getBottom() - height) / 2;
            } else {
                destination = -height;
            }
            break;
        }
        }
        return destination;
    }

    public TagView getTabIndicator(int index) {
        // Returns null for an out-of-range index.
        if (index >= 0 && index < mIndicators.size()) {
            return mIndicators.get(index);
        }
        return null;
    }

    public int getIndicatorIndex(View widget) {
        for (int i = 0; i < mIndicators.size(); i++) {
            // Compares by identity, so only the TagView instances held in mIndicators match;
            // dividers and other views give -1.
            if (widget == mIndicators.get(i)) {
                return i;
            }
        }
        return -1;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mOnTabSelectListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dividers cannot reach here, since only tabs get this listener; an unknown view gives -1,
        // which selectTab ignores.
        final int index = getIndicatorIndex(v);
        selectTab(index, true);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Drawn before super.dispatchDraw, so the selector appears behind the tabs.
        if (mSelector != null) {
            // 在绘制子控件之前绘制滚动条,水平绘制
            switch (mStyle) {
            case STYLE_HORIZONTAL: {
                // The selector uses its intrinsic size, placed at the current location along the
                // axis and at the top padding across it.
                mSelector.setBounds(mSelectorCurrentLocation, getPaddingTop(),
                        mSelectorCurrentLocation
                                + mSelector.getIntrinsicWidth(), getPaddingTop()
                                + mSelector.getIntrinsicHeight());
                break;
            }
            case STYLE_VERTICAL: {
                // 垂直绘制
                mSelector.setBounds(getPaddingLeft(), mSelectorCurrentLocation,
                        getPaddingLeft() + mSelector.getIntrinsicWidth(),
                        mSelectorCurrentLocation
                                + mSelector.getIntrinsicHeight());
                break;
            }
            }
            mSelector.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // The parent lays out first, so the tab edges read below are current.
        super.onLayout(changed, l, t, r, b);
        final int N = mIndicators.size();
        switch (mStyle) {
        case STYLE_HORIZONTAL: {
            // 更新滚动条的位置
            if (mSelectorCurrentLocation > r - l) {
                mSelectorCurrentLocation = r - l;
            } else if (mSelectorCurrentLocation < 0) {
                mSelectorCurrentLocation = 0;
            }
            break;
        }
        case STYLE_VERTICAL: {
            // 更新滚动条的位置
            if (mSelectorCurrentLocation > b - t) {
                mSelectorCurrentLocation = b - t;
            } else if (mSelectorCurrentLocation < 0) {
                mSelectorCurrentLocation = 0;
            }
            break;
        }
        }

        // With a valid selection the selector jumps onto that tab at each layout, replacing the
        // clamped value.
        if (mSelection >= 0 && mSelection < N) {
            mSelectorCurrentLocation = computeSelectorDestination(mIndicators
                    .get(mSelection));
        }
        // Redraws so the selector shows at the new location.
        invalidate();
    }

    /**
     * Each remove override does nothing; the class removes its own children through the super
     * methods.
     */
    @Override
    public void removeView(View child) {

    }

    @Override
    public void removeViewAt(int index) {

    }

    @Override
    public void removeViewInLayout(View view) {

    }

    @Override
    public void removeAllViews() {

    }

    @Override
    public void removeViews(int start, int count) {

    }

    @Override
    public void removeViewsInLayout(int start, int count) {

    }

    /**
     * Each add override does nothing, so views can be added only as tabs or dividers through this
     * class's methods.
     */
    @Override
    public void addView(View child) {

    }

    @Override
    public void addView(View child, int index) {

    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {

    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {

    }

    @Override
    public void addView(View child, int width, int height) {

    }
}
