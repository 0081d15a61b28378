/*
 * Flattens sectioned data into grid adapter positions for SectionGridView. Each section takes one
 * full row of colCnt header slots, followed by its items padded up to a multiple of colCnt, so
 * each section begins at a multiple of colCnt. findPosition resolves a flat position into a
 * section and an in-section offset and caches the result in mLastPositionInfo, which getItem,
 * getContentItemViewType, getHolder, isEnabled and getSectionForPosition read right after calling
 * it. The column count comes from the bound grid, so setGridView (or setListView) must run before
 * any count or lookup. onItemSelected uses isEnabled to step keyboard selection past header and
 * padding slots.
 */
package com.priravan.common.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.SectionIndexer;

/**
 * 带Header的网格View的数据适配器。请注意需要配合{@link SectionGridView}使用。
 * <p/>
 * 网格View常常出现需要展示分组网格图片的情况，为了在滚动时仍可以让分组头悬浮在上端并且在新的分组进入时自动推出上一分组，需要使用{@link SectionGridView}
 * 这个控件，而这个Adapter就是该控件的数据提供者。
 * <p/>
 * 本类负责将传入的子项信息封装成网格子项的ImageItem，并给出getView()方法的返回值。如果不需要图片缓存管理，仍然可以使用该Adapter作为一般的控件Adapter，无非会多一些不必要的计算。
 * <p/>
 * 特别地，在使用{@link AdapterView#setOnItemSelectedListener}时，触发的事件中如果不需要对无意义的项的点击事件生效，可以使用{@link #isEnabled}方法判断，其效果等同于{@link android.widget.ListAdapter#isEnabled(int)}。
 * 另一种处理方式为在传给{@link ImageReuseView}处处理，类似于已有方案，因为{@link ImageReuseView}不支持仅对点击事件禁用而图片正常展示的效果，对点击事件的处理只能交给调用方。
 * <p/>
 * {@link ImageItem}
 */
public abstract class SectionGridAdapter extends ImageListAdapter implements SectionIndexer, SectionGridView.OnPinnedHeaderChangeListener {
  /**
   * Header slots report this type, and getItemViewTypeCount reserves one type beyond the
   * subclass's count for it.
   */
  protected static final int VIEW_TYPE_SECTION_HEADER = 4;

  /**
   * Result of the last findPosition call. It holds the flat position, its section (-1 past the
   * end), the offset within that section counting the header slots first, and the column count it
   * was computed with.
   */
  class PositionInfo {
    private int position;
    private int section;
    private int offset;
    private int colCnt;

    PositionInfo(int position, int section, int offset, int colCnt) {
      this.position = position;
      this.section = section;
      this.offset = offset;
      this.colCnt = colCnt;
    }

    void set(int position, int section, int offset, int colCnt) {
      this.position = position;
      this.section = section;
      this.offset = offset;
      this.colCnt = colCnt;
    }

    /**
     * 在当前子项上显示的列数
     * 如果大于等于0，说明当前位置在标题
     */
    public int getPositionInSectionHeader() {
      // Offsets 0 to colCnt - 1 are the header row, and the offset is returned as the column
      // index. For section -1 the offset is -1, so this gives -1.
      return (offset >= 0 && offset < colCnt) ? offset : -1;
    }

    /**
     * 这里是列子项在整个section中的真实位置
     * 如果大于等于0，说明当前位置对应于列子项位置
     */
    public int getChildPosition() {
      // Subtracts the header row, so with 3 columns offset 7 is child index 4. The result can be
      // at or past getItemCount(section) when the slot is padding. For offset -1 (no section) it
      // returns -1.
      return offset < colCnt ? -1 : (offset - colCnt);
    }
  }

  /**
   * Holds -1 in every field until the first findPosition fills it.
   */
  private PositionInfo mLastPositionInfo = new PositionInfo(-1, -1, -1, -1);
  private SectionGridView mGridView;
  private int mCurrentSelection = -1; // 当前手动选中的位置，使用 Padding 填充后的位置信息

  public SectionGridAdapter(Context context) {
    super(context);
  }

  /**
   * get target GridView
   */
  public SectionGridView getGridView() {
    return mGridView;
  }

