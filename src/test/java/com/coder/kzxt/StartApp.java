/*
 * Starts the app's launcher activity, found through the package manager and loaded by class name,
 * and builds it under Robolectric. Graphics are in native mode, so views really draw. After the
 * latest dialog closes, print() walks the visible view tree, and the decor view is drawn into a
 * bitmap saved as a PNG.
 */
package com.coder.kzxt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its host here: opens the launcher activity for the signed-in
 * user of TestData, prints what the screen shows and writes target/chat-home.png.
 * Not a test: run it with mvn -q test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		TestData.seed();
		Application app = RuntimeEnvironment.getApplication();
		// Taken from the manifest's launcher entry, so this follows whichever activity is declared
		// there.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		final Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		TestData.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		View root = activity.getWindow().getDecorView();
		print(root, "");
		// The decor view has its laid-out size after setup(); Bitmap.createBitmap throws if the
		// width or height is 0.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// target/ is relative to the working directory, which Maven sets to the project root.
		try (FileOutputStream out = new FileOutputStream("target/chat-home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/chat-home.png");
	}

	private static void print(View view, String indent) {
		// Views that are invisible or gone, and all their children, are left out.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Every TextView subclass, such as buttons and edit fields, is printed with its text in
		// quotes.
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
