package com.priravan.common.ui.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.common.util.AnimUtils;
import com.priravan.common.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link LinearLayout} that provides the function looks like a popup
 * screen.
 */
public class PopupMenu extends LinearLayout implements Animation.AnimationListener {
    /**
     * Listener interface for dispatch item click event.
     */
    public interface OnItemClickListener {
        /**
         * Dispatch this method when an item is clicked
         * @param position Position an item is clicked.
         */
        public void onItemClick(int position);
    }

    /**
     * Listener interface for dispatch animation state events.
     */
    public interface OnPopupAnimationListener {
        /**
         * Dispatch this method after a popup animation ended.
         */
        public void onPopupEnd();
    }

    private static final int DEFAULT_ITEM_COUNT = 3;

    private boolean mShown = false;
    private int mRowSpacing;
    private int mColumnSpacing;
    private OnItemClickListener mOnItemClickListener;
    private OnPopupAnimationListener mOnPopupAnimationListener;
    /**
     * Null means not set. Items are then left with the TextView defaults, and any later setter
     * also applies to existing items.
     */
    private Integer mItemBackgroundRes = null;
    private Integer mItemTextColor = null;
    private Integer mItemTextSize = null;

    /**
     * Thread id captured at construction. show and hide compare against it to decide whether to
     * run now or post to the view's queue.
     */
    private int mUIThreadId;

    private List<TextView> mItems;
    private Animation mAnimShow;
    private Animation mAnimHide;

    private int mItemCount;

    /**
     * One shared listener for every item. The Integer tag set in addItem identifies the clicked
     * position.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof Integer && mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick((Integer)tag);
            }
        }
    };

    public PopupMenu(Context context) {
        super(context);
        init();
    }

    /**
     * Gets the spacing between rows.
     * @return Spacing between rows.
     */
    public int getRowSpacing() {
        return mRowSpacing;
    }

    /**
     * Gets the spacing between columns.
     * @return Spacing between columns.
     */
    public int getColumnSpacing() {
        return mColumnSpacing;
    }

    /**
     * Sets the spacing between rows.
     * <p>
     * <strong>Note:</strong> Only rows created afterwards use the new value;
     * the menu's padding keeps the value it had on construction.
     *
     * @param spacing Spacing between rows.
     */
    public void setRowSpacing(int spacing) {
        mRowSpacing = spacing;
    }

    /**
     * Sets the spacing between columns.
     * <p>
     * <strong>Note:</strong> Only items added afterwards use the new value;
     * the menu's padding keeps the value it had on construction.
     *
     * @param spacing Spacing between columns.
     */
    public void setColumnSpacing(int spacing) {
        mColumnSpacing = spacing;
    }

    /**
     * Sets the listener interface for dispatch item click event.
     *
     * @param listener The OnItemClickListener.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Sets the listener interface for dispatch animation state events.
     *
     * @param listener The OnPopupAnimationListener.
     */
    public void setOnPopupAnimationListener(OnPopupAnimationListener listener) {
        mOnPopupAnimationListener = listener;
    }

    /**
     * Sets the background resource of all items.
     *
     * @param resid the background resource id.
     */
    public void setItemBackgroundResource(int resid) {
        mItemBackgroundRes = resid;
        for (TextView item : mItems) {
            item.setBackgroundResource(resid);
        }
    }

    /**
     * Sets the text color of all items.
     *
     * @param color the text color.
     */
    public void setItemTextColor(int color) {
        mItemTextColor = color;
        for (TextView item : mItems) {
            item.setTextColor(color);
        }
    }

