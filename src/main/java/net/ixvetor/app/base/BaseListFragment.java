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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ixvetor.app.AppException;
import net.ixvetor.app.R;
import net.ixvetor.app.bean.ResultList;
import net.ixvetor.app.common.BaseStringUtils;

/**
 * Fragment基ListView抽象类
 */
public abstract class BaseListFragment<T> extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {
	// 适配器
	private BaseAdapter mAdapter;
	// ListView数据列表
	protected List<T> mData = new ArrayList<T>();
	// 头部视图
	private View mHeaderView;
	// 底部视图
	protected View mFooterView;
	// 底部文字
	protected TextView mFootTxt;
	// 底部进度条
	protected ProgressBar mFootProgress;
	// ListView控件
	protected ListView mListView;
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
	 * @param savedInstanceState This Bundle in which the fragment's state is
     *        most recently supplied in onSaveInstanceState(Bundle).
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
		mListView = (ListView) v.findViewById(R.id.base_list);
		mFooterView = getActivity().getLayoutInflater().inflate(
				R.layout.base_load_more_layout, null);
		mFootTxt = (TextView) mFooterView.findViewById(R.id.more_loading_text);
		mFootProgress = (ProgressBar) mFooterView
				.findViewById(R.id.more_loading_progress);
		// 3、添加分页控件
		mListView.addFooterView(mFooterView);
		if (mHeaderView != null) {
			mListView.addHeaderView(mHeaderView);
		}
		// 4、设置适配器
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
		srefw.setOnRefreshListener(this);
		// The first load runs as a pull-down refresh, which replaces any data and stops
		// the refresh animation when done.
		loadLvData("", LISTVIEW_ACTION_REFRESH);
	}

	/**
	 * ListView item响应操作
	 * @param parent AdapterView对象
	 * @param view 被点击的实例
	 * @param position 被点击的索引
	 * @param id id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header and footer rows also reach this listener. They are skipped, and with a header the
		// position is shifted down by one to index mData.
		if (view != mFooterView && mHeaderView != view) {
			if (mHeaderView != null) {
				position--;
			}
			onItemClick(position, mData.get(position));
		}
	}

	/**
	 * ListView item响应由子类实现
	 * @param position 位置
	 * @param item 数据bean
	 */
	public void onItemClick(int position, T item) {

	}

	/**
	 * ListView 滑动状态变化时
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mData.isEmpty())
			return;
		// 判断是否到达最底部
		boolean scrollEnd = false;
		// Any scroll state change counts here. Reaching the end means the footer row is the last
		// visible one.
		try {
			if (view.getPositionForView(mFooterView) == view
					.getLastVisiblePosition())
				scrollEnd = true;
		} catch (Exception e) {
		}
		// The list tag holds the paging state, one of the LISTVIEW_DATA_ values.
		int mDataState = BaseStringUtils.toInt(mListView.getTag());

		// 状态1：可加载更多，状态2：加载中
		if (scrollEnd && mDataState == LISTVIEW_DATA_MORE) {
			// Setting it to loading before footLoadMore blocks a second load until the handler sets
			// the tag again.
			mListView.setTag(LISTVIEW_DATA_LOADING);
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
	 * ListView数据加载中
	 * 
	 * @param lastId
	 *            标识，当前id
	 * @param handlerAction
	 *            操作
	 */
	public void loadLvData(final String lastId, final int handlerAction) {
		// getList runs off the main thread. The result goes back through lvHandler, so mData and
		// the views change only on the handler's thread.
		new Thread() {
			public void run() {
				Message msg = new Message();
				boolean isRefresh = false;
				if (handlerAction == LISTVIEW_ACTION_REFRESH
						|| handlerAction == LISTVIEW_ACTION_SCROLL) {
					isRefresh = true;
				}
				try {
					ResultList<T> list = getList(lastId, isRefresh);
					// what carries the reported page size and -1 marks a failure; arg1 keeps the
					// action so the handler knows whether to replace or append.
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
	 * 返回参数
	 */
	protected void returnResult() {

	}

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
								// Items matching an existing one by isIdEquals are skipped. Each
								// new item is compared with the whole list, so the cost grows with
								// list size times page size.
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
				// This is called after mData has been updated but before the adapter is notified,
				// and never on failure.
				returnResult();
				// Fewer than 20 means the last page. Exactly 20 keeps paging open, so the
				// next scroll to the bottom requests another page.
				if (msg.what < 20) {// 如果返回的数据小于请求数量则显示加载完毕
					mListView.setTag(LISTVIEW_DATA_FULL);
					mAdapter.notifyDataSetChanged();
					mFootTxt.setText(R.string.base_load_full);
				} else if (msg.what >= 20) {
					mListView.setTag(LISTVIEW_DATA_MORE);
					mAdapter.notifyDataSetChanged();
					mFootTxt.setText(R.string.base_load_more);// 每页正好20条记才显示更多
				}
			} else if (msg.what == -1) {// 加载出现异常
				// After a failure paging reopens so scrolling retries; data already shown
				// stays.
				mListView.setTag(LISTVIEW_DATA_MORE);
				mFootTxt.setText(R.string.base_load_err);
			}
			// 如果第一页都没有则加载数据默认头部加载为空
			if (mAdapter.getCount() == 0) {
				mListView.setTag(LISTVIEW_DATA_EMPTY);
				mFootTxt.setText(R.string.load_empty);
			}
			mFootProgress.setVisibility(View.GONE);
			if (msg.arg1 == LISTVIEW_ACTION_REFRESH) {// 如果消息为下拉刷新触发则停止刷新动画
				srefw.setRefreshing(false);
			}
		}
	};
}
