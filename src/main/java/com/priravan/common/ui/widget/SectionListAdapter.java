/*
 * Flattens sectioned data into list positions for SectionListView: each section is one header
 * position followed by its items, with no padding. findPosition resolves a flat position into a
 * section and an offset and caches it in mLastPositionInfo. Offset 0 is the header and offset k is
 * child k - 1. getItem, getContentItemViewType, getHolder, isEnabled and the SectionIndexer
 * methods read that cached result. setListView wires in the indexer, the pinned-header listener
 * and the header view only when the view is a SectionListView.
 */
package com.priravan.common.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.SectionIndexer;

/**
 * 带Header的列表View的数据适配器。请注意需要配合{@link SectionListView}使用。
 * <p/>
 * 列表View常常出现需要展示分组列表的情况，为了在滚动时仍可以让分组头悬浮在上端并且在新的分组进入时自动推出上一分组，需要使用{@link SectionListView}
 * 这个控件，而这个Adapter就是该控件的数据提供者。
 * <p/>
 * 本类负责将传入的子项信息封装成列表子项的ImageItem，并给出getView()方法的返回值。如果不需要图片缓存管理，仍然可以使用该Adapter作为一般的控件Adapter，无非会多一些不必要的计算。
 * <p/>
 * 特别地，在使用{@link AdapterView#setOnItemSelectedListener}时，触发的事件中如果不需要对无意义的项的点击事件生效，可以使用{@link #isEnabled}方法判断，其效果等同于{@link android.widget.ListAdapter#isEnabled(int)}。
 * 另一种处理方式为在传给{@link ImageReuseView}处处理，类似于已有方案，因为{@link ImageReuseView}不支持仅对点击事件禁用而图片正常展示的效果，对点击事件的处理只能交给调用方。
 * <p/>
 * {@link ImageItem}
 */
public abstract class SectionListAdapter extends ImageListAdapter implements SectionIndexer, SectionListView.OnPinnedHeaderChangeListener {
  /**
   * Holds -1 in every field until the first findPosition fills it; notifyDataSetChanged resets it
   * the same way.
   */
  private PositionInfo mLastPositionInfo = new PositionInfo(-1, -1, -1);
  protected static final int VIEW_TYPE_SECTION_HEADER = 4;

  static class PositionInfo {
    private int position;
    private int section;
    private int offset;

    PositionInfo(int position, int section, int offset) {
      this.position = position;
      this.section = section;
      this.offset = offset;
    }

    void set(int position, int section, int offset) {
      this.position = position;
      this.section = section;
      this.offset = offset;
    }
  }

  public SectionListAdapter(Context context) {
    super(context);
  }

  @Override
  public void setListView(AbsListView listView) {
    // The superclass binds any AbsListView; the section features are added only for
    // SectionListView.
    super.setListView(listView);
    if (listView instanceof SectionListView) {
      SectionListView sectionListView = (SectionListView) listView;
      sectionListView.setSectionIndexer(this);
      sectionListView.setOnPinnedHeaderChangeListener(this);
      sectionListView.setPinnedHeaderView(getPinnedHeaderView());
    }
  }

  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

