/*
 * Shows a map centred on the latitude and longitude passed in the intent extras, and adds a marker
 * overlay for that point.
 */
package com.calbedor.scga;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;

/**
 * 地图页面：以 latitude、longitude 为中心显示地图，并在该点标注 title
 */
public class BaiduMapsActivity extends Activity {
	/**
	 * 标注点
	 */
	GeoPoint geoPoint;
	/**
	 * 标注文字
	 */
	String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// The intent must carry extras; getDouble gives 0.0 for a missing coordinate.
		title = extras.getString("title");
		// 经纬度以百万分之一度表示
		geoPoint = new GeoPoint((int) (extras.getDouble("latitude") * 1E6),
				(int) (extras.getDouble("longitude") * 1E6));

		// The map view is built in code and set as the whole content view.
		MapView mapView = new MapView(this);
		// Centred on the same point that the marker overlay marks.
		mapView.getController().setCenter(geoPoint);
		mapView.getOverlays().add(new MarkerOverlay(this));
		setContentView(mapView);
	}
}
