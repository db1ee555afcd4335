/*
 * Shows a channel's content in a pull-to-refresh list or a grid, with a row of sub-channel tabs
 * above it. onCreate wires the views, then a worker thread fetches the children of the "ChannelId"
 * extra and posts message 0 to uiHandler, which builds the tabs. The selected tab's slide-bar
 * animation ends in setupListType and loadData. loadData and listMoreBtnOnClick fetch through the
 * current BaseListType on worker threads, writing items and pageNo, then post to loadHandler,
 * which rebuilds the adapter, top header and footer on the main thread. initHandler and
 * setupListType must both run before any load.
 */
package com.calbedor.scga;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.channel.ChannelManager;
import com.calbedor.listdata.ArticleInfo;
import com.calbedor.listdata.ChannelData;
import com.calbedor.listtype.BaseListType;
import com.calbedor.listtype.ListTypeRegistry;
import com.calbedor.listtype.OfficialweiboList;
import com.calbedor.scga.adapters.ListTypeAdapter;
import com.calbedor.util.AppUtils;
import com.calbedor.util.Constants;
import com.calbedor.util.Defaults;
import com.calbedor.util.LogUtils;
import com.calbedor.util.TextUtils2;
import com.calbedor.widget.CMyListView;
import com.calbedor.widget.CMyRefreshListView;
import com.calbedor.widget.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表基本功能的类
 * 
 */
public class ListBaseActivity extends Activity implements OnRefreshListener {
	/**
	 * 栏目导航层
	 */
	FrameLayout columnNavi;

	/**
	 * 栏目横向滚动视图
	 */
	HorizontalScrollView columnScrollView;

	/**
	 * 栏目下方滑块
	 */
	ImageView columnSlideBar;

	/**
	 * 栏目标题容器
	 */
	LinearLayout columnTitleLayout;

	/**
	 * 栏目下方滑块的移动动画
	 */
	private TranslateAnimation slideAnimation;
	/**
	 * 滑块移动类型
	 */
	private Interpolator slideInterpolator;

	/**
	 * 列表视图（具有下拉刷新功能）
	 */
	protected CMyRefreshListView refreshListView;

	/**
	 * 列表ListView
	 */
	protected ListView listView;

	/**
	 * 九宫格GridView
	 */
	protected GridView gridView;

	/**
	 * listView或gridView的适配器
	 */
	protected Adapter adapter;

	/**
	 * 顶部刷新进度条
	 */
	protected ProgressBar progressBar;

	/**
	 * View - 首次加载提示“数据加载中，请稍等”背景
	 */
	protected RelativeLayout loadingLayout;

	/**
	 * 刷新按钮
	 */
	protected ImageView refreshButton;

	/**
	 * 九宫格底部的加载进度条
	 */
	protected RelativeLayout gridLoadingLayout;

	/**
	 * 底部更多是否已添加
	 */
	protected boolean footerAdded;

	/**
	 * bottom more layout
	 */
	private View moreLayout;

	/**
	 * 查看更多按钮
	 */
	Button showMoreButton;

	/**
	 * 栏目ID
	 */
	protected int channelId = 0;

	/**
	 * 栏目类型
	 */
	protected String channelType = "";

	/**
	 * 列表项
	 */
	protected List items = null;

	/**
	 * listview or gridview 顶部层
	 */
	protected View topHeadView = null;

	/**
	 * listview or gridview 底部层
	 */
	protected View bottomMoreView = null;

	/**
	 * 列表加载器
	 */
	protected BaseListType listType = null;

	/**
	 * 网络处理事件句柄
	 */
	protected Handler loadHandler = null;

	int counter = 0;

	/**
	 * 是否显示头部
	 */
	boolean headerShown = false;

	/**
	 * 顶部层显示并已从列表项中移除的项数
	 */
	int topHeadCount = 0;

	/**
	 * 传入的栏目ID
	 */
	protected int initialChannelId = 0;

	/**
	 * 当前选中点索引
	 */
	protected int currentPoint = 0;

	/**
	 * 子栏目列表
	 */
	List columnList = new ArrayList();

	/**
	 * 屏幕宽度
	 */
	public int screenWidth = 320;

	/**
	 * 现在选中的栏目
	 */
	View selectedColumnView;

	/**
	 * 当前页码
	 */
	public int pageNo = 1;

	/**
	 * 判断当前是不是更多栏目
	 */
	protected boolean isMoreColumn = false;