  /**
   * Set target grid view that need enable header
   */
  @Override
  public void setListView(AbsListView listView) {
    // null unbinds (SectionGridView.setAdapter when it takes another adapter).
    if (listView == null) {
      super.setListView(null);
      return;
    }
    // Any other view type is rejected, because the column count and header pinning come from
    // SectionGridView.
    if (!(listView instanceof SectionGridView))
      throw new IllegalArgumentException(getClass().getName() + " work with SectionGridViewV2 only!");

    setGridView((SectionGridView) listView);
  }

  /**
   * Set target grid view that need enable header
   */
  public void setGridView(SectionGridView gridView) {
    // mGridView is assigned before the superclass binding, so getColumnCount works from here on.
    // The grid then takes this adapter as its section indexer and pinned-header listener, and
    // receives the header view from the subclass.
    mGridView = gridView;
    super.setListView(mGridView);
    mGridView.setSectionIndexer(this);
    mGridView.setOnPinnedHeaderChangeListener(this);
    mGridView.setPinnedHeaderView(getPinnedHeaderView());
  }

  /**
   * Every count and lookup depends on this, so they throw IllegalStateException until a grid is
   * bound.
   */
  private int getColumnCount() {
    if (mGridView == null)
      throw new IllegalStateException("Target " + SectionGridView.class.getName() + " is necessary for calculating item count. Please set it via setGridView(" + SectionGridView.class.getName() + " v)");
    return mGridView.getNumColumns();
  }

  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

