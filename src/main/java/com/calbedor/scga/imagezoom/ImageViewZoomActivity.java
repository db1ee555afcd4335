/*
 * Image viewer screen: it reads the image address and options from the launching intent and shows
 * a placeholder while the image loads. It then wires the zoom buttons, touch gestures and taps to
 * one shared ZoomState. The image view observes that state and redraws each time a listener
 * changes it and calls notifyObservers. A bitmap returned directly by the loader and
 * ImageLoadedListener, which reaches the two layout fields through package access, both end in the
 * same panel swap.
 */
package com.calbedor.scga.imagezoom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ZoomControls;

import com.calbedor.scga.R;
import com.calbedor.scga.image.AsyncImageLoader;
import com.calbedor.view.ImageZoomView;

/**
 * 点击图片查看大图的activity
 * 
 */
public class ImageViewZoomActivity extends Activity {
	
	private ImageZoomView zoomView;
	private Bitmap loadedBitmap = null;
	ZoomControls zoomControls;
	ZoomState zoomState;
	private ZoomTouchListener touchListener;
	
	RelativeLayout loadingLayout;
	RelativeLayout contentLayout;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.image_zoom_layout);
		
		zoomView = (ImageZoomView) findViewById(R.id.zoomView);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
		contentLayout = (RelativeLayout) findViewById(R.id.imagezoomcontent);
		
		// The extras are "imageurl", the image to show; "channelid", passed to the loader as its
		// channel id; and "background", a color resource id.
		Bundle bundle = this.getIntent().getExtras();
		String imageUrl = bundle.getString("imageurl");
		int channelId = bundle.getInt("channelid");
		int bgcolor = bundle.getInt("background");
		// The color extra is a resource id; a missing extra reads as 0 and keeps the view's
		// default background.
		if(bgcolor > 0)
			zoomView.setBackgroundColor(this.getResources().getColor(bgcolor));
		
		// 动态加载大图
		Bitmap defaultBitmap = BitmapFactory.decodeResource(
				this.getResources(), R.drawable.piclist_default);
		// The placeholder is set first, so the view has a bitmap to draw before the real one
		// arrives.
		zoomView.setBitmap(defaultBitmap);
		loadedBitmap = new AsyncImageLoader(this).displayImage(imageUrl, channelId,
				zoomView, new ImageLoadedListener(this));
		if (loadedBitmap != null) {
			// 已直接取到图片时，刷新界面
			zoomView.setBitmap(loadedBitmap);
			loadingLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
		}

		// 滑动屏幕各改变缩放级别
		// ZoomControls
		zoomState = new ZoomState();
		touchListener = new ZoomTouchListener();
		touchListener.setZoomState(zoomState);
		zoomControls = (ZoomControls) findViewById(R.id.zoomCtrl);
		zoomControls.setOnZoomInClickListener(new ZoomInListener(this)); // 放大
		zoomControls.setOnZoomOutClickListener(new ZoomOutListener(this)); // 缩小
		zoomView.setZoomState(zoomState);
		zoomView.setOnTouchListener(touchListener);
		zoomView.setOnClickListener(new ZoomToggleListener(this)); // 触击
	}
}
