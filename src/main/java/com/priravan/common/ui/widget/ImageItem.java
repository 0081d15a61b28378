package com.priravan.common.ui.widget;

import android.view.View;

/**
 * Holds the view of one row or cell of an {@link ImageListAdapter}; the adapter hands it back for
 * reuse when the list recycles that view.
 */
public class ImageItem {
    public final View itemView;

    public ImageItem(View itemView) {
        this.itemView = itemView;
    }
}
