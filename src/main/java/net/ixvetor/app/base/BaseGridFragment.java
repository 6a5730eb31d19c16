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
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ixvetor.app.AppException;
import net.ixvetor.app.R;
import net.ixvetor.app.bean.ResultList;
import net.ixvetor.app.common.BaseStringUtils;
import net.ixvetor.app.widget.GridViewWithHeaderAndFooter;

/**
 * GridView基Fragment类
 */
public abstract class BaseGridFragment<T> extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {
	// 适配器
	private BaseAdapter mAdapter;
	// GridView数据列表
	protected List<T> mData = new ArrayList<T>();
	// 头部视图
	private View mHeaderView;
	// 底部视图
	protected View mFooterView;
	// 底部文字
	protected TextView mFootTxt;
	// 底部进度条
	protected ProgressBar mFootProgress;
	// GridView控件
	protected GridViewWithHeaderAndFooter mGridView;
	// 下拉刷新控件
	protected SwipeRefreshLayout srefw;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 初始化view
		initView(view, savedInstanceState);
	}

	/**
	 * 加载view
	 * @param v view
	 * @param savedInstanceState This Bundle in which the fragment's state is most
     *        recently supplied in onSaveInstanceState(Bundle).
	 */
	protected void initView(View v, Bundle savedInstanceState) {
		// The adapter is built over the same mData list that the handler later changes in place,
		// so mData must never be reassigned.
		mAdapter = getAdapter(mData);
		mHeaderView = getHeaderView(getActivity().getLayoutInflater());
		// 1、下拉控件
		srefw = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_widget);
		srefw.setColorScheme(R.color.base_color1, R.color.base_color2,
				R.color.base_color3, R.color.base_color4);
		// 2、列表控件
		mGridView = (GridViewWithHeaderAndFooter) v
				.findViewById(R.id.base_grid);
		// The column count is read once from the subclass, when the view is created.
		mGridView.setNumColumns(getNumColumns());
		mFooterView = getActivity().getLayoutInflater().inflate(
				R.layout.base_load_more_layout, null);
		mFootTxt = (TextView) mFooterView.findViewById(R.id.more_loading_text);
		mFootProgress = (ProgressBar) mFooterView
				.findViewById(R.id.more_loading_progress);
		// 3、添加分页控件
		mGridView.addFooterView(mFooterView, null, false);
		if (mHeaderView != null) {
			mGridView.addHeaderView(mHeaderView, null, false);
		}
		// 4、设置适配器
		mGridView.setAdapter(mAdapter);
		mGridView.setOnScrollListener(this);
		mGridView.setOnItemClickListener(this);
		srefw.setOnRefreshListener(this);
		// The first load runs as a pull-down refresh. It replaces any data and stops
		// the refresh animation when done.
		loadLvData("", LISTVIEW_ACTION_REFRESH);
	}

	/**
	 * GridView item响应操作
	 * @param parent AdapterView对象
	 * @param view 被点击的实例
	 * @param position 被点击的索引
	 * @param id id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mHeaderView != null) {
			position -= getNumColumns();
		}
		onItemClick(position, mData.get(position));
	}

	/**
	 * GridView item响应由子类实现
	 * @param position 位置
	 * @param item 数据bean
	 */
	public void onItemClick(int position, T item) {

	}

	/**
	 * GridView 滑动状态变化时
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// There is nothing to page after while the list is empty; the first page comes only from a
		// refresh.
		if (mData.isEmpty())
			return;
		// 判断是否到达最底部
		boolean scrollEnd = false;
		// Load more is checked only once scrolling stops and the last adapter position, the
		// footer, is visible.
		if (scrollState == SCROLL_STATE_IDLE) {
			try {
				if (view.getLastVisiblePosition() == view.getCount() - 1)
					scrollEnd = true;
			} catch (Exception e) {
			}
		}
		// The grid tag holds the paging state, one of the LISTVIEW_DATA_ values.
		int mDataState = BaseStringUtils.toInt(mGridView.getTag());

		// 状态1：可加载更多，状态2：加载中
		if (scrollEnd && mDataState == LISTVIEW_DATA_MORE) {
			// Setting it to loading before footLoadMore stops later idle events from starting a second
			// load until the handler sets the tag again.
			mGridView.setTag(LISTVIEW_DATA_LOADING);
			mFootTxt.setText(R.string.base_loading);
			mFootProgress.setVisibility(View.VISIBLE);
			footLoadMore();
		}
	}

	/**
	 * 滑动时由子类实现
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 添加头部视图
	 * @param inflater 布局填充器
	 * @return 视图
	 */
	protected View getHeaderView(LayoutInflater inflater) {
		return null;
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		loadLvData("", LISTVIEW_ACTION_REFRESH);
	}

	/**
	 * GridView数据加载中
	 * 
	 * @param sinceId
	 *            标识，当前id
	 * @param handlerAction
	 *            操作
	 */
	public void loadLvData(final String sinceId, final int handlerAction) {
		// getList runs off the main thread. Results come back through lvHandler, so mData and the
		// views are touched only on the handler's thread.
		new Thread() {
			public void run() {
				Message msg = new Message();
				boolean isRefresh = false;
				// Refresh and scroll both pass isRefresh as true; any other action passes false.
				if (handlerAction == LISTVIEW_ACTION_REFRESH
						|| handlerAction == LISTVIEW_ACTION_SCROLL) {
					isRefresh = true;
				}
				try {
					ResultList<T> list = getList(sinceId, isRefresh);
					// what carries the page size reported by the result, and -1 marks a failure,
					// so a page size must never be negative.
					msg.what = list.getPageSize();
					msg.obj = list;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = handlerAction;// 告知handler当前请求消息类型
				lvHandler.sendMessage(msg);
			};
		}.start();
	}

	/**
	 * 设置列数方法
	 * @return 列数
	 */
	public abstract int getNumColumns();

	/**
	 * 设置适配器方法
	 * @param data 数据列表
	 * @return BaseAdapter 适配器
	 */
	public abstract BaseAdapter getAdapter(List<T> data);

	/**
	 * 加载更多方法
	 */
	public abstract void footLoadMore();

	/**
	 * 异步加载数据回调方法
	 * @param lastId lastId
	 * @param isRefresh 是否为刷新
	 * @return 结果列表
	 * @throws AppException 异常类
	 */
	public abstract ResultList<T> getList(String lastId, boolean isRefresh)
			throws AppException;

	/**
	 * 判断id是否相等方法
	 * @param obj1 对象1
	 * @param obj2 对象2
	 * @return 是否相等
	 */
	public abstract boolean isIdEquals(T obj1, T obj2);

	/**
	 * 列表数据加载后变化设置
	 */
	protected Handler lvHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what >= 0) {
				@SuppressWarnings("unchecked")
				ResultList<T> list = (ResultList<T>) msg.obj;
				// 处理下拉刷新，重置数据
				switch (msg.arg1) {
				case LISTVIEW_ACTION_REFRESH:// 下拉刷新
					mData.clear();// 先清除原有数据
					mData.addAll(list.getList());
					break;
				case LISTVIEW_ACTION_SCROLL:// 上拉刷新
					if (mData.size() > 0) {
						for (T item : list.getList()) {
							boolean b = false;
							for (T os : mData) {
								// New items matching an existing one by isIdEquals are dropped.
								// Each new item is compared against the whole list, so the cost
								// grows with list size times page size.
								if (isIdEquals(item, os)) {
									b = true;// 判断是否已经存在
									break;
								}
							}
							if (!b) {
								mData.add(item);
							}
						}
					} else {
						mData.addAll(list.getList());
					}
					break;
				default:
					break;
				}

				// A page size below 20 means the last page, and paging ends. A size of 20
				// keeps it open, so the next scroll to the bottom loads again.
				if (msg.what < 20) {// 如果返回的数据小于请求数量则显示加载完毕
					mGridView.setTag(LISTVIEW_DATA_FULL);
					mAdapter.notifyDataSetChanged();
					mFootTxt.setText(R.string.base_load_full);
				} else if (msg.what >= 20) {
					mGridView.setTag(LISTVIEW_DATA_MORE);
					mAdapter.notifyDataSetChanged();
					mFootTxt.setText(R.string.base_load_more);// 每页正好20条记才显示更多
				}
			} else if (msg.what == -1) {// 加载出现异常
				// After a failure paging reopens, so the next scroll to the bottom
				// retries; the data is left as it was.
				mGridView.setTag(LISTVIEW_DATA_MORE);
				mFootTxt.setText(R.string.base_load_err);
			}
			// 如果第一页都没有则加载数据默认头部加载为空
			if (mAdapter.getCount() == 0) {
				mGridView.setTag(LISTVIEW_DATA_EMPTY);
				mFootTxt.setText(R.string.load_empty);
			}
			mFootProgress.setVisibility(View.GONE);
			// Only a refresh stops the refresh animation; loads started by other actions leave it
			// alone.
			if (msg.arg1 == LISTVIEW_ACTION_REFRESH) {// 如果消息为下拉刷新触发则停止刷新动画
				srefw.setRefreshing(false);
			}
		}
	};
}
