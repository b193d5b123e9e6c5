package com.zalrevex.street;

import java.io.File;
import java.io.FileOutputStream;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import com.zalrevex.street.activity.SplashActivity;

/**
 * The start (README): the stand-in server, the Application from the manifest, the launcher SplashActivity,
 * which hands on to MainActivity; prints the texts of the main screen and writes target/main-screen.png.
 * Not a test: run it with the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		start(SplashActivity.class, launch);
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null);
		MainActivity main = start(MainActivity.class, next[0]);
		View root = main.getWindow().getDecorView();
		waitFor(() -> shownTexts(root).split("\n").length > 10);
		System.out.println("==== main screen ====");
		System.out.print(shownTexts(root));
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File out = new File("target/main-screen.png");
		try (FileOutputStream fos = new FileOutputStream(out)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		System.out.println("==== screenshot: " + out.getAbsolutePath() + " ====");
	}
}
