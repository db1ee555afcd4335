/*
 * Shows one news document either as an HTML page written to a local file and loaded into a
 * WebView, or as native views for title, time, source, body, a video preview, a single image or an
 * image strip, and file links. loadDocument fetches the document through DocumentStore and hands
 * the result to the handler, which decides how to display it. A 3D flip swaps between the article
 * page and a comments page whose list grows page by page behind a footer button. Horizontal flings
 * replace this screen with the previous or next document of the same channel. Static helpers take
 * the activity as a parameter so the separate listener, runnable and handler classes can drive it
 * through shared fields such as channelId, docId, docUrl, mediaList, items and currentPoint.
 */
package com.calbedor.scga;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.channel.ChannelManager;
import com.calbedor.channel.DocumentStore;
import com.calbedor.listdata.ArticleInfo;
import com.calbedor.listdata.DataInfo;
import com.calbedor.listdata.DocInfo;
import com.calbedor.listdata.ItemInfo;
import com.calbedor.scga.adapters.CommentAdapter;
import com.calbedor.scga.config.CsConfigLoader;
import com.calbedor.scga.image.AsyncImageLoader;
import com.calbedor.scga.image.ImageViewCallback;
import com.calbedor.scga.imagezoom.ImageViewZoomActivity;
import com.calbedor.util.AppUtils;
import com.calbedor.util.AttachmentFormatter;
import com.calbedor.util.BaseJavaScriptObject;
import com.calbedor.util.Defaults;
import com.calbedor.util.DensityUtils;
import com.calbedor.util.FileUtils;
import com.calbedor.util.LogUtils;
import com.calbedor.util.FilePathHelper;
import com.calbedor.util.Rotate3dAnimation;
import com.calbedor.util.TextUtils2;
import com.calbedor.view.CMyTextView;
import com.calbedor.view.MyScrollView;
import com.calbedor.widget.GuideGallery;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 新闻详情页面
 */
public class DocumentDetailActivity extends Activity implements GestureDetector.OnGestureListener {

	/**
	 * 滚动区域
	 */
	MyScrollView scrollView;
	/**
	 * 频道名称
	 */
	CMyTextView channelNameText;
	/**
	 * 新闻标题
	 */
	TextView titleText;

	/**
	 * Row holding the source text; shown only when the document has a source and showOtherInfo is
	 * true.
	 */
	LinearLayout otherInfoLayout;

	/**
	 * 发布时间
	 */
	TextView releaseTimeText;

	/**
	 * 新闻来源
	 */
	TextView sourceText;
	/**
	 * 标题下面的一张图片
	 */
	ImageView singleImage;

	/**
	 * 附图区域
	 */
	RelativeLayout imagesLayout;
	/**
	 * 图片墙
	 */
	GuideGallery imageWallGallery;

	/**
	 * 新闻内容
	 */
	TextView contentText;

	RelativeLayout loadingLayout;

	TextView noInfoText;

	/**
	 * 评论区域
	 */
	LinearLayout commentContainer;
	/**
	 * 正文区域
	 */
	LinearLayout originalPage;

	RelativeLayout videoPreviewLayout;
	/**
	 * 评论区域
	 */
	RelativeLayout commentsPage;
	/**
	 * 主视图容器
	 */
	ViewGroup container;

	/**
	 * Filled by applyDocument from the loaded document; commentData is set to the same value.
	 */
	String pageUrl;

	private ImageButton returnButton;

	private ImageButton replyButton;

	private ImageButton replyImgButton;

	private RelativeLayout toggleTab;

	private RelativeLayout shareTab;

	private ImageButton commentReplyButton;

	private ImageButton commentImgButton;

	EditText commentEditText;

	private RelativeLayout commentShareTab;

	EditText replyEditText;

	private RelativeLayout commentToggleTab;

	private Button showMoreButton;

	TextView attachmentsText;

	WebView webView;

	LinearLayout bottomButtonLayout;

	LinearLayout replyEditLayout;

	/**
	 * Read from the launching intent; when false the header, bottom bar and comments page are
	 * hidden and flings are ignored.
	 */
	boolean showOtherInfo = true;

	/**
	 * Set from the ispush extra; hides the bottom bar and comments page and disables flings, but
	 * keeps the header.
	 */
	boolean isPush;

	private ImageView shareButton;

