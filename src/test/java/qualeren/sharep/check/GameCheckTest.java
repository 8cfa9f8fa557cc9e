/*
 * Tests the game check under Robolectric against a local server that refuses every check. One test
 * expects the example game to start anyway, with its query reaching the server and a refusal
 * logged. The other removes the check address from the manifest meta-data and expects a refusal
 * without any request.
 */
package qualeren.sharep.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.util.Log;

import net.qualeren.example.ExampleGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import qualeren.sharep.check.server.CheckServer;

@RunWith(RobolectricTestRunner.class)
public class GameCheckTest {

	/**
	 * Refusals are found only among log entries under this tag.
	 */
	private static final String TAG = GameCheck.class.getName();

	private CheckServer server;

	@Before
	public void startServer() throws Exception {
		// Each test gets a fresh server, and stopServer frees the port before the next test.
		server = new CheckServer(18765);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void exampleGameIsRefusedAndStillStarts() throws Exception {
		assertNotNull(ExampleGame.onCreate(RuntimeEnvironment.getApplication(), null));

		// Waits up to 10 seconds for the check's request; a null here fails the comparison below.
		String query = server.nextQuery(10000);
		assertEquals("gameid=1024&channel=7&package=net.qualeren.example", query);
		assertTrue(waitForRefusal());
	}

	@Test
	public void noAddressIsRefusedWithoutRequest() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Without this meta-data entry the check has no address to ask.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.remove("aipai.check-url");

		new GameCheck().verify(app, "1024", "7");

		assertTrue(refused());
		assertNull(server.nextQuery(500));
	}

	private static boolean waitForRefusal() throws InterruptedException {
		// Sleeps at most 100 times at 100 ms each, about 10 seconds, then checks once more after
		// the last sleep.
		for (int i = 0; i < 100 && !refused(); i++) {
			Thread.sleep(100);
		}
		return refused();
	}

	private static boolean refused() {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(TAG)) {
			// Only ERROR entries starting with this prefix count.
			if (item.type == Log.ERROR && item.msg.startsWith("game check refused")) {
				return true;
			}
		}
		return false;
	}
}
