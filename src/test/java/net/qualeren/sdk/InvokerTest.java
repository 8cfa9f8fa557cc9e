/*
 * Runs the example game's start against the bundled plugin and checks the whole path. Invoker
 * makes the host, SharePlus copies sharep.apk out of the assets and loads its dispatcher, and
 * invoke and startActivity calls reach the plugin. A second case removes the gameid meta-data and
 * expects no host and no listener call.
 */
package net.qualeren.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.qualeren.example.ExampleGame;
import net.qualeren.sdk.listener.DispatchListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InvokerTest {

	private final List<Boolean> inits = new ArrayList<Boolean>();
	private final List<Intent> answers = new ArrayList<Intent>();

	/**
	 * Each plugin answer must carry RESULT_OK; its Intent is kept for later checks.
	 */
	private final DispatchListener collect = new DispatchListener() {
		@Override
		public void onResult(int resultCode, Intent data) {
			assertEquals(Activity.RESULT_OK, resultCode);
			answers.add(data);
		}
	};

	@Test
	public void exampleGameStartsAndReachesThePlugin() throws Exception {
		Application app = RuntimeEnvironment.getApplication();

		// By the time onCreate returns, the listener has been told true exactly once.
		PluginHost host = ExampleGame.onCreate(app, success -> inits.add(success));

		assertNotNull(host);
		assertEquals(host, Invoker.getInstance());
		assertEquals("[true]", inits.toString());
		// The installed apk lives in the private sharep dir and must match the bundled asset byte
		// for byte.
		String installed = PluginFileUtils.getPath(app, FileNameHelper.getExternalName(".apk"), Context.MODE_PRIVATE);
		assertArrayEquals(read(app.getAssets().open("sharep.apk")), read(new FileInputStream(installed)));
		assertTrue(new File(PluginFileUtils.getPath(app, FileNameHelper.getInternalName(".json"))).exists());
		assertTrue(Invoker.isAvailable());

		// Answers arrive in call order, and the share answer also carries the game's id, 1024,
		// from the meta-data.
		Invoker.invoke(new Intent("share").putExtra("title", "boss down"), collect);
		Invoker.invoke(new Intent("record").putExtra("seconds", 30), collect);
		assertEquals("share", answers.get(0).getAction());
		assertEquals("boss down", answers.get(0).getStringExtra("title"));
		assertEquals(1024, answers.get(0).getIntExtra("gameid", 0));
		assertEquals("record", answers.get(1).getAction());
		assertEquals(30, answers.get(1).getIntExtra("seconds", 0));

		// startActivity starts the activity through the app and still answers through the
		// listener, giving the third answer.
		Intent page = new Intent(Intent.ACTION_VIEW);
		Invoker.startActivity(page, collect);
		assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
		assertEquals(3, answers.size());
	}

	@Test
	public void gameWithoutGameIdGetsNull() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.remove("aipai.gameid");

		// Without aipai.gameid, initialization returns null and the listener is never told
		// anything.
		assertNull(ExampleGame.onCreate(app, success -> inits.add(success)));
		assertTrue(inits.isEmpty());
	}

	/**
	 * Copies the stream into memory; PluginFileUtils.copy closes the stream.
	 */
	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PluginFileUtils.copy(in, out);
		return out.toByteArray();
	}
}