	/**
	 * Index of the highlighted dot under the image wall; updateGalleryPoint moves it only when
	 * both the old and new dots exist.
	 */
	protected int currentPoint = 0;

	String commentData;

	/**
	 * Becomes true after the WebView settings and JavaScript bridge are applied once, so later
	 * showWebDocument calls skip that setup.
	 */
	boolean webReady = false;

	private RelativeLayout headerLayout;

	FrameLayout bottomLayout;

	private GestureDetector gestureDetector;
	/**
	 * 刷新
	 */
	ImageView refreshButton;
	/**
	 * 顶部更新进度条
	 */
	ProgressBar progressBar;

	/**
	 * Compared case-insensitively by isImageFile against the extension of a URL or name.
	 */
	private String[] imageExtensions = { "gif", "png", "bmp", "jpeg", "jpg" };

	/**
	 * Receives network location updates requested in onCreate; onDestroy unregisters it.
	 */
	LocationListener locationListener = new DetailLocationListener(this);

	LocationManager locationManager;

	Location lastLocation;

	int currentPage = 1;

	private View moreView;

	/**
	 * Footer for the comment list that contains the show-more button; updateFooterView attaches or
	 * detaches it and footerAdded records which.
	 */
	View footerView = null;

	boolean loadedMore = false;

	InputMethodManager inputMethodManager;

	String abstractText;

	int channelId;

	int docId;

	String docUrl;

	CommentAdapter listAdapter;

	AsyncImageLoader imageLoader;

	ListView commentsList;

	Handler handler;

	String docTitle;

	/**
	 * Attachments of the document shown in the WebView; the JavaScript bridge searches it to map a
	 * tapped image to a gallery position.
	 */
	List mediaList;

	/**
	 * Built in onCreate from the cmturl config value; stays null if reading the config throws.
	 */
	String commentUrl;

	/**
	 * Comment items of the list; updateFooterView compares its size with Defaults.pageSize.
	 */
	List items;

	/**
	 * 按屏幕宽度缩放图片
	 */
	final void showScaledBitmap(ImageView imageView, Bitmap bitmap) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Target width is the screen width less 20 dp of margin, and height keeps the bitmap's
		// aspect ratio: a 1080 px screen at 3x density gives 1080 − 60 = 1020 px, and a 600×400
		// bitmap becomes 1020×680.
		int pd = DensityUtils.dipToPx(this, 20.0F);
		int w = dm.widthPixels - pd;

