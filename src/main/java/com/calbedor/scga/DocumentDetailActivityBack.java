/*
 * Shows one article of a channel and lets the reader page through neighbouring articles, read
 * comments and post replies. onCreate reads the channel id, document id and an .xml document URL
 * from the intent, binds every view and listener, and starts a background thread and location
 * lookup. loadDocument asks DocumentStore for a DocInfo and posts it to the handler as message 1,
 * or posts message 2 on failure. The DocInfo can be rendered in two ways: showDocument fills
 * native views and sorts attachments into a video preview, one fitted image, a gallery or a link
 * list, while loadWebPage writes the HTML to a file for the WebView, whose JavaScript bridge reads
 * the shared imageList. Flipping to the comments page, the "more" footer state and the gallery dot
 * index are kept in fields shared across these methods.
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
import com.calbedor.listdata.CommentInfo;
import com.calbedor.listdata.DocInfo;
import com.calbedor.listdata.ItemInfo;
import com.calbedor.scga.adapters.CommentAdapter;
import com.calbedor.scga.config.CsConfigLoader;
import com.calbedor.scga.image.AsyncImageLoader;
import com.calbedor.scga.image.ImageViewCallback;
import com.calbedor.scga.imagezoom.ImageViewZoomActivity;
import com.calbedor.util.Defaults;
import com.calbedor.util.AppUtils;
import com.calbedor.util.BaseJavaScriptObject;
import com.calbedor.util.DensityUtils;
import com.calbedor.util.FileUtils;
import com.calbedor.util.AttachmentFormatter;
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
 * Implements OnGestureListener so that the scroll view's GestureDetector can deliver flings here,
 * and a horizontal fling replaces this screen with the previous or next article.
 */
public class DocumentDetailActivityBack extends Activity implements GestureDetector.OnGestureListener {
    int channelId;
    int docId;
    String docUrl;
    private RelativeLayout headerLayout;
    LinearLayout otherInfoLayout;
    FrameLayout bottomFrame;

    ImageView refreshButton;
    ProgressBar progressBar;
    private ImageButton returnButton;
    CMyTextView channelNameView;

    TextView titleView;
    TextView timeView;
    TextView sourceView;
    ImageView docImageView;
    RelativeLayout imagesLayout;
    GuideGallery imageGallery;

    TextView contentView;
    TextView attachmentsView;

    private RelativeLayout shareTab;
    private ImageButton replyImgButton;
    EditText replyEdit;
    LinearLayout bottomButtons;

    LinearLayout replyEditLayout;

    private ImageButton replyButton;
    private RelativeLayout toggleTab;

    /**
     * Starts false and is only read or written outside this class body, so its meaning rests on
     * those callers.
     */
    boolean commentsLoaded = false;

    RelativeLayout loadingLayout;
    TextView noInfoView;
    AsyncImageLoader imageTool;

    ViewGroup container;

    LinearLayout originalPage;
    RelativeLayout commentsPage;

    private RelativeLayout shareTabComment;
    private ImageButton commentImgButton;
    EditText commentEdit;
    LinearLayout commentBottomButtons;
    LinearLayout commentEditLayout;
    private RelativeLayout commentToggleTab;
    private ImageButton commentReplyButton;
    ListView commentList;
    LinearLayout commentContainer;
    CommentAdapter commentAdapter;

    List comments;

    /**
     * Extensions without a leading dot, compared case-insensitively by isImageFile.
     */
    private String[] imageExtensions = {"gif", "png", "bmp", "jpeg", "jpg"};

    MyScrollView scrollView;
    RelativeLayout videoBtnBg;

    private String docTitle;
    String pageUrl;
    String abstractText;
    String extraInfo;
    boolean isPush;

    private View moreView;
    private Button showMoreButton;
    View bottomMoreView = null;

    WebView webView;
    List imageList;
    /**
     * Guards the one-time WebView setup in loadWebPage, so the settings and the "imagestool"
     * JavaScript interface are applied on the first load only.
     */
    boolean webViewInitialized = false;

    /**
     * Comment page counter, starting at 1.
     */
    int commentPage = 1;

    InputMethodManager mInputMethodManager;

    Handler handler;

    LocationManager locationManager;
    Location lastLocation;

    private GestureDetector gestureDetector;

