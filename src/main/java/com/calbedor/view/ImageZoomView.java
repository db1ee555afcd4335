/*
 * View that draws the visible part of a bitmap from an observed ZoomState. Each notification only
 * invalidates the view, and onDraw derives the source and destination rectangles from the zoom,
 * the pan and aspectRatio. aspectRatio compares the shapes of the bitmap and the view, and it is
 * recomputed for each new bitmap and after each layout because it depends on the view's size.
 */
package com.calbedor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.calbedor.scga.imagezoom.ZoomState;

import java.util.Observable;
import java.util.Observer;

/**
 * Displays a zoomed bitmap that can be panned. Observes a {@link ZoomState}
 * object for calculating zoom level and panning bounds.
 */
public class ImageZoomView extends View implements Observer {
	private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	private Bitmap bitmap;

	private ZoomState zoomState;

	private Rect srcRect = new Rect();

	private Rect dstRect = new Rect();
	
	private float aspectRatio;

	public ImageZoomView(Context context, AttributeSet attr) {
		super(context, attr);
	}
	
	/**
	 * Example: an 800x800 bitmap in a 400x800 view gives 1 / 0.5 = 2.
	 */
	private void updateAspectRatio() {
		if (bitmap != null) {
			aspectRatio = bitmap.getWidth() / (float) bitmap.getHeight();
			aspectRatio /= getWidth() / (float) getHeight();
		}
	}

	public final void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		updateAspectRatio();
		invalidate();
	}

	public final void setZoomState(ZoomState zoomState) {
		if (this.zoomState != null) {
			this.zoomState.deleteObserver(this);
		}
		this.zoomState = zoomState;
		this.zoomState.addObserver(this);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null || zoomState == null) {
			return;
		}
		
		int vWidth = this.getWidth();
		int vHeight = this.getHeight();
		int bWidth = bitmap.getWidth();
		int bHeight = bitmap.getHeight();
		
		float panX = zoomState.getPanX();
		float panY = zoomState.getPanY();
		// With aspectRatio 2 and zoom 1, zoomX = min(1,2)*400/800 = 0.5 and zoomY =
		// min(1,0.5)*800/800 = 0.5, so the bitmap is fitted to the view's width.
		float zoomX = zoomState.multiplyZoom(aspectRatio) * vWidth / bWidth;
		float zoomY = zoomState.divideZoom(aspectRatio) * vHeight / bHeight;
		
		// Setup source and destination rectangles
		srcRect.left = (int) (panX * bWidth - vWidth / (zoomX * 2));
		srcRect.top = (int) (panY * bHeight - vHeight / (zoomY * 2));
		srcRect.right = (int) (srcRect.left + vWidth / zoomX);
		srcRect.bottom = (int) (srcRect.top + vHeight / zoomY);
		
		dstRect.left = 0;
		dstRect.top = 0;
		dstRect.right = vWidth;
		dstRect.bottom = vHeight;

		// Adjust source rectangle so that it fits within the source image.
		if (srcRect.left < 0) {
			dstRect.left += -srcRect.left * zoomX;
			srcRect.left = 0;
		}
		if (srcRect.right > bWidth) {
			dstRect.right -= (srcRect.right - bWidth) * zoomX;
			srcRect.right = bWidth;
		}
		if (srcRect.top < 0) {
			dstRect.top += -srcRect.top * zoomY;
			srcRect.top = 0;
		}
		if (srcRect.bottom > bHeight) {
			dstRect.bottom -= (srcRect.bottom - bHeight) * zoomY;
			srcRect.bottom = bHeight;
		}
		
		canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateAspectRatio();
	}
	
	@Override
	public void update(Observable observable, Object data) {
		invalidate();
	}
}
