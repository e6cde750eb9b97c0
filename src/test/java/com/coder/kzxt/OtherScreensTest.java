/*
 * Checks two standalone screens built straight from Robolectric. The first is ChatReportActivity,
 * whose list of four reasons keeps one checked at a time before the right-hand text submits. The
 * second is ChatShowImageBigActivity, which loads a picture from the filePath extra, saves it
 * through the media scanner and closes when tapped.
 */
package com.coder.kzxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;

import com.coder.kzxt.activity.ChatReportActivity;
import com.coder.kzxt.activity.ChatShowImageBigActivity;
import com.coder.qhcbsvr.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The report screen and the big image screen. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

	private static boolean marked(ListView list, int position) {
		// Builds a fresh row from the adapter, so this reads the adapter's checked state rather
		// than a view already on screen.
		return ((CheckedTextView) list.getAdapter().getView(position, null, list)).isChecked();
	}

	@Test
	public void reportMarksOneReasonAndSubmits() {
		ChatReportActivity report = Robolectric.buildActivity(ChatReportActivity.class).setup().get();
		ListView list = (ListView) report.findViewById(R.id.listView);
		assertEquals(4, list.getAdapter().getCount());
		assertFalse(marked(list, 0));
		shadowOf(list).performItemClick(1);
		assertTrue(marked(list, 1));
		shadowOf(list).performItemClick(3);
		assertTrue(marked(list, 3));
		// Choosing reason 3 clears reason 1: only one reason is marked.
		assertFalse(marked(list, 1));
		report.findViewById(R.id.rightText).performClick();
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
		assertTrue(report.isFinishing());
	}

	@Test
	public void bigImageShowsTheFileAndSavesIt() throws Exception {
		File file = File.createTempFile("chat", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A real 4×4 PNG on disk, so the screen has a file it can decode.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent intent = new Intent().putExtra("filePath", file.getPath());
		final ChatShowImageBigActivity big = Robolectric.buildActivity(ChatShowImageBigActivity.class, intent).setup().get();
		// The image is set after loading finishes, so the looper is pumped until a drawable
		// appears.
		TestData.await(() -> ((ImageView) big.findViewById(R.id.img)).getDrawable() != null);
		assertTrue(((ImageView) big.findViewById(R.id.img)).getDrawable() != null);
		big.findViewById(R.id.rightText).performClick();
		// The save is seen through the paths handed to the media scanner.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getPath()));
		assertEquals("图片已保存", ShadowToast.getTextOfLatestToast());
		big.findViewById(R.id.img).performClick();
		assertTrue(big.isFinishing());
	}
}