    String commentUrl;

    /**
     * Created during field initialisation with this activity; onCreate registers it only when no
     * last known location exists, and onDestroy unregisters it.
     */
    LocationListener locationListener = new LocationUpdateListener(this);

    /**
     * Overwritten in onCreate from the intent; when false the header, meta info, bottom bar and
     * comments page are hidden and onFling ignores swipes.
     */
    boolean showOtherInfo = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup would return null.
        setContentView(R.layout.doc_detail_layout);
        this.imageTool = new AsyncImageLoader(DocumentDetailActivityBack.this);
        gestureDetector = new GestureDetector(this);
        headerLayout= (RelativeLayout) findViewById(R.id.detaildocheader);
        otherInfoLayout = (LinearLayout) findViewById(R.id.otherinfo);
        bottomFrame = (FrameLayout) findViewById(R.id.bottom_framelayout);
        refreshButton = (ImageView) findViewById(R.id.refresh);
        progressBar = (ProgressBar) findViewById(R.id.top_progressbar);
        returnButton = (ImageButton) findViewById(R.id.doc_detail_return_btn);
        channelNameView = (CMyTextView) findViewById(R.id.doc_detail_channel_name);
        titleView = (TextView) findViewById(R.id.doc_title);
        timeView = (TextView) findViewById(R.id.release_time);
        sourceView = (TextView) findViewById(R.id.doc_source);
        docImageView = (ImageView) findViewById(R.id.doc_at_img);
        this.imagesLayout = (RelativeLayout) findViewById(R.id.doc_at_imgs);
        this.imagesLayout.setVisibility(View.GONE);
        imageGallery = (GuideGallery) findViewById(R.id.image_wall_gallery);

        contentView = (TextView) findViewById(R.id.doc_content);
        shareTab = (RelativeLayout) findViewById(R.id.share_tab);
        replyImgButton = (ImageButton) findViewById(R.id.reply_img_button);
        replyEdit = (EditText) findViewById(R.id.reply_edittext);
        bottomButtons = (LinearLayout) findViewById(R.id.bottom_buttonlayout);
        replyEditLayout = (LinearLayout) findViewById(R.id.reply_edittext_layout);

        mInputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        replyButton = (ImageButton) findViewById(R.id.reply_button);
        toggleTab = (RelativeLayout) findViewById(R.id.toogle_tab);
        container = (ViewGroup)findViewById(R.id.container);

        originalPage = (LinearLayout) findViewById(R.id.detail_page_original);
        commentsPage = (RelativeLayout) findViewById(R.id.detail_page_comments);
        // The comments page reuses the same bottom-bar layout as the original page, so its share
        // tab, toggle tab, reply button and edit box are looked up inside commentsPage to get that
        // page's copies rather than the first match in the window.
        shareTabComment = (RelativeLayout) commentsPage.findViewById(R.id.share_tab);
        shareTabComment.setVisibility(View.GONE);
        commentToggleTab = (RelativeLayout) commentsPage.findViewById(R.id.toogle_tab);
        ((TextView)commentToggleTab.findViewById(R.id.show_comment_title)).setText(R.string.original_tab_text);
        commentReplyButton = (ImageButton) commentsPage.findViewById(R.id.reply_button);
        commentImgButton = (ImageButton) commentsPage.findViewById(R.id.reply_img_button);
        commentEdit = (EditText) commentsPage.findViewById(R.id.reply_edittext);
        commentBottomButtons = (LinearLayout) commentsPage.findViewById(R.id.bottom_buttonlayout);
        commentEditLayout = (LinearLayout) commentsPage.findViewById(R.id.reply_edittext_layout);
        commentList = (ListView)commentsPage.findViewById(R.id.show_comments_list);
        commentContainer = (LinearLayout)commentsPage.findViewById(R.id.comment_container);

        scrollView = (MyScrollView) findViewById(R.id.content);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        noInfoView = (TextView) findViewById(R.id.no_info);
        videoBtnBg = (RelativeLayout)findViewById(R.id.playvideoBtnBg);

