/*
 * After the rows are drawn, draws the header of the section holding the first visible row over the
 * list's top edge. This happens only when pinning is on and the adapter, possibly wrapped for
 * header views, is a SectionedBaseAdapter.
 */
package com.ixvetor.plugin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 列表：设为固定组头时，把首个可见行所在组的组头画在顶部
 */
public class PinnedHeaderListView extends ListView {

	private boolean mShouldPin = true;
	private View mPinned;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinHeaders(boolean shouldPin) {
		mShouldPin = shouldPin;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter)
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		if (!mShouldPin || !(adapter instanceof SectionedBaseAdapter))
			return;
		SectionedBaseAdapter sections = (SectionedBaseAdapter) adapter;
		// List header views come before the adapter's rows, so their count is subtracted. While
		// one of them is at the top the position is negative and nothing is pinned.
		int position = getFirstVisiblePosition() - getHeaderViewsCount();
		if (position < 0 || position >= sections.getCount())
			return;
		// The previous pinned view is passed as convertView, so the adapter can reuse it on every
		// frame.
		mPinned = sections.getSectionHeaderView(sections.getSectionForPosition(position), mPinned, this);
		mPinned.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mPinned.layout(0, 0, getWidth(), mPinned.getMeasuredHeight());
		mPinned.draw(canvas);
	}
}
