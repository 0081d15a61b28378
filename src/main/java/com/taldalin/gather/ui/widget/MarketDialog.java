/*
 * Builds a title-less, animated dialog for an Activity with a custom MarketDialogView as its
 * content, set up through a chained Builder. The Builder constructor creates the dialog and view
 * at once and wires the positive, neutral, negative and title-exit clicks to internal handlers.
 * Those handlers dismiss the dialog through dismissSafe and then forward to whatever listener the
 * Builder holds at click time, so listeners may be set after construction. Every setter works on
 * the same dialog instance, and create simply hands it back.
 */
package com.taldalin.gather.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.taldalin.gather.R;
import com.taldalin.gather.ui.MarketBaseActivity;

/**
 * A Dialog that keeps its owning Activity so that dismissal can be skipped or routed through that
 * Activity's own handling.
 */
public class MarketDialog extends Dialog {

    private Activity mActivity;
    /**
     * Set by the Builder right after construction; it stays null if the dialog is built without
     * the Builder.
     */
    protected MarketDialogView mView;

    protected MarketDialog(Activity activity) {
        super(activity);
        mActivity = activity;

        // Window features must be requested before any content is set, so this runs in the
        // constructor ahead of the Builder's setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(mActivity.getDrawable(R.drawable.bg_dialog_body));
        getWindow().setWindowAnimations(R.style.DialogAnimation);

        // A touch outside the window cancels the dialog without running any of the Builder's
        // button listeners.
        setCanceledOnTouchOutside(true);
    }

    public Activity getActivity() {
        return mActivity;
    }

    public MarketDialogView getDialogView() {
        return mView;
    }

    /**
     * Does nothing when the activity is null or finishing. Otherwise it routes through
     * MarketBaseActivity.dismissDialogSafe when the activity is of that type, and falls back to a
     * plain dismiss for any other activity.
     */
    public void dismissSafe() {
        if (mActivity != null && !mActivity.isFinishing()) {
            if (mActivity instanceof MarketBaseActivity) {
                ((MarketBaseActivity) mActivity).dismissDialogSafe(this);
            } else {
                this.dismiss();
            }
        }
    }

    public static class Builder {
        /**
         * 点击确定按钮后是否关闭对话框
         */
        private boolean isClickPositiveClose = true;

        /**
         * Sets the flag read by the positive-button handler; when it is false, a positive click
         * runs the listener but leaves the dialog open. The negative and neutral handlers ignore
         * this flag.
         */
        public Builder setClickNegativeClose(boolean status) {
            isClickPositiveClose = status;
            return this;
        }