        // The footer for the comment list is built once here and kept in bottomMoreView, so
        // updateFooterView can add and remove the same instance.
        bottomMoreView = getLayoutInflater().inflate(R.layout.bottom_more_layout, null);
        moreView =  getLayoutInflater().inflate(R.layout.more_layout, null);
        this.showMoreButton = (Button)moreView.findViewById(R.id.show_more_button);
        showMoreButton.setOnClickListener(new ListMoreClickListener(this));
        LinearLayout bottomMoreContainer = (LinearLayout) bottomMoreView.findViewById(R.id.bottom_more);
        bottomMoreContainer.addView(moreView);
        bottomMoreView.setVisibility(View.VISIBLE);
        // AbsListView.LayoutParams are needed because this view is later attached to a ListView as
        // a footer.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        bottomMoreView.setLayoutParams(layoutParams);

        attachmentsView = (TextView) findViewById(R.id.attachments);

        webView = (WebView) findViewById(R.id.webview);
        scrollView.setGestureDetector(gestureDetector);

        handler = new DetailHandler(this);
        Intent intent = DocumentDetailActivityBack.this.getIntent();
        Bundle bundle = intent.getExtras();
        // Bundle.getInt returns 0 and getString returns null when a key is absent, so a missing
        // "docurl" falls into the blank check below and closes the screen.
        channelId = bundle.getInt("channelid");
        docId = bundle.getInt("docid");
        docUrl = bundle.getString("docurl");
        // Only URLs ending in ".xml" are accepted; anything else shows a short toast and finishes
        // before listeners, location updates or comment URL are set up.
        if(TextUtils2.isBlank(docUrl) || !docUrl.endsWith(".xml")) {
            Toast.makeText(getApplicationContext(), "文档格式暂不支持", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Bundle.getBoolean defaults to false, so callers must pass "showotherinfo" as true to
        // keep the header, meta info and bottom bar; openDocument does so for neighbouring
        // articles.
        showOtherInfo = bundle.getBoolean("showotherinfo");
        if(!showOtherInfo) {
            timeView.setVisibility(View.GONE);
            otherInfoLayout.setVisibility(View.GONE);
            headerLayout.setVisibility(View.GONE);
            bottomFrame.setVisibility(View.GONE);
            commentsPage.setVisibility(View.GONE);
            // Resetting the layout params with a zero bottom margin lets the original page fill
            // the space freed by the hidden bottom frame.
            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams2.bottomMargin = 0;
            originalPage.setLayoutParams(layoutParams2);
        }

        // A push-opened document hides only the bottom bar and comments page, keeping the header,
        // and onFling also ignores swipes in this mode.
        isPush = bundle.getBoolean("ispush");
        if(isPush) {
            bottomFrame.setVisibility(View.GONE);
            commentsPage.setVisibility(View.GONE);
            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams2.bottomMargin = 0;
            originalPage.setLayoutParams(layoutParams2);
        }

        // The refresh button stays hidden and the progress bar spins while the first load is
        // pending.
        refreshButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        AppNameThread appNameThread = new AppNameThread(this);
        appNameThread.start();

        originalPage.setOnClickListener(new FocusClickListener(this));
        commentContainer.setOnClickListener(new FocusOnClickListener(this));
        refreshButton.setOnClickListener(new RetryClickListener(this));
        returnButton.setOnClickListener(new FinishClickListener(this));
        shareTab.setOnClickListener(new ShareDialogClickListener(this));
        replyImgButton.setOnClickListener(new ReplyOpenClickListener(this));
        replyEdit.setOnFocusChangeListener(new ReplyFocusChangeListener(this));
        commentImgButton.setOnClickListener(new CommentOpenClickListener(this));

        replyButton.setOnClickListener(new ReplySubmitClickListener(this));
        commentReplyButton.setOnClickListener(new CommentSubmitClickListener(this));

        commentEdit.setOnFocusChangeListener(new CommentFocusListener(this));
        toggleTab.setOnClickListener(new CommentClickListener(this));

        commentToggleTab.setOnClickListener(new CommentHideClickListener(this));

        // locationManager is always null on a fresh onCreate, so this assignment runs once per
        // instance.
        if(locationManager == null) locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        // Updates are only requested when no network location is cached; 1000 ms and 100000 m are
        // the minimum time and distance between updates.
        if(lastLocation == null) locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, (float)100000.0, locationListener);

        // Builds the comment endpoint from the "cmturl" config value with "/" appended and then
        // "comment"; on any exception commentUrl stays null.
        try {
            String cmtUrl = CsConfigLoader.getValue(this, "cmturl");
            cmtUrl = TextUtils2.appendSuffix(cmtUrl, "/");
            commentUrl = cmtUrl + "comment";
        } catch(Exception e) {
            e.printStackTrace();
        }
        ActivityManager.getInstance().addActivity(this);
    }

