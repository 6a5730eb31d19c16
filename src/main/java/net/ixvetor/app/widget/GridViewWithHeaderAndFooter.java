/*
 * Wraps whatever adapter is set in RowAdapter, which lays out header rows first, then the items
 * padded to whole rows, then footer rows. Adding a header or footer or changing the column count
 * sets the stored original adapter again, so the wrapper's counts are rebuilt. Header and footer
 * views sit in FullWidthLayout, which is measured to the grid's inner width so they span their row
 * above the filler cells.
 */
package net.ixvetor.app.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView whose header and footer views each take a whole row: a row is the view followed by
 * empty cells up to the column count, so with 2 columns and one header the first item is at 2.
 */
public class GridViewWithHeaderAndFooter extends GridView {

	private final List<View> headers = new ArrayList<View>();
	private final List<View> footers = new ArrayList<View>();
	private ListAdapter original;
	private int columns = 1;

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View v, Object data, boolean isSelectable) {
		headers.add(v);
		rewrap();
	}

	public void addFooterView(View v, Object data, boolean isSelectable) {
		footers.add(v);
		rewrap();
	}

	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		// AUTO_FIT or zero still counts as one column in the row arithmetic.
		columns = Math.max(1, numColumns);
		rewrap();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		original = adapter;
		super.setAdapter(adapter == null ? null : new RowAdapter(adapter));
	}

	private void rewrap() {
		// Before any adapter is set there is nothing to rebuild; the next setAdapter picks up the
		// new headers or columns.
		if (original != null)
			setAdapter(original);
	}

	/** Holds a header or footer at the grid's full width. */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int w = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
					- GridViewWithHeaderAndFooter.this.getPaddingLeft()
					- GridViewWithHeaderAndFooter.this.getPaddingRight();
			// The grid passes each cell a column-wide spec; this replaces it with the grid's width
			// less padding, never below 0.
			super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(w, 0), MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	private class RowAdapter extends BaseAdapter {
		private final ListAdapter adapter;

		RowAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			// Forwards changes from the wrapped adapter so the grid recounts its cells when the
			// items change.
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		private int headerCells() {
			return headers.size() * columns;
		}

		private int itemCells() {
			// Rounds the items up to whole rows: 5 items in 2 columns take 6 cells, and the last
			// of them is a filler.
			return (adapter.getCount() + columns - 1) / columns * columns;
		}

		@Override
		public int getCount() {
			// With 2 columns, 1 header, 3 items and 1 footer this gives 2 + 4 + 2 = 8 cells.
			// Positions 0–1 are the header row, 2–4 are items 0–2, 5 is a filler, and 6–7 are the
			// footer row.
			return headerCells() + itemCells() + footers.size() * columns;
		}

		/** index in the original adapter, or -1 for a header, footer or filler cell */
		private int itemIndex(int position) {
			int i = position - headerCells();
			return i >= 0 && i < adapter.getCount() ? i : -1;
		}

		@Override
		public Object getItem(int position) {
			int i = itemIndex(position);
			return i < 0 ? null : adapter.getItem(i);
		}

		@Override
		public long getItemId(int position) {
			int i = itemIndex(position);
			return i < 0 ? -1 : adapter.getItemId(i);
		}

		@Override
		public boolean isEnabled(int position) {
			int i = itemIndex(position);
			return i >= 0 && adapter.isEnabled(i);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			int i = itemIndex(position);
			// Header, footer and filler cells are kept out of view recycling, so a convertView
			// from an item is never handed to them.
			return i < 0 ? IGNORE_ITEM_VIEW_TYPE : adapter.getItemViewType(i);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int i = itemIndex(position);
			if (i >= 0)
				return adapter.getView(i, convertView, parent);
			View row = null;
			if (position < headerCells()) {
				row = headers.get(position / columns);
			} else if (position >= headerCells() + itemCells()) {
				row = footers.get((position - headerCells() - itemCells()) / columns);
			}
			// Only the first column of a header or footer row shows the view. The other cells are
			// blank views whose minimum height is the row view's current measured height.
			if (row == null || position % columns != 0) {
				View filler = new View(getContext());
				filler.setMinimumHeight(row == null ? 0 : row.getMeasuredHeight());
				return filler;
			}
			// A view can have only one parent, so the holder it already sits in is returned again
			// instead of wrapping it twice.
			if (row.getParent() instanceof FullWidthLayout) {
				return (View) row.getParent();
			}
			FullWidthLayout holder = new FullWidthLayout(getContext());
			holder.addView(row);
			return holder;
		}
	}
}
