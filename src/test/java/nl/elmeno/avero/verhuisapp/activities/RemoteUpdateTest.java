/*
 * Tests of the remote update against a local HTTP server that serves a temporary copy of
 * assets/data.json. Each test changes that copy by plain text replacement, runs an update through
 * Host.awaitUpdate or by reopening Home, and then checks the stored version and the model. The
 * remote path is entered by clearing readlocaldata and storing a version before the update runs.
 */
package nl.elmeno.avero.verhuisapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import nl.elmeno.avero.verhuisapp.Host;
import nl.elmeno.avero.verhuisapp.R;
import nl.elmeno.avero.verhuisapp.model.ApplicationModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

/**
 * Later starts ask the API, here the stand-in server from stubs/ on the port that url_api names.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteUpdateTest {

	ApplicationModel app;
	Path data;
	HttpServer server;

	@Before
	public void setUp() throws Exception {
		app = Host.reset();
		data = Files.createTempFile("data", ".json");
		Files.copy(Paths.get("assets/data.json"), data, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// The server listens on the port of url_api, so the app's unchanged URL reaches it; a
		// fresh temporary copy for each test keeps edits from leaking into other tests.
		server = ApiServer.start(data, Uri.parse(app.getString(R.string.url_api)).getPort());
	}

	@After
	public void tearDown() {
		// Zero delay stops the server at once, freeing the port for the next test's server.
		server.stop(0);
	}

	void edit(String from, String to) throws Exception {
		String json = new String(Files.readAllBytes(data), StandardCharsets.UTF_8);
		// Replaces every occurrence as literal text, so the from string has to match the
		// document's spacing exactly.
		Files.write(data, json.replace(from, to).getBytes(StandardCharsets.UTF_8));
	}

	boolean update() throws Exception {
		return Host.awaitUpdate(app::update);
	}

	void remoteMode(int version) {
		// Turns off the local-data flag and stores a version, so the next update compares the
		// server's version with this one.
		app.getSettingsEditor().putBoolean("readlocaldata", false).putInt("version", version).commit();
	}

	@Test
	public void aSecondStartOfHomeLoadsANewerVersion() throws Exception {
		// The first start loads the bundled data and leaves the remote path set; the copy is then
		// raised to version 2, with one short title and one tip id changed.
		ScreensTest.home();
		edit("\"version\": 1", "\"version\": 2");
		edit("\"short\": \"Huur opzeggen\"", "\"short\": \"Huur op tijd opzeggen\"");
		edit("{ \"id\": 112,", "{ \"id\": 999,");

		// Opening Home again runs the update; the renamed title shows, and tip 112 is gone because
		// its id became 999.
		Tips tips = ScreensTest.clickRow(ScreensTest.click(ScreensTest.home(), R.id.btn_relocationTips), 0);
		assertEquals(List.of("Huur op tijd opzeggen", "Verhuizer kiezen"), ScreensTest.rows(tips));
		assertNull(app.getTip(112));
		assertEquals(2, app.getSettings().getInt("version", 0));
	}

	@Test
	public void aFailedDownloadIsTriedAgainOnTheNextStart() throws Exception {
		remoteMode(1);
		String json = new String(Files.readAllBytes(data), StandardCharsets.UTF_8);
		// A truncated document with a newer version fails the update and leaves the stored version
		// at 1, so the next start tries again.
		Files.write(data, "{\"version\": 2, \"lists\": [".getBytes(StandardCharsets.UTF_8));
		assertFalse(update());
		assertEquals(1, app.getSettings().getInt("version", 0));

		Files.write(data, json.replace("\"version\": 1", "\"version\": 2").getBytes(StandardCharsets.UTF_8));
		assertTrue(update());
		assertEquals("Verhuistips", app.getTipList(1).getName());
		assertEquals(2, app.getSettings().getInt("version", 0));
	}

	@Test
	public void theSameVersionDownloadsNothing() throws Exception {
		remoteMode(1);
		assertFalse(update());
		// An equal version reports false and loads nothing, so no tip list exists.
		assertNull(app.getTipList(1));
	}

	@Test
	public void withoutANetworkNothingIsAsked() throws Exception {
		remoteMode(0);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the update stops before reaching the server; the version keeps
		// its stored 0 rather than falling back to the -1 default.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(update());
		assertEquals("the version was not asked for", 0, app.getSettings().getInt("version", -1));
		assertNull(app.getTipList(1));
	}
}
