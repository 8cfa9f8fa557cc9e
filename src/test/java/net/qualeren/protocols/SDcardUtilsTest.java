/*
 * Checks that getRealDirPath creates each level under external storage and returns its path. It
 * returns null for a blank name, and also when a plain file stands where a directory level is
 * needed.
 */
package net.qualeren.protocols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SDcardUtilsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void getRealDirPathMakesEachLevel() throws Exception {
		File root = Environment.getExternalStorageDirectory();

		// The double slash makes an empty segment, and the expected path shows it is dropped.
		String path = SDcardUtils.getRealDirPath(context, "a/b//c");
		assertEquals(new File(root, "a/b/c").getPath(), path);
		assertTrue(new File(path).isDirectory());

		assertNull(SDcardUtils.getRealDirPath(context, " "));
		assertTrue(new File(root, "a/file").createNewFile());
		assertNull(SDcardUtils.getRealDirPath(context, "a/file/d"));
	}
}
