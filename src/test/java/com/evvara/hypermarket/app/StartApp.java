package com.evvara.hypermarket.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (./app.sh start [registered]): starts the store server stand-in, launches the
 * app in Robolectric as the launcher would, prints the screen it reaches and saves a picture of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Device.start(25.2048, 55.2708);
		if (Boolean.getBoolean("registered")) {
			Device.register();
		}
		Activity screen = Device.launch();
		Device.settle();
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		for (String text : Device.visibleTexts(screen)) {
			System.out.println("  " + text);
		}
		View decor = screen.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(picture));
		String file = "target/" + screen.getClass().getSimpleName() + ".png";
		FileOutputStream out = new FileOutputStream(file);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Picture: " + file);
	}
}
