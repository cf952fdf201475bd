/*
 * Robolectric test that starts the server with Jobs.server(), launches the home activity and waits
 * until a known news title is among the screen's texts. It then prints those texts, saves a PNG of
 * the whole window and passes only if more than five texts appear.
 */
package com.sysalin.everyday;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sysalin.everyday.ui.MainInterfaceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

/** The start: launches the app against the stand-in server, prints the home screen's texts, saves a screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		Jobs.server();
		MainInterfaceActivity home = Jobs.launch(new Intent());
		View root = home.getWindow().getDecorView();
		// The print, the screenshot and the size check that follow all read the screen only after
		// this title shows up among its texts.
		Jobs.waitFor(() -> Jobs.texts(root).contains(NEWS_TITLE));
		List<String> texts = Jobs.texts(root);
		System.out.println("Home screen shows: " + texts);
		// The bitmap takes the decor view's laid-out size, which under the w360dp-h640dp qualifier
		// is that window in pixels; a zero width or height would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start.png");
		assertTrue(texts.size() > 5);
	}

	private static final String NEWS_TITLE = "地铁新线路试运行";
}