    // Pinned-header updates are forwarded only when at least one item is visible.
    if (view instanceof SectionGridView && visibleItemCount > 0)
      ((SectionGridView) view).onScroll(firstVisibleItem, visibleItemCount, totalItemCount);
  }

  /**
   * for {@link ImageListAdapter}
   *
   * @return 一共包含多少列标题和子项
   */
  public int getItemCount() {
    // Each section adds a header row plus its padded item count. With 3 columns and sections of 4
    // and 2 items this is 3 + 6 + 3 + 3 = 15. A null sections array gives 0.
    Object[] sections = getSections();
    if (sections == null)
      return 0;
    int sectionCnt = sections.length;
    int colCnt = getColumnCount();
    int ans = 0;
    for (int i = 0; i < sectionCnt; i++) {
      ans += colCnt + getActualItemCount(i);
    }
    return ans;
  }

  /**
   * for {@link ImageListAdapter}
   *
   * @return 对应当前 section 包含多少列子项 (总是为列数的整数倍)
   */
  public int getActualItemCount(int section) {
    // Rounds up to whole rows: 4 items in 3 columns give 4 + 3 - 1 = 6. 0 items give 0, so an
    // empty section is only its header row.
    int colCount = getColumnCount();
    int realCount = getItemCount(section);
    int mod = realCount % colCount;
    if (mod == 0)
      return realCount;
    else
      return realCount + colCount - mod;
  }

  /**
   * 由位置获取具体对象
   *
   * @param position 经过调整的位置
   * @return 数据对象，有可能标题是什么或者子项是什么，都视具体情况而定
   * @see #getItem(int, int, int)
   */
  public Object getItem(int position) {
    // Header slots return the section object, and real child slots go to the subclass with the
    // index inside the section. Padding slots go to getEmptyItem, and positions past the last
    // section return null.
    findPosition(position);

    // Ensure the position belongs to a section.
    if (mLastPositionInfo.section < 0)
      return null;

    final int localPosition = mLastPositionInfo.getPositionInSectionHeader();
    if (localPosition >= 0) { // This is a header.
      return getSections()[mLastPositionInfo.section];
    }

    // Otherwise, get the child item of the section.
    final int offset = mLastPositionInfo.getChildPosition();
    if (offset >= 0) {
      return getActualItem(position, mLastPositionInfo.section, offset);
    } else {
      return null;
    }
  }

  /**
   * 获取对应子项给定实际位置下的对象
   *
   * @param adjustPosition 在所有实际位置 (包括标题) 参与的情况下真正的相对位置
   * @param section 对应标题的序号
   * @param position 对应子项在当前section参与的情况下真实的相对位置
   * @return 对应子项对象，如果不存在则为空
   * @see #getEmptyItem(int, int, int)
   */
  public Object getActualItem(int adjustPosition, int section, int position) {
    // Indexes at or beyond the real item count are padding slots that fill out the section's last
    // row.
    if (position >= getItemCount(section))
      return getEmptyItem(adjustPosition, section, position);
    return getItem(adjustPosition, section, position);
  }

  /**
   * 获取对应子项给定实际位置下的对象
   *
   * @param adjustPosition 在所有实际位置 (包括标题) 参与的情况下真正的相对位置
   * @param section 对应标题的序号
   * @param position 对应子项在当前section参与的情况下真实的相对位置
   * @return 对应子项对象
   */
  public abstract Object getItem(int adjustPosition, int section, int position);

  /**
   * 获取对应子项给定实际位置下的对象
   *
   * @param adjustPosition 在所有实际位置 (包括标题) 参与的情况下真正的相对位置
   * @param section 对应标题的序号
   * @param position 对应子项在当前section参与的情况下真实的相对位置
   * @return 对应子项对象
   */
  public Object getEmptyItem(int adjustPosition, int section, int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * 由外界提供当前adapter类型计数
   * @see #android.widget.BaseAdapter.getViewTypeCount()
   */
  protected int getNonHeaderItemViewTypeCount() {
    return 1;
  }

  @Override
  protected final int getItemViewTypeCount() {
    return 1 + getNonHeaderItemViewTypeCount(); // for header
  }

  /**
   * 由外界提供对应子项的类型标记
   * @see #android.widget.BaseAdapter.getItemViewType(int)
   */
  protected int getNonHeaderItemViewType(int adjustPosition, int section, int position) {
    return 3;
  }

  @Override
  protected final int getContentItemViewType(int position) {
    // Positions past the last section report type 1 and header slots report
    // VIEW_TYPE_SECTION_HEADER. Child slots, padding included, take the subclass type together
    // with the child index.
    findPosition(position);

    // Ensure the position belongs to a section.
    if (mLastPositionInfo.section < 0)
      return 1;

    int localPosition = mLastPositionInfo.getPositionInSectionHeader();
    if (localPosition >= 0) { // header
      return VIEW_TYPE_SECTION_HEADER;
    }
    localPosition = mLastPositionInfo.getChildPosition();

    return getNonHeaderItemViewType(position, mLastPositionInfo.section, localPosition);
  }

  @Override
  protected ImageItem getHolder(int position, ImageItem reuse) {
    // Uses the same three-way split as getItem. Header slots pass their column index to
    // getSectionHeader, padding slots go to getEmptyHolder and real children go to the abstract
    // getHolder. Positions outside all sections get null.
    findPosition(position);
    final ImageItem holder;
    if (mLastPositionInfo.section >= 0) {
      final int localPosition = mLastPositionInfo.getPositionInSectionHeader();
      if (localPosition >= 0) { // This is a header
        holder = getSectionHeader(position, mLastPositionInfo.section, localPosition, reuse);
      } else {
        final int offset = mLastPositionInfo.getChildPosition();
        if (offset >= getItemCount(mLastPositionInfo.section)) {
          holder = getEmptyHolder(position, mLastPositionInfo.section, offset, reuse);
        } else {
          holder = getHolder(position, mLastPositionInfo.section, offset, reuse);
        }
      }
    } else {
      holder = null;
    }
    return holder;
  }

  public abstract View getPinnedHeaderView();

  protected abstract ImageItem getSectionHeader(int position, int section, int localPosition, ImageItem reuse);

  protected abstract ImageItem getHolder(int position, int section, int offset, ImageItem reuse);

  /**
   * 对应给定section中子项个数
   *
   * @param section 给定数据块序号，不包括标题数量
   * @return 该数据块中包含子项个数
   */
  public abstract int getItemCount(int section);

  protected abstract ImageItem getEmptyHolder(int position, int section, int offset, ImageItem reuse);

  public boolean isEnabled(int position) {
    findPosition(position);
    return isEnabled(position, mLastPositionInfo.section, mLastPositionInfo.getChildPosition(), mLastPositionInfo.getPositionInSectionHeader());
  }

  /**
   * adapter 中各个子项是否有效的判定 (只有非分割行才有效)
   * 
   * @param position 对应位置
   * @param section 对应节点，如果是分割区，则为-1
   * @param offset 对应位置在该标题下所有子项中的偏移，如果对应位置为标题则为-1
   * @param actualOffset 在该标题中的偏移
   * @return true为有效，false为无效
   */
  public boolean isEnabled(int position, int section, int offset, int actualOffset) {
    // True only for a real child, one that is inside a section, is not a header slot and lies
    // below the real item count, so header rows and padding are disabled. Callers pass the child
    // index as offset and the header column as actualOffset.
    return section >= 0 && actualOffset < 0 && offset < getItemCount(section);
  }

  public final int getPositionForSection(int section) {
    Object[] sections = getSections();
    int sectionCount = sections.length;
    if (section < 0 || section >= sectionCount)
      return -1;

    // Sums the header row and padded items of every earlier section. With 3 columns and a first
    // section of 4 items, section 1 starts at 3 + 6 = 9. Out-of-range sections give -1.
    int ans = 0, colCnt = getColumnCount();
    for (int i = 0; i < section; ++i) {
      ans += getActualItemCount(i) + colCnt;
    }

    return ans;
  }

  public final int getSectionForPosition(int position) {
    findPosition(position);
    // This is -1 when the position lies past the last section.
    return mLastPositionInfo.section;
  }

  /**
   * get adjust posistion by target grid view
   *
   * @return adjust posistion, -1 indicate grid view not found
   */
  public int getAdjustPosition(int position) {
    final SectionGridView gridView = getGridView();
    return gridView == null ? -1 : gridView.getAdjustPosition(position);
  }

  private void findPosition(int position) {
    // The cache is reused only when both position and column count match, since a different column
    // count moves every slot. Data changes are not detected here; notifyDataSetChanged clears the
    // cache for that.
    if (position == mLastPositionInfo.position && getColumnCount() == mLastPositionInfo.colCnt) {
      return; // pass computing
    }

    Object[] sections = getSections();
    int sectionCnt = sections.length;
    int localPosition = position;

    int colCnt = getColumnCount();

    // Walks the sections in order, subtracting each header row and padded item block until the
    // position falls inside one. With 3 columns, sections of 4 and 2 items, and position 7: 7 is
    // not a header, and 7 - 3 = 4 is below 6. So it is section 0, offset 7, child 4, which is a
    // padding slot.
    for (int i = 0; i < sectionCnt; i++) {
      // Section header check
      if (localPosition >= 0 && localPosition < colCnt) {
        mLastPositionInfo.set(position, i, localPosition, colCnt);
        return;
      }

      // Remove header offset
      localPosition -= colCnt;

      // Section item check
      int sectionCount = getActualItemCount(i);
      if (localPosition < sectionCount) {
        // The stored offset adds the header row back, so it counts from the section's first header
        // slot.
        mLastPositionInfo.set(position, i, localPosition + colCnt, colCnt);
        return;
      }
      localPosition -= sectionCount;
    }

    // Positions beyond all sections store section -1 and offset -1.
    mLastPositionInfo.set(position, -1, -1, colCnt);
  }

  /**
   * 根据当前选中位置调整要选中的下一个子项
   * @see #android.widget.AdapterView.OnItemSelectedListener
   */
  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    // A negative position clears the tracked selection without notifying the superclass.
    if (position < 0) {
      mCurrentSelection = -1;
      return;
    } else if (position == mCurrentSelection) {
      // The current selection again: the listener is told once and nothing moves.
      super.onItemSelected(parent, view, mCurrentSelection, id);
      return;
    }

    int prevSelection = mCurrentSelection;
    findPosition(position);
    mCurrentSelection = position; // 传入位置所对应位即当前选中位置
    // 可跳过标题不可选的子项
    if (!isEnabled(position)) {
      // The selection landed on a header or padding slot. The direction comes from comparing the
      // rows of the previous and new selection, and the selection steps that way until it finds an
      // enabled slot. The superclass is not notified on this path.
      int colCnt = getColumnCount();
      int prevRow = prevSelection / colCnt;
      int currRow = mCurrentSelection / colCnt;
      final int max = getItemCount();
      // Having no previous selection counts as moving down. With 3 columns and sections of 4 and 2
      // items, moving down from 4 onto padding slot 7 steps 7 → 10 (a header) → 13, a real item,
      // which is then selected.
      if (prevSelection == -1 || currRow > prevRow) {
        // 向下跳到非标题行
        do {
          mCurrentSelection += colCnt; // 移动到下一行
          // 没有可选子项不跳转
          if (mCurrentSelection >= max) {
            // Running past the end restores the previous selection and passes focus to the next
            // focusable view below, if there is one.
            mCurrentSelection = prevSelection;
            mGridView.setSelection(prevSelection);
            // 如果没有可选子项则跳至下一控件
            View focus = getGridView().focusSearch(View.FOCUS_DOWN);
            if (focus != null) {
              focus.requestFocus();
            }
            return;
          }
        } while (!isEnabled(mCurrentSelection));
      } else if (currRow < prevRow) { // 向上跳到非标题行
        do {
          mCurrentSelection -= colCnt; // 移动到上一行
          // 顶部无可选子项不跳转
          if (mCurrentSelection < 0) {
            // Same as the downward case, but toward position 0, using FOCUS_UP.
            mCurrentSelection = prevSelection;
            mGridView.setSelection(prevSelection);
            // 如果没有可选子项则跳至下一控件
            View focus = getGridView().focusSearch(View.FOCUS_UP);
            if (focus != null) {
              focus.requestFocus();
            }
            return;
          }
        } while (!isEnabled(mCurrentSelection));
      } else if (mCurrentSelection > prevSelection) { // 向右跳到非标题子项
        // Stepping right stays within the current row, and within the last position when this row
        // is the final one.
        int rowEnd = Math.min((currRow + 1) * colCnt - 1, max - 1);
        do {
          mCurrentSelection += 1; // 移动到当前行下一列
          // 当前行右侧无可选子项不跳转
          if (mCurrentSelection > rowEnd) {
            mCurrentSelection = prevSelection;
            mGridView.setSelection(prevSelection);
            // 如果没有可选子项则跳至下一控件
            View focus = getGridView().focusSearch(View.FOCUS_RIGHT);
            if (focus != null) {
              focus.requestFocus();
            }
            return;
          }
        } while (!isEnabled(mCurrentSelection));
      } else { // 向左跳到非标题子项
        // Stepping left stops at the first column of the current row.
        int rowStart = currRow * colCnt;
        do {
          mCurrentSelection -= 1; // 移动到当前行上一列
          // 当前行左侧无可选子项不跳转
          if (mCurrentSelection < rowStart) {
            mCurrentSelection = prevSelection;
            mGridView.setSelection(prevSelection);
            // 如果没有可选子项则跳至下一控件
            View focus = getGridView().focusSearch(View.FOCUS_LEFT);
            if (focus != null) {
              focus.requestFocus();
            }
            return;
          }
        } while (!isEnabled(mCurrentSelection));
      }
      // Only the adjusted position is handed to the grid here.
      mGridView.setSelection(mCurrentSelection);
    } else {
      // An enabled position is reported to the superclass unchanged.
      super.onItemSelected(parent, view, mCurrentSelection, id);
    }
  }

  /**
   * 当没有任何子项被选中时，清除当前位置标志
   * @see #android.widget.AdapterView.OnItemSelectedListener
   */
  @Override
  public void onNothingSelected(AdapterView<?> parent) {
    // With no previous selection, the next onItemSelected that lands on a disabled slot is treated
    // as moving down.
    mCurrentSelection = -1;
    super.onNothingSelected(parent);
  }

  @Override
  public void notifyDataSetChanged() {
    // Section sizes may have changed, so the cached lookup is dropped before observers query
    // positions again.
    mLastPositionInfo.set(-1, -1, -1, -1);
    super.notifyDataSetChanged();
  }

  /**
   * @return an array of all sections in this list
   */
  public abstract Object[] getSections();
}
