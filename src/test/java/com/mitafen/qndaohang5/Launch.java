/*
 * Starts MainActivity under Robolectric on a 360x640dp xhdpi screen with native graphics, so that
 * real pixels get drawn. It then renders the window's decor view into a bitmap, saves that as a
 * PNG and prints the last URL the WebView was asked to load.
 */
package com.mitafen.qndaohang5;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start: runs MainActivity in Robolectric, draws its window into target/screen.png, prints the URL loaded. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {
	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View root = activity.getWindow().getDecorView();
		// createBitmap throws if either size is zero, so this relies on setup() having already
		// laid out the window.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		// FileOutputStream fails if the target directory does not exist; it is not created here.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		WebView web = activity.findViewById(R.id.myWebView);
		System.out.println("MainActivity loaded " + shadowOf(web).getLastLoadedUrl() + "; screen in target/screen.png");
	}
}
