/*
 * Base activity for a paged, pull-to-refresh list that keeps its rows in mData and shows load
 * state in a footer. initView must run first; it wires the list, footer and swipe layout to this
 * class as listener. Refresh and scroll-end both fetch through loadLvData, which calls the
 * subclass's getList on a worker thread and hands the result to lvHandler on the main thread. The
 * handler merges rows into mData, then stores one of the LISTVIEW_DATA_* codes as the ListView
 * tag. onScrollStateChanged reads that tag to decide whether to ask footLoadMore for another page.
 */
package net.ixvetor.app.base;

import static net.ixvetor.app.common.BaseUIHelper.LISTVIEW_ACTION_REFRESH;
import static net.ixvetor.app.common.BaseUIHelper.LISTVIEW_ACTION_SCROLL;
import static net.ixvetor.app.common.BaseUIHelper.LISTVIEW_DATA_EMPTY;
import static net.ixvetor.app.common.BaseUIHelper.LISTVIEW_DATA_FULL;
import static net.ixvetor.app.common.BaseUIHelper.LISTVIEW_DATA_LOADING;
import static net.ixvetor.app.common.BaseUIHelper.LISTVIEW_DATA_MORE;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ixvetor.app.AppException;
import net.ixvetor.app.AppManager;
import net.ixvetor.app.R;
import net.ixvetor.app.bean.ResultList;
import net.ixvetor.app.common.BaseStringUtils;
import net.ixvetor.app.common.BaseUIHelper;

/**
 * ListActivity 基础类
 */