		// Multiplying before dividing keeps integer precision; dividing first would round the
		// ratio to a whole number.
		int h = bitmap.getHeight() * w / bitmap.getWidth();
		ViewGroup.LayoutParams layoutParams = this.singleImage.getLayoutParams();
		layoutParams.width = w;
		layoutParams.height = h;
		imageView.setLayoutParams(layoutParams);
		imageView.setScaleType(ImageView.ScaleType.FIT_START);
		imageView.setImageBitmap(AppUtils.scaleBitmap(bitmap, w, h));
		imageView.setVisibility(View.VISIBLE);
	}

	/**
	 * Copies title and page URL into fields and derives abstractText, falling back to the trimmed
	 * body when docabstract is missing: a 250-character body gives its first 100 characters, a
	 * 60-character body is used whole. With neither, abstractText stays null.
	 */
	private void applyDocument(DocInfo doc) {

		Map map = doc.getData();
		Object contentObj = map.get("dochtmlcon");

		docTitle = doc.getTitle();
		pageUrl = doc.getPageUrl();
		commentData = pageUrl;
		abstractText = (String) map.get("docabstract");

		if (abstractText == null && contentObj != null) {
			String text = contentObj.toString().trim();
			if (text.length() > 100) {
				abstractText = text.substring(0, 100);
			} else {
				abstractText = text;
			}

		}

	}

	/**
	 * Starts a new instance of this activity for the article in the same channel, always with
	 * showotherinfo true, then finishes the current one so repeated flings replace screens instead
	 * of stacking them. A null article does nothing.
	 */
	private void openDocument(ArticleInfo article) {
		if (article != null) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.setClass(DocumentDetailActivity.this,
					DocumentDetailActivity.class);

			bundle.putInt("channelid", this.channelId);
			bundle.putInt("docid", article.getId());
			bundle.putString("docurl", article.getUrl());
			bundle.putBoolean("showotherinfo", true);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Opens ImageGalleryActivity for the current document, passing channel, document id, document
	 * URL and the start position.
	 */
	static void openImageGallery(DocumentDetailActivity activity, int position) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(activity, ImageGalleryActivity.class);
		bundle.putInt("channelid", activity.channelId);
		bundle.putInt("docid", activity.docId);
		bundle.putString("docurl", activity.docUrl);
		bundle.putInt("position", position);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/**
	 * 把文档页面写入本地文件并用WebView显示
	 */
	static void showWebDocument(DocumentDetailActivity activity, DocInfo doc) {
		activity.applyDocument(doc);
		String page = (String) doc.getData().get("wpage");
		// A blank wpage leaves the WebView untouched.
		if (!TextUtils2.isBlank(page)) {
			String rootDir = FilePathHelper.getBaseDir();
			String rootPath = "file:///" + rootDir;
			// 本地没有样式和脚本时使用assets中的
			if (!FileUtils.exists(rootDir + "/default.css")
					|| !FileUtils.exists(rootDir + "/default.js")) {
				rootPath = "file:///android_asset";
			}
			LogUtils.logDebug("DocumentDetail", "rootpath:" + rootPath);
			// Every {#rootpath} placeholder in the page is replaced, so stylesheet and script
			// references point at the local base directory when both default.css and default.js
			// exist there, or at the bundled assets otherwise.
			String html = page.replace("{#rootpath}", rootPath);
			ChannelManager pathStore = new ChannelManager(activity);
			try {
				String dir = pathStore.getChannelDir(activity.channelId);
				if (!activity.webReady) {
					WebSettings settings = activity.webView.getSettings();
					settings.setLightTouchEnabled(true);
					settings.setJavaScriptEnabled(true);
					MyJavaScriptObject jsObject = new MyJavaScriptObject(
							activity);
					// Page scripts reach MyJavaScriptObject under the name imagestool, for example
					// to call showimages with an image URL.
					activity.webView.addJavascriptInterface(jsObject, "imagestool");
					settings.setDomStorageEnabled(true);
					settings.setDatabaseEnabled(true);
					settings.setSupportZoom(true);
					settings.setAllowFileAccess(true);
					// Pages loaded from file URLs may read local files but their scripts may not
					// read other file URLs or other origins.
					settings.setAllowFileAccessFromFileURLs(false);
					settings.setAllowUniversalAccessFromFileURLs(false);
					settings.setLoadWithOverviewMode(true);
					activity.webView.setInitialScale(50);
					activity.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
					activity.webView.setWebViewClient(new WebViewClient());
					activity.webView.setWebChromeClient(new WebChromeClient());
					activity.webReady = true;
				}
				String htmlPath = dir + File.separator + activity.docId + ".html";
				FileUtils.writeText(htmlPath, html);
				activity.webView.loadUrl("file:///" + htmlPath);
				// mediaList is set here so the JavaScript bridge sees the same attachment list
				// that the prefetch thread receives.
				List attachments = activity.mediaList = doc.getAttachmentList();
				new Thread(new PrefetchImagesRunnable(activity, attachments)).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	static void openImageZoom(DocumentDetailActivity activity, String imageUrl) {
		// Blank image URLs are ignored and no screen opens.
		if (!TextUtils2.isBlank(imageUrl)) {
			Intent intent = new Intent();
			intent.setClass(activity, ImageViewZoomActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("imageurl", imageUrl);
			bundle.putInt("channelid", activity.channelId);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
	}

	/**
	 * 加载文档，结果通过handler发送：1 成功，2 失败
	 */
	static void loadDocument(DocumentDetailActivity activity, boolean refresh) {
		// refresh is passed unchanged to DocumentStore.loadDocument.
		DocumentStore documentStore = new DocumentStore(
				activity.getApplicationContext());
		try {
			DocInfo doc = documentStore.loadDocument(activity.channelId,
					activity.docId, activity.docUrl, refresh);
			// A null document and a thrown exception both send what = 2, so the handler cannot
			// tell them apart; only success carries the document in obj.
			if (doc == null) {
				Message message = Message.obtain(activity.handler);
				message.what = 2;
				activity.handler.sendMessage(message);
			} else {
				Message message = Message.obtain(activity.handler);
				message.what = 1;
				message.obj = doc;
				activity.handler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message message = Message.obtain(activity.handler);
			message.what = 2;
			activity.handler.sendMessage(message);
		}
	}

	/**
	 * Returns true when the extension from FileUtils.getExtension matches one of imageExtensions,
	 * e.g. photo.JPG; blank names return false.
	 */
	private boolean isImageFile(String attachmentName) {
		if (!TextUtils2.isBlank(attachmentName)) {
			String suffix = FileUtils.getExtension(attachmentName);
			for (int i = 0; i < imageExtensions.length; i++) {
				if (suffix.equalsIgnoreCase(imageExtensions[i])) {
					return true;
				}
			}

		}
		return false;
	}

	static DataInfo submitComment(DocumentDetailActivity activity, String text) {
		// The comment is sent on a background thread and the method returns at once; the result is
		// always null, so any outcome comes from CommentSubmitRunnable.
		new Thread(new CommentSubmitRunnable(activity, text)).start();
		return null;
	}

	/**
	 * 切换图片墙下方的指示点
	 */
	static void updateGalleryPoint(DocumentDetailActivity activity, int index) {
		// Resets the dot at currentPoint to the normal drawable and marks the dot at index as
		// current; if either child is missing nothing changes and currentPoint keeps its old
		// value.
		LinearLayout pointLayout = (LinearLayout) activity
				.findViewById(R.id.gallery_point_linear);
		View oldPoint = pointLayout.getChildAt(activity.currentPoint);
		View newPoint = pointLayout.getChildAt(index);
		if (oldPoint != null && newPoint != null) {
			ImageView oldPointView = (ImageView) oldPoint;
			ImageView newPointView = (ImageView) newPoint;
			oldPointView.setBackgroundResource(R.drawable.feature_point);
			newPointView.setBackgroundResource(R.drawable.feature_point_cur);
			activity.currentPoint = index;
		}
	}

	/**
	 * 用本地控件显示文档及其附件
	 */
	static void showNativeDocument(DocumentDetailActivity activity, DocInfo doc) {
		String firstImageUrl = null;
		activity.applyDocument(doc);
		Map map = doc.getData();
		String title = doc.getTitle();
		Object time = map.get("crtime");
		Object source = map.get("docsourcename");
		Object content = map.get("dochtmlcon");
		if (title != null) {
			activity.titleText.setText(title.toString());
		}
		if (time != null) {
			activity.releaseTimeText.setText(time.toString());
			// Time and source rows honour showOtherInfo; a missing source hides the whole
			// other-info row regardless of that flag.
			activity.releaseTimeText.setVisibility(activity.showOtherInfo ? View.VISIBLE : View.GONE);
		}
		if (source != null) {
			activity.sourceText.setText(source.toString());
			activity.otherInfoLayout.setVisibility(activity.showOtherInfo ? View.VISIBLE : View.GONE);
		} else {
			activity.otherInfoLayout.setVisibility(View.GONE);
		}
		if (content != null) {
			activity.contentText.setText(content.toString());
		}

		List attachments = doc.getAttachmentList();
		List images = new ArrayList();
		List files = new ArrayList();
		ItemInfo video = null;
		// Each attachment goes to exactly one bucket in order of checks: first video, image, or
		// file with type "10"; anything else, and any item with a blank URL, is dropped.
		for (int i = 0; i < attachments.size(); i++) {
			ItemInfo item = (ItemInfo) attachments.get(i);
			String url = item.getUrl();
			if (TextUtils2.isBlank(url)) {
				continue;
			}
			// The suffix starts at the last dot, or is the whole URL when there is none because
			// Math.max turns −1 into 0; clip.MP4 gives .MP4 and counts as video.
			String suffix = url.substring(Math.max(0, url.lastIndexOf(".")));
			boolean isVideo = suffix.equalsIgnoreCase(".mp4")
					|| suffix.equalsIgnoreCase(".3gp");
			// 只取第一个视频
			if (isVideo && video == null) {
				video = item;
			} else if (activity.isImageFile(url)) {
				images.add(item);
			} else if (!TextUtils2.isBlank(item.getType())
					&& "10".equals(item.getType())) {
				files.add(item);
			}
		}

		boolean videoShown = false;
		if (video != null) {
			String videoUrl = video.getUrl();
			// firstImageUrl stays null when there are no images, so the video preview then keeps
			// its default drawable unless a thumbnail URL is produced.
			if (images.size() > 0) {
				firstImageUrl = ((ItemInfo) images.get(0)).getUrl();
			}
			if (videoUrl != null) {
				ImageView preview = (ImageView) activity
						.findViewById(R.id.videopreview);
				ImageButton playButton = (ImageButton) activity
						.findViewById(R.id.playvideoBtn);
				activity.videoPreviewLayout.setVisibility(View.VISIBLE);
				activity.singleImage.setVisibility(View.GONE);
				activity.imagesLayout.setVisibility(View.GONE);
				// The default drawable shows until a bitmap is available; a bitmap returned at
				// once by displayImage is set immediately, otherwise the call is left to its
				// callback.
				preview.setImageResource(R.drawable.piclist_default);
				String thumbUrl = AppUtils.insertSuffixBeforeExtension(firstImageUrl, "_300");
				if (!TextUtils2.isBlank(thumbUrl)) {
					Bitmap bitmap = activity.imageLoader.displayImage(thumbUrl,
							activity.channelId, preview, new ImageViewCallback());
					if (bitmap != null) {
						preview.setImageBitmap(bitmap);
					}
				}
				playButton.setOnClickListener(new VideoPlayClickListener(
						activity, videoUrl));
				videoShown = true;
			}
		}

		// Images and file links are laid out only when no video preview was shown.
		if (!videoShown) {
			// For exactly one image, singleImage starts hidden and becomes visible through
			// showScaledBitmap when displayImage returns a bitmap; tapping it opens the full image
			// URL.
			if (images.size() == 1) {
				String imageUrl = ((ItemInfo) images.get(0)).getUrl();
				activity.videoPreviewLayout.setVisibility(View.GONE);
				activity.imagesLayout.setVisibility(View.GONE);
				activity.singleImage.setVisibility(View.GONE);
				String thumbUrl = AppUtils.insertSuffixBeforeExtension(imageUrl, "_300");
				if (!TextUtils2.isBlank(thumbUrl)) {
					Bitmap bitmap = activity.imageLoader.displayImage(thumbUrl,
							activity.channelId, activity.singleImage,
							new ImageLoadCallback(activity));
					if (bitmap != null) {
						activity.showScaledBitmap(activity.singleImage, bitmap);
					}
				}
				activity.singleImage.setOnClickListener(new UrlClickListener(
						activity, imageUrl));
			} else if (images.size() > 1) {
				// At most five images go to the image strip: eight images become the first five.
				if (images.size() > 5) {
					images = images.subList(0, 5);
				}
				String thumbUrl = AppUtils.insertSuffixBeforeExtension(
						((ItemInfo) images.get(0)).getUrl(), "_300");
				// Only the first image's _300 URL is fetched here, on ImageLoadThread, together
				// with the capped image list and its storage path.
				if (activity.isImageFile(thumbUrl)) {
					String localPath = FilePathHelper.getStoragePath(thumbUrl,
							activity.channelId, activity);
					new ImageLoadThread(activity, thumbUrl, localPath, images)
							.start();
				}
			}
			// File attachments are formatted as text and LinkMovementMethod makes their links
			// respond to taps.
			if (files.size() > 0) {
				activity.attachmentsText.setText(AttachmentFormatter.format(files));
				activity.attachmentsText.setVisibility(View.VISIBLE);
				activity.attachmentsText.setMovementMethod(LinkMovementMethod
						.getInstance());
			}
		}
	}

	/**
	 * 正文与评论页切换时的翻转动画
	 */
	static void startRotation(DocumentDetailActivity activity, int target) {
		// Rotates the container from 0 to 90 degrees around its centre over 250 ms with
		// acceleration; fillAfter holds it edge-on so AnimationEndListener can act on target at
		// that point.
		Rotate3dAnimation rotation = new Rotate3dAnimation(0.0F, 90.0F,
				activity.container.getWidth() / 2.0F,
				activity.container.getHeight() / 2.0F);
		rotation.setDuration(250L);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new AnimationEndListener(activity, target));
		activity.container.startAnimation(rotation);
	}

	/**
	 * 评论数达到一页时显示“更多”，否则移除
	 */
	static void updateFooterView(DocumentDetailActivity activity) {
		// If pageSize were 20, a list of 20 items attaches the footer once and a later list of 7
		// detaches it; footerAdded prevents adding or removing it twice.
		if (activity.items.size() >= Defaults.pageSize) {
			if (!activity.footerAdded) {
				LogUtils.logDebug("lb", "add bottom more");
				activity.commentsList.addFooterView(activity.footerView);
				activity.footerAdded = true;
			}
		} else if (activity.footerAdded) {
			LogUtils.logDebug("lb", "remove bottom more");
			activity.commentsList.removeFooterView(activity.footerView);
			activity.footerAdded = false;
		}
	}

	protected boolean footerAdded;

	/**
	 * The loading text is shown only when the view is the show-more button; for any other view
	 * LoadMoreRunnable receives a null button.
	 */
	public void listMoreBtnOnClick(View target) {

		Button button = null;
		if (target.getId() == R.id.show_more_button) {
			button = (Button) target;
			button.setText(R.string.loading);

		}

		Thread thread = new Thread(new LoadMoreRunnable(this, button));
		thread.start();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doc_detail_layout);
		imageLoader = new AsyncImageLoader(this);
		gestureDetector = new GestureDetector(this);
		headerLayout = (RelativeLayout) findViewById(R.id.detaildocheader);
		otherInfoLayout = (LinearLayout) findViewById(R.id.otherinfo);
		bottomLayout = (FrameLayout) findViewById(R.id.bottom_framelayout);
		refreshButton = (ImageView) findViewById(R.id.refresh);
		progressBar = (ProgressBar) findViewById(R.id.top_progressbar);
		returnButton = (ImageButton) findViewById(R.id.doc_detail_return_btn);
		channelNameText = (CMyTextView) findViewById(R.id.doc_detail_channel_name);
		titleText = (TextView) findViewById(R.id.doc_title);
		releaseTimeText = (TextView) findViewById(R.id.release_time);

		sourceText = (TextView) findViewById(R.id.doc_source);
		singleImage = (ImageView) findViewById(R.id.doc_at_img);
		imagesLayout = (RelativeLayout) findViewById(R.id.doc_at_imgs);
		imagesLayout.setVisibility(View.GONE);
		imageWallGallery = (GuideGallery) findViewById(R.id.image_wall_gallery);
		contentText = (TextView) findViewById(R.id.doc_content);

		shareTab = (RelativeLayout) findViewById(R.id.share_tab);
		replyImgButton = (ImageButton) findViewById(R.id.reply_img_button);
		replyEditText = (EditText) findViewById(R.id.reply_edittext);
		bottomButtonLayout = (LinearLayout) findViewById(R.id.bottom_buttonlayout);
		replyEditLayout = (LinearLayout) findViewById(R.id.reply_edittext_layout);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		replyButton = (ImageButton) findViewById(R.id.reply_button);
		toggleTab = (RelativeLayout) findViewById(R.id.toogle_tab);
		container = (ViewGroup) findViewById(R.id.container);
		originalPage = (LinearLayout) findViewById(R.id.detail_page_original);
		commentsPage = (RelativeLayout) findViewById(R.id.detail_page_comments);

		// The comments page reuses the bottom-bar layout ids, so its views are looked up inside
		// commentsPage to get its own copies rather than the article page's.
		commentShareTab = (RelativeLayout) commentsPage
				.findViewById(R.id.share_tab);
		commentShareTab.setVisibility(View.GONE);
		commentToggleTab = (RelativeLayout) commentsPage
				.findViewById(R.id.toogle_tab);
		TextView showCommentTittle = (TextView) commentToggleTab
				.findViewById(R.id.show_comment_title);
		showCommentTittle.setText(R.string.original_tab_text);
		commentReplyButton = (ImageButton) commentsPage
				.findViewById(R.id.reply_button);

		commentImgButton = (ImageButton) commentsPage
				.findViewById(R.id.reply_img_button);
		commentEditText = (EditText) commentsPage
				.findViewById(R.id.reply_edittext);

		commentBottomLayout = (LinearLayout) commentsPage
				.findViewById(R.id.bottom_buttonlayout);
		commentEditLayout = (LinearLayout) commentsPage
				.findViewById(R.id.reply_edittext_layout);

		commentsList = (ListView) commentsPage
				.findViewById(R.id.show_comments_list);
		commentContainer = (LinearLayout) commentsPage
				.findViewById(R.id.comment_container);
		scrollView = (MyScrollView) findViewById(R.id.content);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
		noInfoText = (TextView) findViewById(R.id.no_info);
		videoPreviewLayout = (RelativeLayout) findViewById(R.id.playvideoBtnBg);
		// footerView wraps moreView, so the show-more button travels with the footer whenever
		// updateFooterView adds or removes it.
		footerView = this.getLayoutInflater().inflate(
				R.layout.bottom_more_layout, null);

		moreView = this.getLayoutInflater().inflate(R.layout.more_layout,
				null);

		showMoreButton = (Button) moreView.findViewById(R.id.show_more_button);
		showMoreButton.setOnClickListener(new DetailListMoreListener(this));
		((LinearLayout) footerView.findViewById(R.id.bottom_more))
				.addView(moreView);
		footerView.setVisibility(View.VISIBLE);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		footerView.setLayoutParams(params);

		attachmentsText = (TextView) findViewById(R.id.attachments);
		webView = (WebView) findViewById(R.id.webview);

		shareButton = (ImageView) findViewById(R.id.share_btn);

		scrollView.setGestureDetector(gestureDetector);

		// The handler exists before LoadTitleThread starts below, so messages sent during loading
		// have a receiver.
		handler = new DocumentDetailHandler(this);

		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();

		channelId = bundle.getInt("channelid");
		docId = bundle.getInt("docid");
		docUrl = bundle.getString("docurl");

		// Only document URLs ending in .xml are accepted; anything else, including a missing URL,
		// shows a toast and finishes before any listener, location request or registration
		// happens.
		if (TextUtils2.isBlank(docUrl) || !docUrl.endsWith(".xml")) {

			Toast.makeText(getApplicationContext(), "文档格式暂不支持",
					Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// Bundle.getBoolean returns false for a missing extra, so a launch without showotherinfo
		// hides header, bottom bar and comments page.
		showOtherInfo = bundle.getBoolean("showotherinfo");
		if (!showOtherInfo) {
			releaseTimeText.setVisibility(View.GONE);
			otherInfoLayout.setVisibility(View.GONE);
			headerLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			commentsPage.setVisibility(View.GONE);
			FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			params1.bottomMargin = 0;
			originalPage.setLayoutParams(params1);

		}
		isPush = bundle.getBoolean("ispush");
		if (isPush) {
			bottomLayout.setVisibility(View.GONE);
			commentsPage.setVisibility(View.GONE);
			FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			params1.bottomMargin = 0;
			originalPage.setLayoutParams(params1);
		}

		refreshButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);

		new LoadTitleThread(this).start();

		originalPage.setOnClickListener(new RequestFocusClickListener(this));
		commentContainer.setOnClickListener(new DetailFocusListener(this));
		refreshButton.setOnClickListener(new DetailNetworkRetryListener(this));
		returnButton.setOnClickListener(new DetailBackListener(this));

		shareTab.setOnClickListener(new DetailShareClickListener(this));

		replyImgButton.setOnClickListener(new DetailCommentShowListener(this));
		replyEditText.setOnFocusChangeListener(new DetailCommentFocusListener(
				this));
		commentImgButton.setOnClickListener(new DetailSecondInputListener(this));
		replyButton.setOnClickListener(new DetailCommentSubmitListener(this));

		commentReplyButton
				.setOnClickListener(new DetailSecondSubmitListener(this));
		commentEditText
				.setOnFocusChangeListener(new DetailSecondFocusListener(this));
		toggleTab.setOnClickListener(new DetailCommentLoadListener(this));
		commentToggleTab.setOnClickListener(new DetailCancelListener(this));

		shareButton.setOnClickListener(new DetailShareOpenListener(this));

		if (locationManager == null) {
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		}

		// Uses the last network fix if one exists; otherwise requests network updates at least
		// 1000 ms and 100000 m apart, delivered to locationListener.
		lastLocation = locationManager
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (lastLocation == null) {
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 1000L, 100000.0F,
					locationListener);

		}
		try {
			String cmturl = CsConfigLoader.getValue(this, "cmturl");
			// appendSuffix makes cmturl end with a slash before comment is appended, so a base of
			// api becomes api/comment.
			cmturl = TextUtils2.appendSuffix(cmturl, "/");

			commentUrl = cmturl + "comment";
		} catch (Exception e1) {

			e1.printStackTrace();

		}
		ActivityManager.getInstance().addActivity(this);

	}

	@Override
	protected void onDestroy() {
		// 页面关闭时停止定位监听
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}
		super.onDestroy();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		boolean handled = false;
		// Flings are ignored when the screen was opened without other info or from a push.
		if (!showOtherInfo || isPush) {
			return false;
		}
		boolean horizontal = false;
		if (e1 != null && e2 != null) {
			float dx = Math.abs(e1.getX() - e2.getX());
			float dy = Math.abs(e1.getY() - e2.getY());
			// A move counts as horizontal only when x travel exceeds y travel and vertical drift
			// stays under 120 px.
			horizontal = dx > dy && dy < 120;
		}
		// 如果垂直方向偏移太大，说明不是横向滑动，直接返回失败
		if (!horizontal) {
			return false;
		}
		// A fling also needs more than 200 px/s horizontal speed and more than 120 px of travel:
		// e1.x 400 to e2.x 600 moves right by 200 and opens the previous document, the reverse
		// opens the next one.
		if (Math.abs(velocityX) > 200) {

			if (e2.getX() - e1.getX() > 120) {
				DocumentStore documentStore = new DocumentStore(
						getApplicationContext());
				ArticleInfo article = null;
				try {
					article = documentStore.findPreviousDocument(docId,
							channelId);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "获取内容失败", Toast.LENGTH_SHORT).show();
					// Lookup errors and reaching either end still return true, so the gesture
					// counts as handled after the toast.
					return true;
				}
				if (article == null) {
					Toast.makeText(getApplicationContext(), "当前已经是第一篇文档",
							Toast.LENGTH_SHORT).show();
					return true;
				} else {
					openDocument(article);
				}

				handled = true;
			} else if ((e1.getX() - e2.getX()) > 120) {
				DocumentStore documentStore = new DocumentStore(
						getApplicationContext());
				ArticleInfo article = null;
				try {
					article = documentStore.findNextDocument(docId, channelId);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "获取内容失败", Toast.LENGTH_SHORT).show();
					return true;
				}
				if (article == null) {
					Toast.makeText(getApplicationContext(), "当前已经是最后一篇文档",
							Toast.LENGTH_SHORT).show();
					return true;
				} else {
					this.openDocument(article);
				}
				handled = true;
			}
		}

		return handled;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A tap moves focus to the scroll view and does not consume the event.
		scrollView.requestFocus();
		return false;
	}

	LinearLayout commentBottomLayout;

	/**
	 * 评论子页面的输入层
	 */
	LinearLayout commentEditLayout;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			// Back first closes an open reply input on either page, restoring both button bars and
			// hiding the keyboard for both fields, and returns without finishing.
			if (replyEditLayout.isShown() || commentEditLayout.isShown()) {

				bottomButtonLayout.setVisibility(View.VISIBLE);
				replyEditLayout.setVisibility(View.GONE);
				commentBottomLayout.setVisibility(View.VISIBLE);
				commentEditLayout.setVisibility(View.GONE);
				if (inputMethodManager != null) {
					inputMethodManager.hideSoftInputFromWindow(
							replyEditText.getWindowToken(), 0);
					inputMethodManager.hideSoftInputFromWindow(
							commentEditText.getWindowToken(), 0);
				}

				return false;

			}
			return super.onKeyDown(keyCode, event);

		}

		// Keys other than Back return false here and are not passed to the superclass.
		return false;
	}


	/**
	 * Bridge registered on the WebView as imagestool; it keeps the activity to read mediaList and
	 * open image screens.
	 */
	public static class MyJavaScriptObject extends BaseJavaScriptObject {

		final DocumentDetailActivity activity;

		public MyJavaScriptObject(
				DocumentDetailActivity activity) {
			super();
			this.activity = activity;
		}

		@JavascriptInterface
		public void showimages(String imageUrl) {
			// No media list means nothing happens and an empty list returns; a single item opens
			// the zoom view on the tapped URL. Otherwise the first attachment whose URL ends with
			// imageUrl gives the gallery position, e.g. [a/1.jpg, a/2.jpg] with 2.jpg gives 1, and
			// 0 is used when none matches.
			if (activity.mediaList != null) {
				
				 if(activity.mediaList.size() == 0) {
					 return;
				 }else if(activity.mediaList.size() == 1){
					 DocumentDetailActivity.openImageZoom(activity, imageUrl);
					 return;
				 }
				int count = activity.mediaList.size();
				int i = 0;
				do {
					if (i >= count) {
						i = 0;
						break;
					}
					String url = ((ItemInfo) activity.mediaList.get(i)).getUrl();
					if (!TextUtils2.isBlank(url) && url.endsWith(imageUrl)) {
						break;
					}
					i++;
				} while (true);
				DocumentDetailActivity.openImageGallery(activity, i);
			}
		}
	}
}
