/*
 * Image viewer for one document's attachments. A background thread loads the document, keeps the
 * attachments whose url ends in an image extension, and posts the list to the main thread. Then
 * showImage displays the starting position. Horizontal flings move one picture back or forward,
 * and pictures come through the async loader.
 */
package com.calbedor.scga;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.channel.DocumentStore;
import com.calbedor.listdata.DocInfo;
import com.calbedor.listdata.ItemInfo;
import com.calbedor.scga.image.AsyncImageLoader;
import com.calbedor.scga.image.ImageViewCallback;
import com.calbedor.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 文档图片浏览：从指定位置开始，左右滑动逐张查看文档中的图片
 */
public class ImageGalleryActivity extends Activity {

	/**
	 * Matched case-insensitively, so "JPG" counts as an image.
	 */
	private String[] imageExtensions = { "gif", "png", "bmp", "jpeg", "jpg" };

	/**
	 * 文档中的图片附件
	 */
	List images = new ArrayList();

	/**
	 * Index of the image on screen; it changes only when showImage accepts an index.
	 */
	int position;

	int channelId;

	ImageView imageView;

	TextView titleText;

	AsyncImageLoader imageLoader;

	Handler handler;

	private GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_gallery_layout);
		imageView = (ImageView) findViewById(R.id.gallery_image);
		titleText = (TextView) findViewById(R.id.gallery_title);
		imageLoader = new AsyncImageLoader(this);
		// Created on the main thread, so runnables posted to it from the loader thread run on the
		// main thread.
		handler = new Handler();
		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true claims the gesture so that the detector also receives the later
				// move and up events needed for onFling.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// 与详情页相同：横向滑动超过120像素且速度足够时切换一张
				if (e1 == null || Math.abs(e1.getX() - e2.getX()) <= Math.abs(e1.getY() - e2.getY())
						|| Math.abs(velocityX) <= 200) {
					// A missing start event, a mostly vertical move, or a horizontal speed of 200
					// or less is ignored.
					return false;
				}
				// A drag to the right, such as x 100 to 300, goes back one; a drag to the left,
				// such as 400 to 200, goes forward one. A move of 120 pixels or less changes
				// nothing.
				if (e2.getX() - e1.getX() > 120) {
					showImage(position - 1);
				} else if (e1.getX() - e2.getX() > 120) {
					showImage(position + 1);
				}
				return true;
			}
		});

		Bundle bundle = getIntent().getExtras();
		channelId = bundle.getInt("channelid");
		final int docId = bundle.getInt("docid");
		final String docUrl = bundle.getString("docurl");
		position = bundle.getInt("position");

		// 在后台线程读取文档附件，取出其中的图片
		new Thread() {
			@Override
			public void run() {
				final List list = new ArrayList();
				try {
					// The final argument is false; the loaded document may be null, and that gives
					// an empty list.
					DocInfo doc = new DocumentStore(getApplicationContext()).loadDocument(channelId,
							docId, docUrl, false);
					List attachments = doc == null ? null : doc.getAttachmentList();
					for (int i = 0; attachments != null && i < attachments.size(); i++) {
						ItemInfo item = (ItemInfo) attachments.get(i);
						if (isImageFile(item.getUrl())) {
							list.add(item);
						}
					}
				} catch (Exception e) {
					// An exception part way through still posts whatever was collected, possibly
					// nothing.
					e.printStackTrace();
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Swapped in on the main thread, so showImage never reads a list that is
						// still being filled.
						images = list;
						// Shows the requested starting position; if it is beyond the list, the
						// screen stays blank.
						showImage(position);
					}
				});
			}
		}.start();
	}

	private boolean isImageFile(String url) {
		// The extension comes from FileUtils and is compared against each entry in turn.
		String suffix = FileUtils.getExtension(url);
		for (int i = 0; i < imageExtensions.length; i++) {
			if (suffix.equalsIgnoreCase(imageExtensions[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 显示第index张图片，超出范围时不变
	 */
	final void showImage(int index) {
		// An out-of-range index returns without changing the position, the title or the image.
		if (index < 0 || index >= images.size()) {
			return;
		}
		position = index;
		ItemInfo item = (ItemInfo) images.get(index);
		// Index 2 of 10 with name "a" gives "a  3/10"; a null name leaves just the counter.
		titleText.setText((item.getName() == null ? "" : item.getName()) + "  " + (index + 1) + "/"
				+ images.size());
		// The placeholder is set first so that the previous picture is not shown while the new one
		// loads.
		imageView.setImageResource(R.drawable.piclist_default);
		Bitmap bitmap = imageLoader.displayImage(item.getUrl(), channelId, imageView,
				new ImageViewCallback());
		// A bitmap returned at once replaces the placeholder; a null return leaves the placeholder
		// in place.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch goes to the gesture detector, which is what triggers onFling.
		return gestureDetector.onTouchEvent(event);
	}
}
