/*
 * Shows a single channel as a list or grid, without the sub-channel navigation bar. onCreate
 * builds the views itself instead of using the base class setup and borrows the tab host's refresh
 * button when hosted in a tab. It wraps the base load handler so a retry button can be toggled,
 * then fetches the channel on a worker thread. Back on the UI thread, showChannel sets the list
 * type and loads page 1.
 */
package com.calbedor.scga;

import android.app.TabActivity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.channel.ChannelManager;
import com.calbedor.listdata.ChannelData;
import com.calbedor.widget.CMyListView;
import com.calbedor.widget.CMyRefreshListView;

/**
 * 单栏目列表页面：按栏目自身的列表类型显示一个栏目，没有子栏目导航
 */
public class SingleListActivity extends ListBaseActivity {

	/**
	 * 加载不到数据时显示的重试按钮
	 */
	Button retryButton;

	/**
	 * onCreate
	 * 
	 * @param savedInstanceState
	 *            oninstance
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 不使用ListBaseActivity的界面初始化（它会加载子栏目导航）
		onCreateBase(savedInstanceState);
		setContentView(R.layout.single_list_layout);

		refreshListView = (CMyRefreshListView) findViewById(R.id.pulllistview);
		listView = refreshListView.getListView();
		// Puts the pull header into its hidden initial state.
		refreshListView.onRefreshComplete();
		// 添加头部层
		topHeadView = getLayoutInflater().inflate(R.layout.top_head_layout, null);
		((CMyListView) listView).addHeaderView(topHeadView, null, false);
		addMoreView();
		gridView = (GridView) findViewById(R.id.gridview);
		setItemClickListener(listView);
		setItemClickListener(gridView);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
		gridLoadingLayout = (RelativeLayout) findViewById(R.id.gridview_loading);
		findViewById(R.id.column_navi).setVisibility(View.GONE);

		// 在Tab中时使用Tab页的刷新按钮和进度条
		TabActivity tabActivity = (TabActivity) getParent();
		// Outside a tab, detached views are created so that base-class code using refreshButton
		// and progressBar still has objects to work with.
		if (tabActivity != null) {
			refreshButton = (ImageView) tabActivity.findViewById(R.id.refresh);
			progressBar = (ProgressBar) tabActivity.findViewById(R.id.top_progressbar);
		} else {
			refreshButton = new ImageView(this);
			progressBar = new ProgressBar(this);
		}

		Bundle extras = getIntent().getExtras();
		// The intent must carry extras; ChannelId becomes both the initial and the current
		// channel.
		initialChannelId = extras.getInt("ChannelId");
		channelId = initialChannelId;
		// 不是Tab主页面时显示标题栏和返回按钮
		if (!extras.getBoolean("HostPage")) {
			findViewById(R.id.single_list_title).setVisibility(View.VISIBLE);
			findViewById(R.id.single_list_close).setOnClickListener(
					new CloseClickListener(this));
		}
		retryButton = (Button) findViewById(R.id.single_list_retry);
		retryButton.setOnClickListener(new RetryClickListener2(this));

		initHandler();
		// 加载不到数据时显示重试按钮
		final Handler listHandler = loadHandler;
		// The wrapper passes every message to the base handler first. It then shows retry only
		// when the message is -1 and no items are listed; any other message hides it.
		loadHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				listHandler.handleMessage(msg);
				boolean failed = msg.what == -1 && (items == null || items.size() == 0);
				retryButton.setVisibility(failed ? View.VISIBLE : View.GONE);
			}
		};

		// 栏目信息可能需要下载，在线程中获取栏目类型
		new Thread(new Runnable() {

			public void run() {
				ChannelData channel = null;
				try {
					// Looking up the channel may download data, so it runs off the UI thread; an
					// exception leaves channel null, which showChannel treats as failure.
					channel = new ChannelManager(getApplicationContext()).getChannel(channelId);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				final ChannelData loaded = channel;
				runOnUiThread(new Runnable() {

					public void run() {
						showChannel(loaded);
					}
				});
			}
		}).start();

		// Registers the screen so that ActivityManager.finishAll, used by the exit dialog, can
		// close it.
		ActivityManager.getInstance().addActivity(this);
	}

	/**
	 * 按栏目类型设置列表并加载第一页
	 * 
	 * @param channel
	 *            栏目，获取失败时为null
	 */
	private void showChannel(ChannelData channel) {
		// Null means the lookup failed: only the retry button appears and nothing is loaded.
		if (channel == null) {
			retryButton.setVisibility(View.VISIBLE);
			return;
		}
		channelType = channel.getType();
		((TextView) findViewById(R.id.single_list_name)).setText(channel.getName());
		// setupListType runs after channelType is set, and only then is page 1 requested.
		setupListType();
		loadData(1);
	}
}
