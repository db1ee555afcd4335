/*
 * Observable holder for the zoom level and the pan centre. The pan is kept as fractions of the
 * bitmap's width and height, with 0.5 as the middle. Setters only mark the state changed, so
 * callers must then call notifyObservers for observers to hear of it.
 */
package com.calbedor.scga.imagezoom;

import java.util.Observable;

/**
 * Maintains the state of a zoom operation.
 */
public final class ZoomState extends Observable {
	private float zoom = 1f;
	private float panX = 0.5f;
	
	private float panY = 0.5f;

	public final float getZoom() {
		return zoom;
	}

	public final void setZoom(float zoom) {
		if (this.zoom != zoom) {
			this.zoom = zoom;
			if (this.zoom < 1.0f)
				this.zoom = 1.0f;
			
			if (this.zoom == 1.0f) {
				this.panX = 0.5f;
				this.panY = 0.5f;
			}
			setChanged();
		}
	}

	public final float getPanX() {
		return panX;
	}

	public final void setPanX(float panX) {
		if (this.zoom != 1.0f) {
			if (this.panX != panX) {
				this.panX = panX;
				setChanged();
			}
		}
	}

	public final float getPanY() {
		return panY;
	}

	public final void setPanY(float panY) {
		if (this.zoom != 1.0f) {
			if (this.panY != panY) {
				this.panY = panY;
				setChanged();
			}
		}
	}

	/**
	 * Returns the smaller of zoom and zoom times multiplier: with zoom 2, a multiplier of 3 gives
	 * 2 and a multiplier of 0.5 gives 1.
	 */
	public final float multiplyZoom(float multiplier) {
		return Math.min(zoom, (zoom * multiplier));
	}

	public final float divideZoom(float divisor) {
		return Math.min(zoom, (zoom / divisor));
	}
}