        /**
         * 对话框
         */
        public MarketDialog mDialog;
        private Activity mActivity;
        private DialogInterface.OnClickListener mPositiveClickListener; // 按钮1
        private DialogInterface.OnClickListener mNeutralClickListener; // 按钮2
        private DialogInterface.OnClickListener mNegativeClickListener; // 按钮3
        private View.OnClickListener mTitleExitClickListener; //关闭按钮
        /**
         * Builds the dialog and its view eagerly, so every setter below edits live state. Defaults
         * are an OK positive button, a hidden Cancel neutral button, and a Cancel negative button.
         */
        public Builder(Activity activity) {
            mActivity = activity;

            mDialog = new MarketDialog(activity);
            // The anonymous view asks the Builder for its width, so a Builder subclass can
            // override getDialogWidth to change it.
            mDialog.mView = new MarketDialogView(activity) {
                @Override
                public int getDialogWidth() {
                    return Builder.this.getDialogWidth();
                }
            };
            mDialog.mView.setPositiveButtonText(R.string.ok);
            mDialog.mView.setPositiveButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed before the listener runs, so the listener receives
                    // an already-dismissed dialog as its DialogInterface argument.
                    if (isClickPositiveClose) {
                        mDialog.dismissSafe();
                    }
                    // The listener field is read at click time, so setPositiveButtonListener can
                    // be called at any point before the click.
                    if (mPositiveClickListener != null) {
                        mPositiveClickListener.onClick(mDialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });

            mDialog.mView.setNeutralButtonText(R.string.cancel);
            mDialog.mView.setNeutralButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismissSafe();
                    if (mNeutralClickListener != null) {
                        mNeutralClickListener.onClick(mDialog, DialogInterface.BUTTON_NEUTRAL);
                    }
                }
            });
            // The neutral button keeps its text and handler but stays hidden until
            // setNeutralButtonVisible(true) is called.
            mDialog.mView.setNeutralButtonVisible(false);

            mDialog.mView.setNegativeButtonText(R.string.cancel);
            mDialog.mView.setNegativeButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismissSafe();
                    if (mNegativeClickListener != null) {
                        mNegativeClickListener.onClick(mDialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(mDialog.mView);
            // The width comes from the dlg_content_width dimension and the height wraps the
            // content; setDialogLayout can replace both later.
            mDialog.getWindow().setLayout(activity.getResources().getDimensionPixelSize(R.dimen.dlg_content_width), ViewGroup.LayoutParams.WRAP_CONTENT);

            // The exit handler dismisses first and then forwards the clicked view, not the dialog,
            // to the listener.
            mDialog.mView.setTitleExitClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    mDialog.dismissSafe();
                    if (mTitleExitClickListener != null) {
                        mTitleExitClickListener.onClick(view);
                    }
                }
            });
            mDialog.setContentView(mDialog.mView);
            mDialog.getWindow().setLayout(activity.getResources().getDimensionPixelSize(R.dimen.dlg_content_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        }


        public Builder setTitle(int resId) {
            mDialog.mView.setTitle(resId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            // A null title is ignored and the previous title is kept; the CharSequence setters for
            // button text and content text follow the same rule.
            if (title != null) {
                mDialog.mView.setTitle(title);
            }
            return this;
        }

        public Builder setTitleVisible(boolean visible) {
            mDialog.mView.setTitleVisible(visible);
            return this;
        }

        public Builder setTitleExitVisible(boolean visible) {
            mDialog.mView.setTitleExitVisible(visible);
            return this;
        }

        public Builder setTitleExitClickListener(View.OnClickListener clickListener) {
            mTitleExitClickListener = clickListener;
            return this;
        }

        /**
         * Returns void, so it cannot be used in a setter chain.
         */
        public void setLogoVisible(boolean visible) {
            mDialog.mView.setLogoVisible(visible);
        }

        public Builder setButtonsVisible(boolean visible) {
            mDialog.mView.setButtonsVisible(visible);
            return this;
        }

        public Builder setPositiveButtonText(int resId) {
            mDialog.mView.setPositiveButtonText(resId);
            return this;
        }

        public Builder setPositiveButtonText(CharSequence text) {
            if (text != null) {
                mDialog.mView.setPositiveButtonText(text);
            }
            return this;
        }

        public Builder setPositiveButtonListener(
                DialogInterface.OnClickListener listener) {
            mPositiveClickListener = listener;
            return this;
        }

        public Builder setPositiveButtonVisible(boolean visible) {
            mDialog.mView.setPositiveButtonVisible(visible);
            return this;
        }

        public Builder setNeutralButtonVisible(boolean visible) {
            mDialog.mView.setNeutralButtonVisible(visible);
            return this;
        }

        public Builder setNeutralButtonText(int resId) {
            mDialog.mView.setNeutralButtonText(resId);
            return this;
        }

        public Builder setNeutralButtonText(CharSequence text) {
            if (text != null) {
                mDialog.mView.setNeutralButtonText(text);
            }
            return this;
        }

        public Builder setNeutralButtonListener(
                DialogInterface.OnClickListener listener) {
            mNeutralClickListener = listener;
            return this;
        }

        public Builder setNegativeButtonVisible(boolean visible) {
            mDialog.mView.setNegativeButtonVisible(visible);
            return this;
        }

        public Builder setNegativeButtonText(int resId) {
            mDialog.mView.setNegativeButtonText(resId);
            return this;
        }

        public Builder setNegativeButtonText(CharSequence text) {
            if (text != null) {
                mDialog.mView.setNegativeButtonText(text);
            }
            return this;
        }

        public Builder setNegativeButtonListener(
                DialogInterface.OnClickListener listener) {
            mNegativeClickListener = listener;
            return this;
        }

        public Builder setTextContent(int resId) {
            mDialog.mView.setTextContent(resId);
            return this;
        }

        public Builder setTextContent(int resId, boolean scroll) {
            mDialog.mView.setTextContent(resId, scroll);
            return this;
        }

        public Builder setTextContent(CharSequence text) {
            if (text != null) {
                mDialog.mView.setTextContent(text);
            }
            return this;
        }

        /**
         * The scroll flag is passed on to the view unchanged.
         */
        public Builder setTextContent(CharSequence text, boolean scroll) {
            if (text != null) {
                mDialog.mView.setTextContent(text, scroll);
            }
            return this;
        }

        public Builder setContentView(View contentView) {
            mDialog.mView.setContentView(contentView);
            return this;
        }

        public Builder setContentView(View contentView,
                                      ViewGroup.LayoutParams layoutParams) {
            mDialog.mView.setContentView(contentView, layoutParams);
            return this;
        }


        /**
         * The listener is set on the dialog itself, so it fires for dismissSafe, button clicks and
         * outside-touch cancels alike.
         */
        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            mDialog.setOnDismissListener(onDismissListener);
            return this;
        }

        /**
         * Padding is applied to the dialog view, not to the window.
         */
        public Builder setPadding(int left, int top, int right, int bottom) {
            mDialog.mView.setPadding(left, top, right, bottom);
            return this;
        }

        /**
         * 设置分享弹框
         */
        public Builder setShareDialog() {
            mDialog.mView.setShareDialog();
            return this;
        }

        public Builder setLotteryDialog() {
            mDialog.mView.setLotteryDialog();
            return this;
        }


        /**
         * Replaces the window size set in the constructor, for example (MATCH_PARENT,
         * WRAP_CONTENT); it returns void, so it cannot be chained.
         */
        public void setDialogLayout(int width, int height) {
            mDialog.getWindow().setLayout(width, height);
        }

        /**
         * Returns the same instance on every call; it does not show the dialog, and setters called
         * after create still change it.
         */
        public MarketDialog create() {
            return mDialog;
        }


        /**
         * The default WRAP_CONTENT lets the view size itself; subclasses override this to fix a
         * pixel width.
         */
        protected int getDialogWidth() {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }
}