	/**
	 * ui句柄
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// This runs on the main thread, so views may be built here; the child-channel thread
			// in onCreate sends message 0 whether its fetch succeeded or failed.
			if (msg.what == 0) {
				// 子栏目加载完成，生成栏目导航
				buildColumns();
			}
		}
	};
	/**
	 * 头条栏目选中监听
	 */
	View.OnClickListener columnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			selectColumn(v);
		}
	};

	/**
	 * 选择栏目
	 * 
	 * @param v
	 */
	private void selectColumn(View v) {
		// 添加对于子栏目的处理
		if (v == null || v.getTag(R.string.chnl_id_tag) == null
				|| v.getTag(R.string.chnl_id_tag).toString().equals(""))
			return;

		// The id tag holds an Integer (the channel id, or initialChannelId for the "更多" tab), so
		// toString followed by parseInt round-trips it.
		channelId = Integer.parseInt(v.getTag(R.string.chnl_id_tag).toString()); // 当前选中的栏目
		// For normal tabs the type tag is the channel's type string; for the "更多" tab it is the
		// Integer MORE_COLUMN_TYPE, and toString gives its decimal form.
		channelType = v.getTag(R.string.chnl_type_tag).toString();

		// 判断当前是不是更多栏目
		if ("更多".equals(((TextView) v).getText().toString())) {
			// The flag is later passed to listType.setChannel in setupListType.
			isMoreColumn = true;
		} else {
			isMoreColumn = false;
		}
		String type = channelType;
		// type == 9:文字大图列表居左
		// type == 10: 文字大图列表居右
		// type == 12: 多标题内容列表
		boolean isSpecialTypes = "9".equals(type) || "10".equals(type)
				|| "12".equals(type);
		// Types 9, 10 and 12 open their own activity and return before the slide bar moves or
		// selectedColumnView changes, so the tab row keeps its earlier selection while channelId
		// and channelType now hold the clicked tab's values.
		if (isSpecialTypes) { // 当遇到指定类型的子栏目时打开对应的列表界面
			if ("更多".equals(((TextView) selectedColumnView).getText()
					.toString())) {
				isMoreColumn = true;
			} else {
				isMoreColumn = false;
			}
			Class listClass = null;
			try {
				// The registry maps the type string to an activity class; any exception is printed
				// and listClass stays null.
				listClass = ListTypeRegistry
						.getActivityClass(getApplicationContext(), channelType);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			Intent listIntent = new Intent();
			Bundle b = new Bundle();
			// "ChannelId" is the same key that onCreate reads into initialChannelId.
			b.putInt("ChannelId", channelId);
			listIntent.setClass(this, listClass);
			listIntent.putExtras(b);
			startActivity(listIntent);
			return;
		}

		// 恢复上一个选中栏目的状态
		int selectedChannelId = 0;
		int selectedChannelLeft = 0;
		if (selectedColumnView == null) {
			selectedChannelId = 0;
			selectedChannelLeft = 0;
		} else {
			// The previous tab is re-enabled and deselected, and its id (its position index, set
			// by setId in buildColumns) and left edge become the animation's start.
			selectedColumnView.setEnabled(true);
			selectedColumnView.setSelected(false);
			selectedChannelId = selectedColumnView.getId();
			selectedChannelLeft = selectedColumnView.getLeft();
		}
		selectedColumnView = v;
		// While it is selected, the tab is disabled so it cannot be clicked again.
		selectedColumnView.setEnabled(false);
		int newLeft = v.getLeft();
		// Before layout, getLeft and getWidth are 0, so positions come from the tab index. For
		// example, with screenWidth 480 and no padding, cellwidth is 120, and moving from tab 0 to
		// tab 2 animates from 0 to 240.
		if (v.getWidth() == 0) { // 栏目尚未布局，按栏目宽度计算位置
			// 计算每一个栏目的width与selectedChannelId和left
			int cellwidth = (screenWidth - columnScrollView.getPaddingLeft() - columnScrollView
					.getPaddingRight()) / 4;
			selectedChannelLeft = selectedChannelId * cellwidth;
			newLeft = cellwidth * v.getId();
		}
		// Only x changes. setFillAfter keeps the bar drawn at its end position, because the
		// animation does not move the view itself.
		slideAnimation = new TranslateAnimation(selectedChannelLeft, newLeft, 0,
				0);
		slideAnimation.setDuration(30 * 2);
		slideAnimation.setInterpolator(slideInterpolator);
		slideAnimation.setFillAfter(true);
		slideAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {

			}

			// The load is deferred until the animation ends. Each tab switch creates a fresh list
			// type and reloads page 1, and resetting pageNo makes the next load-more ask for page
			// 2.
			public void onAnimationEnd(Animation animation) {
				// 动画结束后加载选中栏目的数据
				setupListType();
				pageNo = 1;
				loadData(1);
			}
		});
		columnSlideBar.startAnimation(slideAnimation);
	}

	/**
	 * 用当前列表数据创建适配器并设置到列表
	 * 
	 * @param view
	 *            listView或gridView
	 */
	private void setListAdapter(AbsListView view) {
		// A new adapter is built around the current items list on every call, so each load
		// replaces what the list shows.
		adapter = new ListTypeAdapter(this, items, channelType, channelId);
		if (view instanceof CMyListView) {
			((CMyListView) view).setAdapter((BaseAdapter) adapter);
		} else {
			((AdapterView) view).setAdapter((BaseAdapter) adapter);
		}
	}

	/**
	 * 按选中栏目的类型创建列表加载器，并设置显示它的listView或gridView
	 */
	protected final void setupListType() {
		// The loader is picked by channelType, and it receives channelId and isMoreColumn before
		// it is used.
		listType = ListTypeRegistry.createList(this, channelType);
		listType.setChannel(channelId, isMoreColumn);
		// isEnabled为false的类型（栏目网格、文档网格）显示在gridView中
		boolean isList = listType.isEnabled();
		// Only one of the pull list and the grid is visible at a time. The choice follows
		// listType.isEnabled, the same test loadHandler uses when it rebinds.
		refreshListView.setVisibility(isList ? View.VISIBLE : View.GONE);
		gridView.setVisibility(isList ? View.GONE : View.VISIBLE);
		listType.setupListView(this, isList ? listView : gridView);
		// 不支持刷新的类型不响应下拉
		refreshListView.setOnRefreshListener("NEWSLIST",
				listType.supportsRefresh() ? this : null);
	}

	/**
	 * 打开栏目对应的列表界面
	 * 
	 * @param channel
	 *            栏目
	 */
	private void openChannel(ChannelData channel) {
		Class listClass = null;
		try {
			String type = channel.getType();
			// Type "0" is looked up as "-1"; every other type string is used as it stands.
			String listTypeName = type.equals("0") ? "-1" : type;
			listClass = ListTypeRegistry.getActivityClass(getApplicationContext(),
					listTypeName);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Intent listIntent = new Intent();
		Bundle b = new Bundle();
		// The child channel's own id is passed, so the opened activity's onCreate fetches that
		// channel's sub-channels.
		b.putInt("ChannelId", channel.getId());
		listIntent.setClass(this, listClass);
		listIntent.putExtras(b);
		startActivityForResult(listIntent, 1);
	}

	/**
	 * 显示列表顶部层，并从列表项中移除已在顶部显示的项
	 */
	private void showTopHead() {
		// Contract of createHeader: null, or {Integer count, View}. The header is shown only
		// when the count is greater than 0.
		Object[] head = listType.createHeader(items, this, channelId);
		LinearLayout headLayout = (LinearLayout) topHeadView
				.findViewById(R.id.top_head);
		// The old header is cleared, hidden and its count zeroed, so a header from earlier data
		// never survives a reload whose data has none.
		headLayout.removeAllViews();
		topHeadView.setVisibility(View.GONE);
		topHeadCount = 0;
		if (head != null && head.length == 2 && ((Integer) head[0]).intValue() > 0) {
			topHeadView.setVisibility(View.VISIBLE);
			headLayout.addView((View) head[1]);
			int headCount = (Integer) head[0];
			// Items are trimmed only when more remain than the header takes. With headCount 3 and
			// 10 items, the first 3 are removed, 7 remain and topHeadCount is 3. With exactly 3
			// items, nothing is removed and topHeadCount stays 0.
			if (items.size() > headCount) {
				for (int i = 0; i < headCount; i++) {
					// Removing index 0 repeatedly drops the leading headCount items, which are the
					// ones shown in the header.
					items.remove(0);
				}
				topHeadCount = headCount;
			}
			headerShown = true;
		}
	}

	/**
	 * 根据列表项数量添加或移除底部更多
	 */
	private void updateFooter() {
		// The footer is shown only when the list type supports paging and the list holds at least
		// a full page (Defaults.pageSize). footerAdded stops it being added twice.
		if (listType.supportsLoadMore()) {
			// 顶部层中的项也属于这一页
			int size = items.size() + topHeadCount;
			// For example, if Defaults.pageSize were 10, 7 list items plus 3 header items give 10,
			// and the footer is added.
			if (size >= Defaults.pageSize) {
				if (!footerAdded) {
					LogUtils.logInfo("lb", "add bottom more");
					((CMyListView) listView).addFooterView(bottomMoreView);
					footerAdded = true;
				}
				// Returning keeps an existing footer. Control falls through to removal when paging
				// is unsupported or the page is short.
				return;
			}
		}
		if (footerAdded) {
			LogUtils.logInfo("lb", "remove bottom more");
			((CMyListView) listView).removeFooterView(bottomMoreView);
			footerAdded = false;
		}
	}

	/**
	 * 生成栏目导航
	 */
	private void buildColumns() {
		// Because selectedColumnView is cleared here, the loop selects the first tab. A later tab
		// replaces it only if it carries the same channel id.
		columnTitleLayout.removeAllViews();
		selectedColumnView = null;
		if (columnList.size() == 0) {
			columnTitleLayout.setVisibility(View.GONE);
		} else {
			columnTitleLayout.setVisibility(View.VISIBLE);
		}
		// Each cell is a quarter of the screen width minus the scroll view's padding, so four tabs
		// fill the row and the slide bar is one cell wide.
		screenWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
		int cellwidth = (screenWidth - columnScrollView.getPaddingLeft() - columnScrollView
				.getPaddingRight()) / 4;
		((FrameLayout.LayoutParams) columnSlideBar.getLayoutParams()).width = cellwidth;
		int size = columnList.size();
		// 栏目超过4个时显示“更多”
		boolean hasMore = size > 4;
		// The cap applies only when there are more than 4 channels. The loop then stops at index
		// Constants.MAX_COLUMN_COUNT, if that is below the size, and a "更多" tab follows.
		for (int i = 0; i < size && (!hasMore || i != Constants.MAX_COLUMN_COUNT); i++) {
			TextView columnView = new TextView(this);
			ChannelData channel = (ChannelData) columnList.get(i);
			columnView.setText(channel.getName());
			columnView.setTag(R.string.chnl_id_tag, Integer.valueOf(channel.getId()));
			columnView.setTag(R.string.chnl_type_tag, channel.getType());
			columnView.setSingleLine();
			columnView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			columnView.setOnClickListener(columnClickListener);
			columnView.setGravity(Gravity.CENTER);
			columnView.setTextAppearance(this, R.style.column_item_style);
			// The id is the tab's position index, which selectColumn multiplies by cellwidth to
			// place the slide bar before layout.
			columnView.setId(i);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cellwidth,
					LinearLayout.LayoutParams.MATCH_PARENT);
			columnTitleLayout.addView(columnView, lp);
			if (selectedColumnView == null && i == 0 || selectedColumnView != null
					&& columnView.getTag(R.string.chnl_id_tag).equals(
							selectedColumnView.getTag(R.string.chnl_id_tag))) {
				selectedColumnView = columnView;
			}
		}
		if (hasMore) {
			TextView moreView = new TextView(this);
			moreView.setText("更多");
			// The "更多" tab reuses the parent channel id, and its type tag and view id are both
			// MORE_COLUMN_TYPE.
			moreView.setTag(R.string.chnl_id_tag, Integer.valueOf(initialChannelId));
			moreView.setTag(R.string.chnl_type_tag,
					Integer.valueOf(Constants.MORE_COLUMN_TYPE));
			moreView.setSingleLine();
			moreView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			moreView.setOnClickListener(columnClickListener);
			moreView.setGravity(Gravity.CENTER);
			moreView.setTextAppearance(this, R.style.column_item_style);
			moreView.setId(Constants.MORE_COLUMN_TYPE);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cellwidth,
					LinearLayout.LayoutParams.MATCH_PARENT);
			columnTitleLayout.addView(moreView, lp);
		}
		if (selectedColumnView != null) {
			selectedColumnView.setEnabled(false);
			selectedColumnView.setSelected(true);
		}
		// With an empty columnList, v is null and selectColumn returns at its guard, so no load
		// starts. Otherwise v is also the previous selection inside selectColumn, and the
		// animation still ends in a load.
		selectColumn(selectedColumnView);
	}

	/**
	 * 初始化页面Handler
	 */
	protected final void initHandler() {
		// 处理列表加载
		loadHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Message 1 comes from listMoreBtnOnClick after every load-more, whether it
				// succeeded or failed. On failure items is unchanged, and the adapter is rebuilt
				// with the same data.
				if (msg.what == 1) { // 加载更多完成
					gridLoadingLayout.setVisibility(View.GONE);
					showMoreButton.setText(R.string.show_more);
					setListAdapter(listType.isEnabled() ? listView : gridView);
					updateFooter();
				} else if (msg.what == 2) { // 加载或者刷新完成
					loadingLayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					refreshButton.setVisibility(View.VISIBLE);
					// showTopHead recomputes the header from the fresh items and trims them before
					// the adapter wraps them. Load-more (message 1) skips this, so topHeadCount
					// keeps its value from the last full load.
					headerShown = false;
					showTopHead();
					setListAdapter(listType.isEnabled() ? listView : gridView);
					updateFooter();
					// -- 表示刷新完成。
					loadHandler.postDelayed(new Runnable() {

						public void run() {
							refreshListView.onRefreshComplete();
						}
					}, 10);

				} else if (msg.what == -1) {
					// With no new data, the adapter from before stays in place; the loading layout,
					// the progress indicators and the pull header are reset.
					loadingLayout.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
					refreshButton.setVisibility(View.VISIBLE);
					// -- 表示刷新完成。
					loadHandler.postDelayed(new Runnable() {

						public void run() {
							refreshListView.onRefreshComplete();
						}
					}, 10);
				}
			}
		};
	}

	/**
	 * 加载数据
	 */
	protected final void loadData(final int loadType) {

		// -- reset attributes for first loading.
		refreshListView.reset();
		refreshListView.prepareForRefresh();

		// loadType 1 (tab switch, refresh button, onResume) hides the list behind the loading
		// layout. loadType 2 (pull-to-refresh) keeps the list visible.
		if (loadType == 1) {
			loadingLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		// 顶部刷新条显示
		refreshButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);

		new Thread(new Runnable() {

			public void run() {
				boolean failed = false;
				try {
					// This always asks for page 1. items is written on this worker thread and read
					// on the main thread by loadHandler.
					items = listType.createListData(loadType, 1);
				} catch (Exception ex) {
					// On failure an earlier list is kept as it is and -1 is sent, so the adapter
					// from before stays in place.
					failed = true;
					if (items == null) {
						items = new ArrayList();
					}
					ex.printStackTrace();
				}
				// An empty result is handled like a failure: message -1 leaves the earlier adapter
				// in place.
				if (!failed && items != null && items.size() > 0) {
					loadHandler.sendEmptyMessage(2);
				} else {
					loadHandler.sendEmptyMessage(-1);
				}
			}
		}).start();
	}

	/**
	 * 包含选项菜单功能
	 * 
	 * @param savedInstanceState
	 *            onCreate参数
	 */
	protected final void onCreateBase(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 实现列表下拉刷新事件
	 * 
	 * @param pullToRefreshView
	 *            view
	 * @param lastState
	 *            上一个状态
	 * @param state
	 *            当前状态
	 */
	@Override
	public final void updatePullHeader(View pullToRefreshView, int lastState,
			int state) {
		TextView txt = (TextView) pullToRefreshView
				.findViewById(R.id.pull_to_refresh_text);
		View img = pullToRefreshView
				.findViewById(R.id.pull_to_refresh_image);
		View prog = pullToRefreshView
				.findViewById(R.id.pull_to_refresh_progress);

		// These shared defaults are restored first, so anything a previous state changed is undone
		// before the new state applies its own.
		img.setVisibility(View.VISIBLE);
		prog.setVisibility(View.INVISIBLE);
		txt.setEnabled(true);
		img.clearAnimation();

		// The states run, by their labels, from idle (0) through pulling (1) and
		// release-to-refresh (2) to refreshing (3).
		switch (state) {
		case 0:
			((ImageView) img).setImageResource(R.drawable.goicon);
			txt.setText("下拉可以刷新");
			break;
		case 1:
			// The arrow flips back only when the user pulls back from the release state.
			if (lastState == 2) {
				img.startAnimation(refreshListView.reverseFlipAnimation);
			}
			txt.setText(R.string.pull_to_refresh_pull_label);
			txt.setEnabled(true);
			break;
		case 2:
			img.setVisibility(View.VISIBLE);
			prog.setVisibility(View.INVISIBLE);
			txt.setEnabled(false);
			img.startAnimation(refreshListView.flipAnimation);
			txt.setText(R.string.pull_to_refresh_release_label);
			break;
		case 3:
			img.setVisibility(View.INVISIBLE);
			prog.setVisibility(View.VISIBLE);
			txt.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		default:
			break;
		}

	}

	/**
	 * 设置列表选项点击监听事件
	 * 
	 * @param listView
	 *            列表引用
	 */
	protected final void setItemClickListener(AbsListView listView) {

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (items == null) {
					return;
				}
				int itemPosition = position;
				// ListView的索引包括了headview，需要减去
				if (parent instanceof ListView) {
					// For example, with one header (topHeadView), position 3 maps to item 2.
					// GridView has no headers, so its position is used directly.
					itemPosition = position - ((ListView) parent).getHeaderViewsCount();
				}
				// 点击header或底部bottomMore的时候，直接返回
				if (itemPosition < 0 || itemPosition >= items.size()) {
					return;
				}
				Object curItem = items.get(itemPosition);
				// ChannelData opens a channel activity and ArticleInfo opens a document; any other
				// item type is ignored.
				if (curItem instanceof ChannelData) {
					openChannel((ChannelData) curItem);
				} else if (curItem instanceof ArticleInfo) {
					openDocument((ArticleInfo) curItem);
				}
			}
		});
	}

	/**
	 * 打开详细新闻
	 * 
	 * @param article
	 *            新闻列表项
	 */
	public final void openDocument(ArticleInfo article) {
		Intent intent = new Intent();
		Bundle b = new Bundle();
		String url = article.getUrl();

		if (TextUtils2.isBlank(url)) {
			Toast.makeText(getApplicationContext(), "打开失败，文档链接为空。",
					Toast.LENGTH_SHORT).show();
			return;
		} else if (url.endsWith(".xml")) {
			intent.setClass(this, DocumentDetailActivity.class); // 进入普通文档显示页面
			b.putInt("docid", article.getId());
			b.putBoolean("showotherinfo", true); // 显示其它数据
		} else if (url.startsWith("http://") || url.startsWith("https://")) {
			intent.setClass(this, DocWebViewActivity.class);
		} else {
			// 系统自行处理
			intent.setAction(android.content.Intent.ACTION_VIEW);
			Uri uri = Uri.parse(url);
			intent.setData(uri);
			startActivity(intent);
			return;
		}
		// Both in-app targets receive the current channelId and the document URL.
		b.putInt("channelid", channelId);
		b.putString("docurl", url);
		intent.putExtras(b);
		startActivity(intent);
	}

	/**
	 * add more view to listview or gridview
	 */
	protected final void addMoreView() {
		// The footer is inflated without a parent, which is why its layout params are set
		// explicitly below. It is attached to the list only by updateFooter.
		bottomMoreView = ListBaseActivity.this.getLayoutInflater().inflate(
				R.layout.bottom_more_layout, null);
		moreLayout = this.getLayoutInflater().inflate(
				R.layout.more_layout, null);
		showMoreButton = (Button) moreLayout.findViewById(R.id.show_more_button);

		showMoreButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ListBaseActivity.this.listMoreBtnOnClick(v);
			}
		});
		((LinearLayout) bottomMoreView.findViewById(R.id.bottom_more))
				.addView(moreLayout);
		bottomMoreView.setVisibility(View.VISIBLE);
		android.widget.AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				android.widget.AbsListView.LayoutParams.MATCH_PARENT,
				android.widget.AbsListView.LayoutParams.WRAP_CONTENT);
		bottomMoreView.setLayoutParams(lp);
	}

	/**
	 * 设为现在实施的业务显示点
	 * 
	 * @param index
	 *            索引
	 */
	public final void highlightPoint(int index) {
		// The point views are looked up on each call and must be ImageViews. An index with no
		// child returns early, leaving currentPoint unchanged.
		LinearLayout llLayout = (LinearLayout) findViewById(R.id.gallery_point_linear);
		View oldPoint = llLayout.getChildAt(currentPoint);
		View newPoint = llLayout.getChildAt(index);
		if (oldPoint == null || newPoint == null) {
			// --avoid null pointer
			return;
		}
		ImageView oldImg = (ImageView) oldPoint;
		ImageView newImg = (ImageView) newPoint;
		oldImg.setBackgroundResource(R.drawable.feature_point);
		newImg.setBackgroundResource(R.drawable.feature_point_cur);
		currentPoint = index;
	}

	/**
	 * 判断网络是否可用,提示网络不可用
	 * 
	 * @return
	 */
	@Override
	public final boolean checkNetwork() {
		// On no connection a toast is shown and false is returned; nothing else changes.
		if (AppUtils.isNetworkConnected(ListBaseActivity.this)) {
			return true;
		}
		Toast toast = Toast.makeText(ListBaseActivity.this, "网络连接错误",
				Toast.LENGTH_SHORT);
		toast.show();
		return false;
	}

	/**
	 * 下拉刷新当前页面
	 */
	@Override
	public final void onRefresh() {
		pageNo = 1;
		// Pull-to-refresh reloads from page 1 with loadType 2, so the list stays visible during
		// the load.
		loadData(2);
	}

	/**
	 * 点击查看更多
	 * 
	 * @param v
	 *            view
	 */
	public void listMoreBtnOnClick(View v) {
		Button btn;
		// The list footer's button shows a loading label. Any other view shows the grid's loading
		// layout instead.
		if (v.getId() == R.id.show_more_button) {
			btn = (Button) v;
			btn.setText(R.string.loading);
		} else {
			btn = null;
			gridLoadingLayout.setVisibility(View.VISIBLE);
		}

		new Thread(new Runnable() {

			public void run() {
				try {
					// The pre-increment asks for the next page. If it comes back empty or fails,
					// pageNo is decremented again, so pageNo 1 asks for page 2, and a failure
					// returns it to 1 so the next tap retries page 2.
					List moreItems = listType.createListData(3, ++pageNo); // loadmore
					if (moreItems == null || moreItems.size() == 0) {
						pageNo--;
					} else {
						items = moreItems;
					}
				} catch (Exception ex) {
					pageNo--;
					ex.printStackTrace();
				}
				// Message 1 is sent on every outcome, so the loading label and grid indicator are
				// always reset.
				loadHandler.sendEmptyMessage(1);
			}
		}).start();

	}

	/**
	 * onCreate
	 * 
	 * @param savedInstanceState
	 *            oninstance
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_content_4_channel);

		refreshListView = (CMyRefreshListView) findViewById(R.id.pulllistview);
		listView = refreshListView.getListView();
		refreshListView.onRefreshComplete();
		// 添加头部层
		topHeadView = ListBaseActivity.this.getLayoutInflater().inflate(
				R.layout.top_head_layout, null);
		((CMyListView) listView).addHeaderView(topHeadView, null, false);
		addMoreView();
		refreshListView.setOnRefreshListener("NEWSLIST", this);
		// gridview
		gridView = (GridView) findViewById(R.id.gridview);
		// 设置ListItemclickListener
		setItemClickListener(listView);
		setItemClickListener(gridView);
		// 头条新闻栏目导航
		columnNavi = (FrameLayout) findViewById(R.id.column_navi);
		columnScrollView = (HorizontalScrollView) findViewById(R.id.column_scrollview);
		columnSlideBar = (ImageView) findViewById(R.id.column_slide_bar);
		columnTitleLayout = (LinearLayout) findViewById(R.id.column_title_layout);
		slideInterpolator = AnimationUtils.loadInterpolator(this,
				android.R.anim.decelerate_interpolator);

		loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
		gridLoadingLayout = (RelativeLayout) findViewById(R.id.gridview_loading);

		// -- progress bar and refresh button in TabActivity.
		TabActivity tabActivity = (TabActivity) getParent();
		if (tabActivity != null) {
			refreshButton = (ImageView) tabActivity.findViewById(R.id.refresh);
			refreshButton.setVisibility(View.VISIBLE);
			progressBar = (ProgressBar) tabActivity
					.findViewById(R.id.top_progressbar);
		} else {
			// 没有TabActivity时（由openChannel或特殊栏目打开）使用不显示的替代控件
			refreshButton = new ImageView(this);
			progressBar = new ProgressBar(this);
		}
		// Only a ChannelId above 0 starts the child fetch. The tab row and the first load follow
		// from that fetch through uiHandler.
		initialChannelId = this.getIntent().getExtras().getInt("ChannelId");
		// loadHandler must exist before any loadData call posts to it.
		initHandler();

		// --如果是从栏目直接传递列表，加载子栏目
		if (initialChannelId > 0) {
			new Thread(new Runnable() {

				public void run() {
					try {
						List channels = new ChannelManager(
								getApplicationContext()).getChildren(initialChannelId);
						if (channels != null) {
							// columnList is replaced on this worker thread and read by
							// buildColumns only after message 0 arrives. If the fetch returns null
							// or fails, the list stays empty and the tab row is hidden.
							columnList = channels;
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					uiHandler.sendEmptyMessage(0);
				}
			}).start();
		}
		// 默认加载栏目
		if (this.selectedColumnView != null) {
			// 栏目id
			channelId = Integer.parseInt(this.selectedColumnView
					.getTag(R.string.chnl_id_tag).toString());
			// 栏目类型
			channelType = this.selectedColumnView.getTag(R.string.chnl_type_tag)
					.toString();

			screenWidth = getApplicationContext().getResources()
					.getDisplayMetrics().widthPixels;
			loadData(1);
		}

		ActivityManager.getInstance().addActivity(this);
	}

	/**
	 * 创建选项菜单
	 *
	 * @param menu
	 *            选项菜单
	 * @return 成功
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);

		return true;
	}

	/**
	 * 按键按下事件处理
	 * @param keyCode 按键代码
	 * @param event 事件
	 * @return 成功
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press (not a repeat) shows the exit dialog and is consumed, so back never
		// finishes this activity directly.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AppUtils.showExitDialog(ListBaseActivity.this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * menu item select
	 * @param item menu
	 * @return success
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		LogUtils.logInfo("ListBaseActivity", " Menu item Id:" + item.getItemId());

		switch (item.getItemId()) {
		case R.id.setting: // 设置
			// 加载设置界面
			AppUtils.openSettingsActivity(ListBaseActivity.this);

			break;
		case R.id.cleal_cache: // 清理缓存
			// 提示是否清理
			AppUtils.showClearCacheDialog(ListBaseActivity.this);

			break;
		case R.id.about: // 关于
			// 加载关于界面
			AppUtils.openAboutActivity(ListBaseActivity.this);

			break;
		case R.id.exit: // 退出
			AppUtils.showExitDialog(ListBaseActivity.this);
			break;
		default:
			// Unknown menu ids fall to the superclass, and its result is returned.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// The tab host's progress bar and refresh button are shared across tabs, so they are
		// hidden when this tab leaves the screen.
		progressBar.setVisibility(View.GONE);
		refreshButton.setVisibility(View.GONE);	
	}

	// 当用户按Home键后,再进入程序时调用
	@Override
	public void onRestart() {
		super.onRestart();
		progressBar.setVisibility(View.GONE);
		// The refresh button is shown only for list-style types (isEnabled true), not for grids.
		if (this.listType != null) {
			if (this.listType.isEnabled()) {
				refreshButton.setVisibility(View.VISIBLE);
			} else {
				refreshButton.setVisibility(View.GONE);
			}

			// A click on a type 9, 10 or 12 tab changes channelId and channelType without changing
			// the selected tab. Re-reading the tags restores the values of the tab still shown as
			// selected.
			if (this.selectedColumnView != null) {
				channelId = Integer.parseInt(this.selectedColumnView
						.getTag(R.string.chnl_id_tag).toString());
	
				channelType = this.selectedColumnView
						.getTag(R.string.chnl_type_tag).toString();
			}
		}
	}

	// 再次进入onResume,即又重新回到程序
	@Override
	public void onResume() {
		super.onResume();
		// The tab host's refresh button is shared by every tab: it reloads the page on screen.
		refreshButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 异步加载新的列表数据
				ListBaseActivity.this.pageNo = 1;
				loadData(1);
			}
		});
		if (this.listType != null) {
			progressBar.setVisibility(View.GONE);
			if (this.listType.isEnabled()) {
				refreshButton.setVisibility(View.VISIBLE);
			} else {
				refreshButton.setVisibility(View.GONE);
			}
			// OfficialweiboList content is reloaded from page 1 on every resume.
			if (this.listType instanceof OfficialweiboList) {
				LogUtils.logInfo("onResume", "check OfficialweiboList type");
				loadData(1);	
			}
		}
	}
}