    /**
     * locationManager is checked because onCreate can finish and return before it is assigned, and
     * onDestroy still runs after finish.
     */
    @Override
    protected void onDestroy() {
        // 页面关闭时停止定位监听
        if(locationManager != null) locationManager.removeUpdates(locationListener);
        super.onDestroy();
    }

    /**
     * Tracks whether bottomMoreView is currently attached to commentList.
     */
    protected boolean footerAdded;
    /**
     * Index of the highlighted dot under the image gallery; updateGalleryPoint moves the highlight
     * from this index.
     */
    protected int currentPoint = 0;

    /**
     * Starts a new instance of this activity for the neighbouring article and finishes the current
     * one, so the back stack does not grow with each swipe. "ispush" is not passed, so the new
     * screen reads it as false.
     */
    private void openDocument(ArticleInfo info) {
        if(info != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.setClass(DocumentDetailActivityBack.this, DocumentDetailActivityBack.class);
            bundle.putInt("channelid", channelId);
            bundle.putInt("docid", info.getId());
            bundle.putString("docurl", info.getUrl());
            bundle.putBoolean("showotherinfo", true);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Scales a bitmap to the screen width minus 20 dip of padding, keeping its aspect ratio with
     * integer math.
     */
    final void setImageBitmapFit(ImageView imageView, Bitmap bitmap) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int paddings = DensityUtils.dipToPx(DocumentDetailActivityBack.this, 20.0F);
        int width = displayMetrics.widthPixels - paddings;
        // Example: on a 1080-pixel-wide screen where 20 dip come to 60 px, width is 1020; a
        // 400x300 bitmap then gets height 300*1020/400 = 765.
        int height = bitmap.getHeight() * width / bitmap.getWidth();

        // The layout params are always taken from the document image view
        ViewGroup.LayoutParams layoutParams = docImageView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_START);
        // The bitmap is scaled to the same size as the layout, so FIT_START draws it from the
        // top-left without further scaling.
        bitmap = AppUtils.scaleBitmap(bitmap, width, height);
        imageView.setImageBitmap(bitmap);
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the title, page URL and abstract used by other parts of the screen; when no
     * "docabstract" is present, the abstract falls back to the trimmed HTML content.
     */
    private void fillDocInfo(DocInfo info) {
        Map infoData = info.getData();
        Object htmlContentData = infoData.get("dochtmlcon");

        docTitle = info.getTitle();
        pageUrl = info.getPageUrl();
        this.abstractText = (String) infoData.get("docabstract");

        if(abstractText == null && htmlContentData != null) {
            String htmlText = htmlContentData.toString().trim();
            // Example: a 250-character trimmed HTML body gives an abstract of characters 0 to 99;
            // a body of 100 characters or fewer is used whole.
            if(htmlText.length() > 100) {
                abstractText = htmlText.substring(0, 100);
            } else {
                abstractText = htmlText;
            }
        }
    }

    /*
     * Writes the document's web page into the channel folder and shows it in the web view.
     */
    void loadWebPage(DocInfo info) {
        // Runs fillDocInfo first so the title and abstract are set even when the page text is
        // blank and nothing is loaded.
        fillDocInfo(info);
        String webPage = (String) info.getData().get("wpage");
        if (!TextUtils2.isBlank(webPage)) {
            String rootDir = FilePathHelper.getBaseDir();
            // The page text holds a "{#rootpath}" placeholder that becomes a file URL for local
            // styles and scripts.
            String rootPath = "file:///" + rootDir;
            // Fall back to the bundled style and script when they are not stored locally
            if (!FileUtils.exists(rootDir + "/default.css") || !FileUtils.exists(rootDir + "/default.js")) {
                rootPath = "file:///android_asset";
            }
            LogUtils.logDebug("DocumentDetail", "rootpath:" + rootPath);
            // Every occurrence of the placeholder is replaced, so all style and script references
            // point at the same root.
            String html = webPage.replace("{#rootpath}", rootPath);
            ChannelManager pathManager = new ChannelManager(this);
            try {
                String channelDir = pathManager.getChannelDir(channelId);
                if (!webViewInitialized) {
                    WebSettings settings = webView.getSettings();
                    settings.setLightTouchEnabled(true);
                    settings.setJavaScriptEnabled(true);
                    MyJavaScriptObject javaScriptObject = new MyJavaScriptObject();
                    // Pages loaded here can call window.imagestool.showimages(url) to open the
                    // image viewer.
                    webView.addJavascriptInterface(javaScriptObject, "imagestool");
                    settings.setDomStorageEnabled(true);
                    settings.setDatabaseEnabled(true);
                    settings.setSupportZoom(true);
                    settings.setAllowFileAccess(true);
                    // File access stays on for the local page and assets, while file URLs are kept
                    // from reading other files or other origins.
                    settings.setAllowFileAccessFromFileURLs(false);
                    settings.setAllowUniversalAccessFromFileURLs(false);
                    settings.setLoadWithOverviewMode(true);
                    webView.setInitialScale(50);
                    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                    webView.setWebViewClient(new WebViewClient());
                    webView.setWebChromeClient(new WebChromeClient());
                    webViewInitialized = true;
                }
                // The page is written to the channel directory under the document id, so reloading
                // the same document overwrites the same file.
                String htmlPath = channelDir + File.separator + docId + ".html";
                FileUtils.writeText(htmlPath, html);
                webView.loadUrl("file:///" + htmlPath);
                // imageList is shared with MyJavaScriptObject.showimages, which reads it when a
                // picture in the page is tapped.
                List items = imageList = info.getAttachmentList();
                // Image preloading runs on its own thread so the caller is not blocked while the
                // attachments are fetched.
                new Thread(new ImagePreloader(this, items)).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * Loads the document and reports the result to the handler: 1 on success, 2 on failure.
     */
    void loadDocument(boolean refresh) {
        // Runs the lookup on the calling thread and reports only through handler messages; the
        // handler decides what 1 and 2 show.
        DocumentStore documentStore = new DocumentStore(getApplicationContext());
        try {
            DocInfo info = documentStore.loadDocument(channelId, docId, docUrl, refresh);
            // A null result and any exception are both reported as message 2, so the handler sees
            // a single failure case.
            if (info == null) {
                Message message = Message.obtain(handler);
                message.what = 2;
                handler.sendMessage(message);
            } else {
                Message message = Message.obtain(handler);
                message.what = 1;
                message.obj = info;
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Message message = Message.obtain(handler);
            message.what = 2;
            handler.sendMessage(message);
        }
    }

    /**
     * Returns false for a blank URL; otherwise checks the extension from FileUtils.getExtension
     * against imageExtensions ignoring case, so "PHOTO.JPG" and "photo.jpg" both count.
     */
    private boolean isImageFile(String url) {
        if (!TextUtils2.isBlank(url)) {
            String extension = FileUtils.getExtension(url);
            for (int i = 0; i < imageExtensions.length; i++) {
                if (extension.equalsIgnoreCase(imageExtensions[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sending runs on a new thread, so the result cannot be known when this method returns null.
     */
    CommentInfo sendComment(String content) {
        new Thread(new CommentSendTask(this, content)).start();
        return null;
    }

    /**
     * Moves the gallery highlight from currentPoint to position.
     */
    void updateGalleryPoint(int position) {
        LinearLayout pointLayout = (LinearLayout) findViewById(R.id.gallery_point_linear);
        View currentChild = pointLayout.getChildAt(currentPoint);
        View newChild = pointLayout.getChildAt(position);
        // getChildAt returns null for an index out of range, so an invalid position leaves both
        // dots and currentPoint unchanged.
        if (currentChild != null && newChild != null) {
            ImageView currentPointView = (ImageView) currentChild;
            ImageView newPointView = (ImageView) newChild;
            currentPointView.setBackgroundResource(R.drawable.feature_point);
            newPointView.setBackgroundResource(R.drawable.feature_point_cur);
            currentPoint = position;
        }
    }

    /**
     * Fills the native article views and then chooses one media layout: a video with preview wins
     * over images, one image is fitted into docImageView, and two or more go to the gallery;
     * attachments of type "10" are listed as links in every case except the video branch, which
     * returns early.
     */
    void showDocument(DocInfo info) {
        String firstImageUrl = null;
        fillDocInfo(info);
        Map data = info.getData();
        String title = info.getTitle();
        Object time = data.get("crtime");
        Object source = data.get("docsourcename");
        Object content = data.get("dochtmlcon");
        if (title != null) {
            titleView.setText(title);
        }
        // Time is shown only when present; when absent, timeView keeps whatever visibility
        // onCreate gave it.
        if (time != null) {
            timeView.setText(time.toString());
            timeView.setVisibility(View.VISIBLE);
        }
        if (source != null) {
            sourceView.setText(source.toString());
            otherInfoLayout.setVisibility(View.VISIBLE);
        } else {
            otherInfoLayout.setVisibility(View.GONE);
        }
        if (content != null) {
            contentView.setText(content.toString());
        }

        // Sort the items into the first video, images and downloadable attachments
        List items = info.getAttachmentList();
        List images = new ArrayList();
        List attachments = new ArrayList();
        ItemInfo videoItem = null;
        // Each attachment with a non-blank URL falls into at most one bucket, tested in the order
        // video, image, downloadable file.
        for (int i = 0; i < items.size(); i++) {
            ItemInfo item = (ItemInfo) items.get(i);
            String url = item.getUrl();
            if (TextUtils2.isBlank(url)) {
                continue;
            }
            // Takes everything from the last dot on: "a/b.MP4" gives ".MP4", which matches
            // ignoring case, while a URL with no dot gives the whole URL and never matches.
            String extension = url.substring(Math.max(0, url.lastIndexOf(".")));
            boolean isVideo = extension.equalsIgnoreCase(".mp4") || extension.equalsIgnoreCase(".3gp");
            // Only the first video is kept; a later video URL is then tested as an image and as a
            // type "10" attachment instead.
            if (isVideo && videoItem == null) {
                videoItem = item;
            } else if (isImageFile(url)) {
                images.add(item);
            } else if (!TextUtils2.isBlank(item.getType()) && "10".equals(item.getType())) {
                attachments.add(item);
            }
        }

        if (videoItem != null) {
            String videoUrl = videoItem.getUrl();
            // The first image doubles as the video's preview source; with no images firstImageUrl
            // stays null and the blank check below skips the preview load.
            if (images.size() > 0) {
                firstImageUrl = ((ItemInfo) images.get(0)).getUrl();
            }
            if (videoUrl != null) {
                ImageView previewView = (ImageView) findViewById(R.id.videopreview);
                ImageButton playButton = (ImageButton) findViewById(R.id.playvideoBtn);
                videoBtnBg.setVisibility(View.VISIBLE);
                docImageView.setVisibility(View.GONE);
                imagesLayout.setVisibility(View.GONE);
                previewView.setImageResource(R.drawable.piclist_default);
                // The "_300" suffix goes before the extension to request a smaller preview version
                // of the image.
                String thumbnailUrl = AppUtils.insertSuffixBeforeExtension(firstImageUrl, "_300");
                if (!TextUtils2.isBlank(thumbnailUrl)) {
                    Bitmap bitmap = imageTool.displayImage(thumbnailUrl, channelId, previewView, new ImageViewCallback());
                    if (bitmap != null) {
                        previewView.setImageBitmap(bitmap);
                    }
                }
                playButton.setOnClickListener(new VideoClickListener(this, videoUrl));
                // Returning here skips both the image handling and the attachment list for
                // documents with a video.
                return;
            }
        }

        // The image view stays hidden until a bitmap arrives, either at once below or later
        // through the callback.
        if (images.size() == 1) {
            String imageUrl = ((ItemInfo) images.get(0)).getUrl();
            videoBtnBg.setVisibility(View.GONE);
            imagesLayout.setVisibility(View.GONE);
            docImageView.setVisibility(View.GONE);
            String thumbnailUrl = AppUtils.insertSuffixBeforeExtension(imageUrl, "_300");
            if (!TextUtils2.isBlank(thumbnailUrl)) {
                // A bitmap that comes back at once is fitted here. Otherwise the view stays hidden
                // until ImageLoadCallback2 is invoked.
                Bitmap bitmap = imageTool.displayImage(thumbnailUrl, channelId, docImageView, new ImageLoadCallback2(this));
                if (bitmap != null) {
                    setImageBitmapFit(docImageView, bitmap);
                }
            }
            docImageView.setOnClickListener(new ImageTagClickListener(this, imageUrl));
        } else if (images.size() > 1) {
            // Only the first five images are used for the gallery.
            if (images.size() > 5) {
                images = images.subList(0, 5);
            }
            // Only the first image's "_300" preview is checked and saved here; ImageSaveThread
            // receives the trimmed list of at most five images.
            String thumbnailUrl = AppUtils.insertSuffixBeforeExtension(((ItemInfo) images.get(0)).getUrl(), "_300");
            if (isImageFile(thumbnailUrl)) {
                String cachePath = FilePathHelper.getStoragePath(thumbnailUrl, channelId, this);
                // Saving runs on a separate thread with the target path from FilePathHelper for
                // this URL and channel.
                new ImageSaveThread(this, thumbnailUrl, cachePath, images).start();
            }
        }
        // LinkMovementMethod makes the links produced by AttachmentFormatter respond to taps.
        if (attachments.size() > 0) {
            attachmentsView.setText(AttachmentFormatter.format(attachments));
            attachmentsView.setVisibility(View.VISIBLE);
            attachmentsView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /*
     * Turns the page container away; the listener finishes the switch to the given page.
     */
    void startFlipAnimation(int position) {
        // Rotates from 0 to 90 degrees around the container's centre, so at the end the page is
        // edge-on and can be swapped unseen.
        Rotate3dAnimation animation = new Rotate3dAnimation(0.0F, 90.0F, container.getWidth() / 2.0F, container.getHeight() / 2.0F);
        animation.setDuration(250L);
        // fillAfter keeps the container at 90 degrees after the animation ends instead of snapping
        // back before the listener runs.
        animation.setFillAfter(true);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new AnimationEndListener2(this, position));
        container.startAnimation(animation);
    }

    /*
     * Shows the "more" footer only while a full page of comments is listed.
     */
    void updateFooterView() {
        // Example: with a page size of 10, a list of 10 or more comments gets the footer and a
        // list of 7 loses it.
        if (comments.size() >= Defaults.pageSize) {
            // footerAdded records whether the footer is attached, so the footer is added or
            // removed at most once per change in list length.
            if (!footerAdded) {
                LogUtils.logDebug("lb", "add bottom more");
                commentList.addFooterView(bottomMoreView);
                footerAdded = true;
            }
        } else if (footerAdded) {
            LogUtils.logDebug("lb", "remove bottom more");
            commentList.removeFooterView(bottomMoreView);
            footerAdded = false;
        }
    }

    /**
     * Public with a View argument so it can be bound as a click handler; only a tap on
     * show_more_button switches its text to the loading string.
     */
    public void listMoreBtnOnClick(View view) {
        Button button;
        if (view.getId() == R.id.show_more_button) {
            button = (Button) view;
            button.setText(R.string.loading);
        } else {
            button = null;
        }
        // A null button tells the loader there is no button text to restore.
        new Thread(new MoreCommentLoader(this, button)).start();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    /**
     * Flings are handled only on a normal, non-push screen; any other case returns false so the
     * event continues through other handling.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
    					   float velocityY) {
        if(showOtherInfo && !isPush) {
            boolean horizontal = false;
            if(e1 != null && e2 != null) {
            	float dx = Math.abs(e1.getX() - e2.getX());
                float dy = Math.abs(e1.getY() - e2.getY());
                // A gesture counts as horizontal when it moves further sideways than up or down
                // and drifts less than 120 pixels vertically.
                horizontal = dx > dy && dy < 120;
            }
            // Example: from x=300 to x=100 with a 30-pixel drift and velocity -900, dx 200 beats
            // dy 30 and speed 900 exceeds 200, so it is a left swipe and opens the next document.
            if( horizontal && (Math.abs(velocityX) > 200)) {
                // A rightward move of more than 120 pixels asks for the previous document; a
                // lookup error or having no previous document shows a toast and stays on this
                // screen.
                if(e2.getX() - e1.getX() > 120) {
                    ArticleInfo info = null;
                    DocumentStore documentStore = new DocumentStore(getApplicationContext());
                    try {
                        info = documentStore.findPreviousDocument(docId, channelId);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "获取内容失败", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    if(info == null) {
                        Toast.makeText(getApplicationContext(), "当前已经是第一篇文档", Toast.LENGTH_SHORT).show();
                    } else {
                        openDocument(info);
                    }

                    return true;
                } else if(e1.getX() - e2.getX() > 120) {
                    ArticleInfo info = null;
                    DocumentStore documentStore = new DocumentStore(getApplicationContext());
                    try {
                        info = documentStore.findNextDocument(docId, channelId);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "获取内容失败", Toast.LENGTH_SHORT).show();
                        return true;
                    }

                    if(info == null) {
                        Toast.makeText(getApplicationContext(), "当前已经是最后一篇文档", Toast.LENGTH_SHORT).show();
                    } else {
                        openDocument(info);
                    }
                    return true;
                }
            }
        }
        return false;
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

    /**
     * Tapping the content returns focus to the scroll view, taking it away from the reply boxes.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        scrollView.requestFocus();
        return false;
    }

    /**
     * Only the back key gets special handling; other keys return false without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK : {
                // When either reply box is open, back closes both boxes, restores both button bars
                // and hides the soft keyboard for both fields without passing the key to
                // super.onKeyDown.
                if(replyEditLayout.isShown() || commentEditLayout.isShown()) {
                    bottomButtons.setVisibility(View.VISIBLE);
                    replyEditLayout.setVisibility(View.GONE);
                    commentBottomButtons.setVisibility(View.VISIBLE);
                    commentEditLayout.setVisibility(View.GONE);
                    if(mInputMethodManager != null) {
                        mInputMethodManager.hideSoftInputFromWindow(replyEdit.getWindowToken(), 0);
                        mInputMethodManager.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
                    }
                    return false;
                }
                // With no reply box open, back is passed to the default handling.
                return super.onKeyDown(keyCode, keyEvent);
            }
        }
        return false;
    }

    /*
     * Opens one image in the zoom view.
     */
    void openImageZoom(String imageUrl) {
        // A blank URL opens nothing.
        if(!TextUtils2.isBlank(imageUrl)) {
            Intent intent = new Intent();
            intent.setClass(DocumentDetailActivityBack.this, ImageViewZoomActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("imageurl", imageUrl);
            bundle.putInt("channelid", channelId);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /*
     * Opens the document's images in the gallery at the given position.
     */
    void openImageGallery(int index) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(DocumentDetailActivityBack.this, ImageGalleryActivity.class);
        bundle.putInt("channelid", DocumentDetailActivityBack.this.channelId);
        bundle.putInt("docid", docId);
        bundle.putString("docurl", DocumentDetailActivityBack.this.docUrl);
        bundle.putInt("position", index);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Bridge object exposed to the WebView page under the name "imagestool" by loadWebPage.
     */
    public class MyJavaScriptObject extends BaseJavaScriptObject {

        @JavascriptInterface
        public void showimages(String imageUrl) {
            // Nothing happens before loadWebPage has set imageList or when the document has no
            // attachments.
            if(imageList != null && imageList.size() != 0) {
                // With a single attachment the tapped URL goes straight to the zoom view, without
                // checking that it matches that attachment.
                if(imageList.size() == 1) {
                    openImageZoom(imageUrl);
                } else {
                    // Example: with attachments ".../a.jpg" and ".../b.jpg" and a tap on "b.jpg",
                    // the loop stops at i=1 and the gallery opens at position 1.
                    int size = imageList.size();
                    int index = 0;
                    for(int i=0; i<size; i++) {
                        ItemInfo itemInfo = (ItemInfo) imageList.get(i);
                        String url = itemInfo.getUrl();
                        if(!TextUtils2.isBlank(url)) {
                            // The tapped image is matched by URL suffix, taking the first entry
                            // that ends with imageUrl; when nothing matches, the gallery opens at
                            // position 0.
                            if(url.endsWith(imageUrl)) {
                                index = i;
                                break;
                            }
                        }
                    }
                    openImageGallery(index);
                }
            }
        }

        public MyJavaScriptObject() {
            super();
        }
    }

}