public abstract class BaseListFragmentActivity<T> extends FragmentActivity implements
		SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	/**
	 * The one list given to getAdapter; the handler changes it in place and then notifies the
	 * adapter, so replacing the reference would disconnect the adapter.
	 */
	protected List<T> mData = new ArrayList<T>();
	private BaseAdapter mAdapter;
	private View mHeaderView; // 列表头
	protected View mFooterView; // 列表尾
	protected ListView mListView; // 列表对象
	protected TextView mFootTxt; // 列表尾 - 文本显示
	protected ProgressBar mFootProgress; // 列表尾 - 进度条
	/**
	 * Swipe layout; its spinner is stopped only when a REFRESH result arrives.
	 */
	protected SwipeRefreshLayout srefw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity with AppManager; onDestroy removes it again.
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	/** 初始化窗体 */
	protected void initView() {
		// Call after setContentView, because swipe_refresh_widget and base_list are looked up by
		// id in the current layout.
		mAdapter = getAdapter(mData);
		mHeaderView = getHeaderView(); // 列表头view
		srefw = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
		srefw.setColorScheme(R.color.base_color1, R.color.base_color2,
				R.color.base_color3, R.color.base_color4);
		mListView = (ListView) findViewById(R.id.base_list);
		mFooterView = getLayoutInflater().inflate(
				R.layout.base_load_more_layout, null);
		mFootTxt = (TextView) mFooterView.findViewById(R.id.more_loading_text);
		mFootProgress = (ProgressBar) mFooterView
				.findViewById(R.id.more_loading_progress);

		// Header and footer are added before setAdapter, which older ListView versions require.
		if (mHeaderView != null)
			mListView.addHeaderView(mHeaderView); // 把列表头添加到ListView之上
		mListView.addFooterView(mFooterView);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
		srefw.setOnRefreshListener(this);
	}

	public abstract BaseAdapter getAdapter(List<T> data); // 获取ListView对应的Adapter

	public abstract boolean isIdEquals(T t1, T t2); // 根据id判断当前T是否相等，用于防止重复加载

	/**
	 * The pageSize of the returned ResultList decides whether more pages are offered.
	 */
	public abstract ResultList<T> getList(String lastId, boolean isRefresh)
			throws AppException; // 获取ListView的对应的集合实体

	/**
	 * Runs on the main thread once the tag is LOADING; further scroll-end events are ignored until
	 * lvHandler resets the tag.
	 */
	public abstract void footLoadMore(List<T> data);// 尾部加载更多

	/************************* listView列表事件处理 开始 ***************************/
	/** 列表单击处理 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header and footer clicks are skipped; with a header, adapter position 3 maps to mData
		// index 2.
		if (view != mFooterView && mHeaderView != view) {
			if (mHeaderView != null)
				position--;
			onItemClick(position, mData.get(position));
		}
	}

	/**
	 * Empty hook for subclasses.
	 */
	public void onItemClick(int position, T data) {
	};

	/** listview滚动监听 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// An empty list never triggers loading more.
		if (mData.isEmpty())
			return;
		boolean scrollEnd = false;
		try {
			// The end is reached when the footer is the last visible row; an exception leaves
			// scrollEnd false.
			if (view.getPositionForView(mFooterView) == view
					.getLastVisiblePosition())
				scrollEnd = true;
		} catch (Exception e) {
		}

		// Only the MORE state starts a load, and switching to LOADING first stops repeat triggers.
		int mDataState = BaseStringUtils.toInt(mListView.getTag());
		if (scrollEnd && mDataState == LISTVIEW_DATA_MORE) {
			mListView.setTag(LISTVIEW_DATA_LOADING);
			mFootTxt.setText(R.string.base_loading);
			mFootProgress.setVisibility(View.VISIBLE);
			footLoadMore(mData);
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	protected View getHeaderView() {
		return null;
	}

	/************************* listView列表事件处理 结束 ***************************/

	/**
	 * 下拉刷新数据
	 */
	public void onRefresh() {
		// Refresh passes an empty lastId to start from the first page.
		loadLvData("", LISTVIEW_ACTION_REFRESH);
	}

	/**
	 * 
	 * @param lastId
	 *            分页标示，由于可能是不是int类型的，所以用string类型
	 * @param action
	 *            执行动作,刷新或滚动
	 */
	public void loadLvData(final String lastId, final int action) {
		// Handler() in the field initializer binds lvHandler to the main thread, so results come
		// back there while getList runs off it.
		new Thread() {
			public void run() {
				Message msg = new Message();
				// REFRESH and SCROLL give true; any other action, such as LISTVIEW_ACTION_INIT,
				// gives false.
				boolean isRefresh = false;
				if (action == LISTVIEW_ACTION_REFRESH
						|| action == LISTVIEW_ACTION_SCROLL)
					isRefresh = true;
				try {
					ResultList<T> list = getList(lastId, isRefresh);
					// The page size is never negative, so -1 in what marks a failure.
					msg.what = list.getPageSize();
					msg.obj = list;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;// 告知Handler当前的刷新动作（LISTVIEW_ACTION_REFRESH为刷新内容）
				lvHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 成功获取数据后，返回数据
	 */
	protected void returnResult() {

	}

	/** 监听异步任务的处理Handler */
	private Handler lvHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Any other action code leaves mData unchanged.
			if (msg.what >= 0) {
				ResultList<T> list = (ResultList<T>) msg.obj;
				// 判断listview滚动的动作
				switch (msg.arg1) {
				case LISTVIEW_ACTION_REFRESH: // 刷新
					// A refresh replaces the whole list.
					mData.clear();
					mData.addAll(list.getList());
					break;
				case LISTVIEW_ACTION_SCROLL: // 滚动
					// Rows whose isIdEquals matches a kept row are skipped, including repeats
					// within the same page: kept ids {1,2} plus page {2,3} adds only 3.
					if (mData.size() > 0) {
						for (T each : list.getList()) {
							boolean b = false;
							for (T local : mData) {
								if (isIdEquals(each, local)) {
									b = true;
									break;
								}
							}
							if (!b)
								mData.add(each);
						}
					} else {
						mData.addAll(list.getList());
					}

					break;
				}

				// Runs after mData is updated but before the adapter is notified.
				returnResult();

				// A page of 15 rows sets FULL, and a page of 20 or more sets MORE.
				if (msg.what < 20) {
					mListView.setTag(LISTVIEW_DATA_FULL);
					mAdapter.notifyDataSetChanged();
					mFootTxt.setText(R.string.base_load_full);
				} else if (msg.what >= 20) {
					mListView.setTag(LISTVIEW_DATA_MORE);
					mAdapter.notifyDataSetChanged(); // 刷新
					mFootTxt.setText(R.string.base_load_more);
				}
			} else if (msg.what == -1) {
				// 出现异常
				mListView.setTag(LISTVIEW_DATA_MORE);
				// After an error the tag goes back to MORE so the next scroll to the end retries;
				// the adapter is not notified.
				mFootTxt.setText(R.string.base_load_err);
			}
			// An empty adapter overrides every state above with EMPTY.
			if (mAdapter.getCount() == 0) {
				mListView.setTag(LISTVIEW_DATA_EMPTY);
				mFootTxt.setText(R.string.load_empty);
			}
			// The footer progress bar is hidden after every result.
			mFootProgress.setVisibility(View.GONE);
			if (msg.arg1 == BaseUIHelper.LISTVIEW_ACTION_REFRESH) {
				srefw.setRefreshing(false); // 取消刷新
			}
		}
	};

}