    /**
     * Sets the text size of all items.
     *
     * @param size the raw size of text, in pixels.
     */
    public void setItemTextSize(int size) {
        mItemTextSize = size;
        for (TextView item : mItems) {
            item.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private void init() {
        mUIThreadId = android.os.Process.myTid();

        mItemCount = 0;
        setOrientation(VERTICAL);
        // Padding uses the spacing values at construction time, which are still 0 here, so later
        // setters do not change it.
        setPadding(mColumnSpacing, mRowSpacing, 0, 0);
        mAnimShow = AnimUtils.makePopupInAnim();
        mAnimShow.setAnimationListener(this);
        mAnimHide = AnimUtils.makePopupOutAnim();
        mAnimHide.setAnimationListener(this);
        // Starts hidden, matching mShown being false.
        setVisibility(GONE);
        mItems = new ArrayList<TextView>(DEFAULT_ITEM_COUNT);
    }

    /**
     * Creates and returns a {@link PopupMenu.ItemRow} to be filled the
     * {@link LinearLayout} of this menu.
     *
     * @return The newly created {@link PopupMenu.ItemRow} object.
     */
    public ItemRow newRow() {
        ItemRow row = new ItemRow(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Each row takes the row spacing current at this call, and stretches evenly through its
        // weight.
        params.bottomMargin = mRowSpacing;
        params.weight = 1.0f;
        row.setLayoutParams(params);
        super.addView(row);
        return row;
    }

    /**
     * Shows this popup screen with animation option.
     *
     * @param anim Set true to play a show animation, and set false to not.
     */
    public void show(final boolean anim) {
        if (android.os.Process.myTid() == mUIThreadId) {
            showFromUIThread(anim);
        } else {
            this.post(new Runnable() {
                @Override
                public void run() {
                    showFromUIThread(anim);
                }
            });
        }
    }

    private void showFromUIThread(boolean anim) {
        // Repeated show calls do nothing. Without this guard the show animation would restart.
        if (mShown) {
            return;
        }
        // A hide animation still running would make the menu GONE when it ends.
        clearAnimation();
        // Made visible before the animation starts so that the animation can be seen.
        setVisibility(VISIBLE);
        LogUtils.i("showFromUIThread");
        mShown = true;
        if (anim) {
            startAnimation(mAnimShow);
        }
    }

    /**
     * Hides this popup screen with animation option.
     *
     * @param anim Set true to play a hide animation, and set false to not.
     */
    public void hide(final boolean anim) {
        if (android.os.Process.myTid() == mUIThreadId) {
            hideFromUIThread(anim);
        } else {
            this.post(new Runnable() {
                @Override
                public void run() {
                    hideFromUIThread(anim);
                }
            });
        }
    }

    @Override
    public boolean isShown() {
        return mShown;
    }

    private void hideFromUIThread(boolean anim) {
        if (!mShown) {
            return;
        }
        // Cleared before the animation, so a show during a hide animation is accepted right away.
        mShown = false;
        if (anim) {
            // Visibility becomes GONE only in onAnimationEnd, once the hide animation finishes.
            startAnimation(mAnimHide);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Sets the visibility of item at position between VISIBLE and GONE.
     *
     * @param position The position of the item.
     * @param visible Set true to show, and false to hide.
     */
    public void setItemVisible(int position, boolean visible) {
        if (position >= 0 && position < mItems.size()) {
            mItems.get(position).setVisibility(visible ? VISIBLE : GONE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A completed show notifies the listener. A completed hide only removes the view from
        // layout.
        if (animation == mAnimHide) {
            setVisibility(GONE);
        } else if (animation == mAnimShow) {
            dispatchPopupAnimationEnd();
        }
    }

    /**
     * Dispatches pop-up animation end event.
     */
    public void dispatchPopupAnimationEnd() {
        if (mOnPopupAnimationListener != null) {
            mOnPopupAnimationListener.onPopupEnd();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * The element need to add via {@link #newRow()}. Add items via
     * {@link #addItem(CharSequence)} or {@link #addItem(CharSequence, int, int)}.
     */
    public class ItemRow extends LinearLayout {
        private ItemRow(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
        }

        /**
         * Adds an item to this row and specifies the width and height of layout
         * parameters.
         *
         * @param text The text of the item.
         * @param width Layout width of an item.
         * @param height Layout height of an item.
         * @return This Row.
         */
        public ItemRow addItem(CharSequence text, int width, int height) {
            TextView item = new TextView(getContext());
            LayoutParams params = new LayoutParams(width, height);
            params.rightMargin = mColumnSpacing;
            params.weight = 1.0f;
            item.setLayoutParams(params);
            item.setGravity(Gravity.CENTER);

            if (mItemBackgroundRes != null) {
                item.setBackgroundResource(mItemBackgroundRes);
            }

            item.setText(text);

            if (mItemTextColor != null) {
                item.setTextColor(mItemTextColor);
            }

            if (mItemTextSize != null) {
                item.setTextSize(TypedValue.COMPLEX_UNIT_PX, mItemTextSize);
            }

            // Positions count up across all rows in the order items are added, and they match the
            // indices in mItems that setItemVisible uses.
            item.setTag(mItemCount++);
            item.setOnClickListener(mOnClickListener);
            // Goes to ItemRow's parent method, so the item lands in this row, not in the menu.
            super.addView(item);
            mItems.add(item);
            return this;
        }

        /**
         * Adds an item to this row with a layout width of MATCH_PARENT and a
         * layout height of WRAP_CONTENT.
         *
         * @param text The text of the item.
         * @return This Row.
         */
        public ItemRow addItem(CharSequence text) {
            return addItem(text, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
    }
}
