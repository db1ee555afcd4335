/*
 * Launches the app from its launcher intent under Robolectric with native graphics and follows it
 * to the window it settles on. It then prints that activity's name and visible texts and saves a
 * PNG of the whole window. Launcher does the starting and following. The picture is drawn at the
 * decor view's own measured size.
 */
package com.calbedor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the stand-ins and the app, then prints what the window
 * it reached shows and writes a picture of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Loads the native graphics on this thread before the app's image threads use it.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
		Activity activity = Launcher.launch();
		View window = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		Launcher.visibleTexts(window, texts);
		System.out.println("Window: " + activity.getClass().getSimpleName());
		System.out.println("Shows: " + texts);
		// The window must already be laid out when Launcher returns; a zero width or height would
		// make createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/start.png");
	}
}
