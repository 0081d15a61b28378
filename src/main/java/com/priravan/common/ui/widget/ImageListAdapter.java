package com.priravan.common.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * Adapter whose rows are {@link ImageItem}s: getView asks {@link #getHolder} for the holder of a
 * position, handing in the one of the recycled view. Bound to its list through
 * {@link #setListView}, it receives the list's scroll events.
 * <p/>
 * View types below {@link #VIEW_TYPE_CONTENT_BASE} are the adapter's own (1 for a position outside
 * the content); {@link #getContentItemViewType} gives the others.
 */
public abstract class ImageListAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
        AdapterView.OnItemSelectedListener {
    /**
     * Content types start here, and getViewTypeCount is this plus getItemViewTypeCount: with 1
     * content type the count is 4 and the only content type is 3.
     */
    private static final int VIEW_TYPE_CONTENT_BASE = 3;

    private AbsListView mListView;

    public ImageListAdapter(Context context) {
    }

    /**
     * Binds this adapter to the list, as its scroll listener; null unbinds it from the last one.
     */
    public void setListView(AbsListView listView) {
        // Only a previous, different list loses its listener; binding the same list again keeps
        // it.
        if (mListView != null && mListView != listView) {
            mListView.setOnScrollListener(null);
        }
        mListView = listView;
        if (listView != null) {
            listView.setOnScrollListener(this);
        }
    }

    public abstract int getItemCount();

    @Override
    public int getCount() {
        return getItemCount();
    }

    protected int getItemViewTypeCount() {
        return 1;
    }

    /**
     * With several content types, return values from 3 up to 2 + getItemViewTypeCount().
     */
    protected int getContentItemViewType(int position) {
        return VIEW_TYPE_CONTENT_BASE;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_CONTENT_BASE + getItemViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return getContentItemViewType(position);
    }

    protected abstract ImageItem getHolder(int position, ImageItem reuse);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageItem reuse = null;
        // A recycled view is offered for reuse only when its tag is an ImageItem; otherwise
        // getHolder gets null.
        if (convertView != null && convertView.getTag() instanceof ImageItem) {
            reuse = (ImageItem) convertView.getTag();
        }
        ImageItem holder = getHolder(position, reuse);
        if (holder == null) {
            return null;
        }
        // This tag is what the next getView reads back as the holder to reuse.
        holder.itemView.setTag(holder);
        return holder.itemView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
