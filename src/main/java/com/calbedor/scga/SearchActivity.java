/*
 * Provides search. A button click builds a query URL from the configured "searchurl" and the
 * encoded input, then downloads the result into searchresult.xml on a worker thread through
 * WebServiceUtil. The main-thread handler then hides the loading layer and installs a fresh
 * SearchListAdapter. Tapping a result opens it by the suffix of its URL.
 */
package com.calbedor.scga;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calbedor.listdata.ArticleInfo;
import com.calbedor.scga.config.CsConfigLoader;
import com.calbedor.util.TextUtils2;

/**
 * 搜索类
 */
public class SearchActivity extends BaseActivity {

	ListView searchList;
	EditText searchInput;
	InputMethodManager inputMethodManager;
	static String searchUrl;
	private ImageButton searchButton;
	protected RelativeLayout loadingLayout; // 正在加载提示层
	Handler handler;

	static String resultFileName = "searchresult.xml";
	/**
	 * The config is read on every call. If reading fails, the value cached in the static field
	 * from an earlier call is returned.
	 */
	final String getSearchUrl(){
		try {
			searchUrl = CsConfigLoader.getValue(this.getApplicationContext() , "searchurl");
		} catch (Exception ex) {
			// ignore
		}
		return searchUrl;
	}
	

	public final void openSearchResult(ArticleInfo aInfo) {
		Intent intent = new Intent();
		Bundle b = new Bundle();
		String url = aInfo.getUrl();

		if (TextUtils2.isBlank(url)) {
			Toast.makeText(this.getApplicationContext(),
					"打开失败，文档链接为空。", Toast.LENGTH_SHORT).show();
			return;
		} else if (url.endsWith(".html") || url.endsWith(".htm")) {
			intent.setClass(this, DocWebViewActivity.class);
			b.putString("docurl", aInfo.getUrl());
			b.putBoolean("ispush", false);
		} else if (url.endsWith(".xml")) {
			// 获取频道Id
			int channelId = Integer.parseInt((String) aInfo.getData().get(
					"cid"));
			intent.setClass(this, DocumentDetailActivity.class); // 进入普通文档显示界面
			b.putInt("channelid", channelId);
			b.putInt("docid", aInfo.getId());
			b.putString("docurl", aInfo.getUrl());
			b.putBoolean("showotherinfo", true); // 显示详细信息
		} else {
			// 不支持的类型，给出提示
			Toast.makeText(this.getApplicationContext(),
					"打开失败，文档链接格式暂不支持。", Toast.LENGTH_SHORT).show();
			return;
		}
		intent.putExtras(b);
		startActivity(intent);
	}

	/**
	 * onCreate
	 * @param savedInstanceState SavedInstanceState
	 * */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		// The handler is created on the main thread, so the worker's messages are handled there.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Message 1 is sent once the download has ended. A failed download deletes the result
				// file and carries the error as obj, so the adapter below is then empty.
				if (msg.what == 1) { // 搜索结果下载完成，隐藏加载提示
					SearchActivity.this.loadingLayout.setVisibility(View.GONE);
				}
				if (msg.obj != null) {
					Toast.makeText(getApplication(), "网络连接错误，检索未正常完成！", Toast.LENGTH_SHORT).show();
				}
				// A new adapter is set after every search, whether it succeeded or failed.
				searchList
						.setAdapter(new SearchListAdapter(
								SearchActivity.this));

			}
		};
		loadingLayout = (RelativeLayout) this.findViewById(R.id.loading_layout);
		searchList = (ListView) this.findViewById(R.id.searchList);
		searchInput = (EditText) this.findViewById(R.id.search_value);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		this.searchButton = (ImageButton) findViewById(R.id.search_btn);
		this.searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 获取searchInput的输入值
				String searchValue = searchInput.getText().toString();
				if (TextUtils2.isBlank(searchValue)) {
					return;
				}
				// For example, the input "a b" appends "&sv=a%20b&sort=score%20desc" to the
				// configured URL.
				String serviceUrl = getSearchUrl() + "&sv=" + Uri.encode(searchValue) + "&sort=score%20desc";
				final WebServiceUtil webServiceUtil = new WebServiceUtil(
						getApplicationContext(), serviceUrl);
				// 提交之前显示加载提示
				loadingLayout.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {
					public void run() {
						try {
							// The download runs off the main thread; a failure also sends message 1.
							webServiceUtil.downloadXml(resultFileName);
							// msg.what=1 表示下载成功
							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);
						} catch (Exception ex) {
							ex.printStackTrace();
							handler.obtainMessage(1, ex).sendToTarget();
						}
					}
				}).start();
				// The keyboard is hidden right away, without waiting for the download.
				inputMethodManager.hideSoftInputFromWindow(
						searchInput.getWindowToken(), 0);

			}
		});

		this.searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				SearchListAdapter adapter = (SearchListAdapter) searchList
						.getAdapter();
				// There is no adapter before the first search; these checks also drop taps beyond
				// the adapter's data.
				if (adapter == null || adapter.listData == null) {
					return;
				}
				if (position < 0 || position >= adapter.listData.size()) {
					return;
				}
				openSearchResult((ArticleInfo) adapter.listData.get(position));
			}
		});
		
		ActivityManager.getInstance().addActivity(this);
	}
}
