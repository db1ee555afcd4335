/*
 * Plays the video whose address comes in the intent extra "url", with a media controller,
 * listeners for prepare, completion and error, and a gesture detector fed by touch events. When
 * the extra "local" is false, a Timer runs VideoProgressTask every second from the start,
 * alongside a VideoHandler. The completed flag, set through markCompleted, makes isBuffering
 * report false from then on. onDestroy cancels the timer, and pausing or resuming the screen
 * pauses or restarts the video.
 */
package com.calbedor.scga;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.calbedor.util.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayActivity  extends Activity
{	
	ProgressDialog progressDialog;
	
	private GestureDetector mGestureDetector;
	private Timer timer;
	private TimerTask timerTask;
	Handler handler;
	
	boolean isFullscreen = false;
	VideoView videoView;
	int screenWidth = 0;
	int screenHeight = 0;
	boolean completed = false;
	private boolean isLocal = false;

	
	/**
	 * Sets the view's own width and height in pixels and applies the layout parameters again, so
	 * the new size takes effect.
	 */
	final void setVideoSize(int w, int h)
	{
		ViewGroup.LayoutParams vp = videoView.getLayoutParams();
		vp.height = h;
		vp.width = w;
		videoView.setLayoutParams(vp);
	}
	
	// mode 0 fills the screen, mode 1 fits the video into it keeping its aspect ratio
	static void setScreenMode(VideoPlayActivity activity, int mode)
	{
		activity.videoView.getLayoutParams();
		switch (mode)
		{
		case 0:
			LogUtils.logDebug("VideoPlayActivity", "screenWidth: " + activity.screenWidth + " screenHeight: " + activity.screenHeight);
			activity.setVideoSize(activity.screenWidth, activity.screenHeight);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			break;
		case 1:
		{
			int videoWidth = activity.videoView.getWidth();
			int videoHeight = activity.videoView.getHeight();
			int w = activity.screenWidth;
			int h = activity.screenHeight;
			if (videoWidth > 0 && videoHeight > 0)
			{
				// The ratio is taken from the view's current laid-out size. For a 640x360 view on
				// an 800x480 screen, 307200 exceeds 288000, so the height becomes 800*360/640 =
				// 450. Equal ratios, or a zero size, keep the full screen.
				if (videoWidth * h > w * videoHeight)
				{
					h = w * videoHeight / videoWidth;
				}
				else if (videoWidth * h < w * videoHeight)
				{
					w = h * videoWidth / videoHeight;
				}
			}
			activity.setVideoSize(w, h);
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Reports true when the view has focus, play has not completed, and buffering is below 100%,
	 * and the buffered percent leads the played percent by less than 3. For example, with 50000 ms
	 * played of 200000, played is 25, so a buffer of 27 gives true. Any exception, such as a zero
	 * duration, gives false.
	 */
	final boolean isBuffering()
	{
		boolean result = false;
		try
		{
			if (videoView.isFocused() && !completed)
			{
				int buffer = videoView.getBufferPercentage();
				if (buffer != 100)
				{
					// Multiplying by 100L does the arithmetic in long, so long positions cannot
					// overflow int before the division.
					int played = (int) (videoView.getCurrentPosition() * 100L / videoView.getDuration());
					result = played != 100 && buffer - played < 3;
				}
			}
		}
		catch (Exception e)
		{
			
		}
		return result;
	}
	
	static void markCompleted(VideoPlayActivity activity)
	{
		activity.completed = true;
	}
	
	/**
	 * Marks the play completed, so the progress poll stops showing the buffering dialog, and
	 * shows the end-of-play dialog. Nothing is shown once the page is finishing.
	 */
	final void showAlertDialog()
	{
		markCompleted(this);
		if (!isFinishing())
		{
			new AlertDialog.Builder(this).setTitle("提示").setMessage("视频播放完毕。")
					.setPositiveButton("确定", null).show();
		}
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window features and full-screen flag are set before setContentView, as a title
		// feature must be requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.vedio_play_layout);
		Display display = getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载中");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		 
		
		
		videoView =(VideoView) findViewById(R.id.videoview);
		
		Intent intent = getIntent();
		String videoUrl = intent.getStringExtra("url");
		isLocal = intent.getBooleanExtra("local", false);
		videoView.setMediaController(new MediaController(this));
		
		progressDialog.show();
		videoView.setOnPreparedListener(new VideoPreparedListener(VideoPlayActivity.this));
		videoView.setOnCompletionListener(new VideoCompletionListener(VideoPlayActivity.this));
		videoView.setOnErrorListener(new VideoErrorListener(VideoPlayActivity.this));
		videoView.setVideoURI(Uri.parse(videoUrl));
		// Local files get no timer or handler, so the buffering check never runs for them.
		if (!isLocal)
		{
			timer = new Timer();
			handler = new VideoHandler(VideoPlayActivity.this);
			timerTask = new VideoProgressTask(VideoPlayActivity.this);
			timer.schedule(timerTask, 0, 1000);
		}
		
	    mGestureDetector = new GestureDetector(new VideoGestureListener(VideoPlayActivity.this));
      
	}
	
	@Override
	protected void onDestroy() {
		// 页面关闭时停止缓冲进度定时器
		if (timer != null)
		{
			timer.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// Playback is paused while the screen is hidden. onResume restarts it, and it also runs
		// after onCreate, so playback begins when the screen is first shown.
		videoView.pause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		videoView.start();
		super.onResume();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The gesture detector gets each event first; only events it does not consume fall through
		// to the default handling.
		boolean result = mGestureDetector.onTouchEvent(event);
		if (!result)
	    {
	        event.getAction();
	        result = super.onTouchEvent(event);
	    }
	    return result;
	}		
}