    if (view instanceof SectionListView && visibleItemCount > 0)
      ((SectionListView) view).onScroll(firstVisibleItem, visibleItemCount, totalItemCount);
  }

  public int getItemCount() {
    Object[] sections = getSections();
    if (sections == null)
      return 0;
    int sectionCnt = sections.length;
    int ans = 0;
    // Each section adds its items plus one header, so sections of 2 and 3 items give 7 positions.
    // A null sections array gives 0.
    for (int i = 0; i < sectionCnt; i++) {
      ans += getItemCount(i);
      ans += 1;
    }
    return ans;
  }

  public Object getItem(int position) {
    findPosition(position);

    // Ensure the position belongs to a section.
    if (mLastPositionInfo.section < 0)
      return null;

    // Return header
    if (mLastPositionInfo.offset == 0)
      return getSections()[mLastPositionInfo.section];

    // The header takes offset 0, so the child index is offset - 1.
    return getItem(position, mLastPositionInfo.section, mLastPositionInfo.offset - 1);
  }

  public abstract Object getItem(int adjustPosition, int section, int sectionPosition);

  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * @see #android.widget.BaseAdapter.getViewTypeCount()
   */
  protected int getNonHeaderItemViewTypeCount() {
    return 1;
  }

  @Override
  protected final int getItemViewTypeCount() {
    return getNonHeaderItemViewTypeCount() + 1; // for header
  }

  /**
   * @see #android.widget.BaseAdapter.getItemViewType(int)
   */
  protected int getNonHeaderItemViewType(int adjustPosition, int section, int itemPosition) {
    return 3;
  }

  @Override
  protected final int getContentItemViewType(int position) {
    // Positions past the last section report type 1, headers report VIEW_TYPE_SECTION_HEADER, and
    // items take the subclass type with the child index.
    findPosition(position);

    // Ensure the position belongs to a section.
    if (mLastPositionInfo.section < 0)
      return 1;

    // Return header
    if (mLastPositionInfo.offset == 0)
      return VIEW_TYPE_SECTION_HEADER;

    return getNonHeaderItemViewType(position, mLastPositionInfo.section, mLastPositionInfo.offset - 1);
  }

  @Override
  protected ImageItem getHolder(int position, ImageItem reuse) {
    // Headers go to getSectionHeader and items go to the abstract getHolder with the child index.
    // Positions outside all sections return null.
    findPosition(position);
    final ImageItem holder;
    if (mLastPositionInfo.section >= 0) {
      if (mLastPositionInfo.offset == 0) {
        holder = getSectionHeader(position, mLastPositionInfo.section, reuse);
      } else {
        holder = getHolder(position, mLastPositionInfo.section, mLastPositionInfo.offset - 1, reuse);
      }
    } else {
      holder = null;
    }
    return holder;
  }

  public abstract View getPinnedHeaderView();

  protected abstract ImageItem getSectionHeader(int position, int section, ImageItem reuse);

  protected abstract ImageItem getHolder(int position, int section, int offset, ImageItem reuse);

  public abstract int getItemCount(int section);

  public boolean isEnabled(int position) {
    findPosition(position);
    // Headers and positions past the last section are disabled, and every item is enabled.
    return mLastPositionInfo.section >= 0
            && mLastPositionInfo.offset != 0;
  }

  public final int getPositionForSection(int section) {
    Object[] sections = getSections();
    int sectionCount = sections.length;
    if (section < 0 || section >= sectionCount)
      return -1;

    // Counts one header plus the items of each earlier section, so with sections of 2 and 3 items,
    // section 1 starts at 3. Out-of-range sections give -1.
    int ans = 0;
    for (int i = 0; i < section; ++i) {
      // header
      ans += 1;
      // items
      ans += getItemCount(i);
    }

    return ans;
  }

  public final int getOffsetSectionForPosition(int position) {
    // Returns the offset from the most recent lookup without resolving its argument. It matches
    // the position only after a call such as getSectionForPosition(position).
    return mLastPositionInfo.offset;
  }

  public final int getSectionForPosition(int position) {
    findPosition(position);
    return mLastPositionInfo.section;
  }

  private void findPosition(int position) {
    // Only the position is compared, so data changes need notifyDataSetChanged to clear the cache.
    if (position == mLastPositionInfo.position) {
      return; // pass computing
    }

    Object[] sections = getSections();
    int sectionCnt = sections.length;
    int localPosition = position;

    // With sections of 2 and 3 items and position 5: 5 is not 0, and 5 - 1 = 4 is not below 2, so
    // 4 - 2 = 2 carries on. In section 1, 2 - 1 = 1 is below 3, giving section 1, offset 2, child
    // 1.
    for (int i = 0; i < sectionCnt; i++) {
      // Section header check
      if (localPosition == 0) {
        mLastPositionInfo.set(position, i, 0);
        return;
      }
      localPosition -= 1;

      // Section item check
      int sectionCount = getItemCount(i);
      if (localPosition < sectionCount) {
        mLastPositionInfo.set(position, i, localPosition + 1);
        return;
      }
      localPosition -= sectionCount;
    }

    // Positions beyond all sections store section -1 and offset -1.
    mLastPositionInfo.set(position, -1, -1);
  }

  @Override
  public void notifyDataSetChanged() {
    // Section sizes may have changed, so the cached lookup is dropped before observers query
    // positions again.
    mLastPositionInfo.set(-1, -1, -1);
    super.notifyDataSetChanged();
  }

  /**
   * set the pinned header visible or not, default not implement.
   * Just for subclass override
   *
   * @param view target pinned header view
   * @param visibility visibility
   */
  protected void setSectionHeaderVisible(View view, int visibility) {
  }

  /**
   * @return an array of all sections in this list
   */
  public abstract Object[] getSections();
}
