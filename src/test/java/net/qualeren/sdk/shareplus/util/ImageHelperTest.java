/*
 * Checks ImageHelper's drawing of the bottom logo into a raw pixel buffer. It uses a nine-patch in
 * the files dir and a plain PNG of the same name in the cache dir, both named by
 * FileNameHelper.getFileName. Native graphics mode lets Robolectric decode and scale real bitmaps.
 */
package net.qualeren.sdk.shareplus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;

import net.qualeren.sdk.FileNameHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageHelperTest {

	/** the nine-patch's colour */
	private static final int BLUE = 0xff2e6bd1;

	private final Application app = RuntimeEnvironment.getApplication();
	private File ninePatch;
	private File plainPng;

	@Before
	public void copyImages() throws Exception {
		ImageHelper.setContext(app);
		// Both copies are named sharep_bottom_logo.png and differ only in their directory.
		ninePatch = new File(app.getFilesDir(), FileNameHelper.getFileName(".png"));
		plainPng = new File(app.getCacheDir(), FileNameHelper.getFileName(".png"));
		Files.copy(Paths.get("target/bottom_logo.9.png"), ninePatch.toPath());
		Files.copy(Paths.get("src/test/example/bottom_logo.9.png"), plainPng.toPath());
	}

	@Test
	public void loadNinePatchStretchesTheImage() {
		byte[] pixels = ImageHelper.loadNinePatch(ninePatch.getPath(), 100, 20);

		// 100 x 20 pixels at 4 bytes each for ARGB_8888 is 8000 bytes.
		assertEquals(8000, pixels.length);
		assertEquals(BLUE, middle(pixels));
	}

	@Test
	public void loadNinePatchLogoFallsThroughToFilesDir() {
		byte[] buf = new byte[8000];
		// A path to a missing file gives -1.
		assertEquals(-1, ImageHelper.loadNinePatchLogo(new File(app.getFilesDir(), "none.png").getPath(), 100, 20, buf));

		// the cache dir holds a PNG without a nine-patch chunk: it is deleted, and the files dir's is drawn
		assertEquals(0, ImageHelper.loadNinePatchLogo(100, 20, buf));
		assertFalse(plainPng.exists());
		assertTrue(ninePatch.exists());
		assertEquals(BLUE, middle(buf));
	}

	/** the colour at the middle of a 100 x 20 bar */
	private static int middle(byte[] pixels) {
		// Loads the bytes into a bitmap of the same size and format, then reads the pixel at (50,
		// 10).
		Bitmap bar = Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888);
		bar.copyPixelsFromBuffer(ByteBuffer.wrap(pixels));
		return bar.getPixel(50, 10);
	}
}
