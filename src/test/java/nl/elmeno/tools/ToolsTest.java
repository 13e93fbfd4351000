/*
 * Tests the tools library's public calls on a Robolectric host, with native graphics so bitmaps
 * hold real pixels and real PNG bytes. Each test resets Host and gets a fresh resumed Activity.
 * The network tests first call serve(), which starts a loopback server answering fixed bodies per
 * path. Asynchronous tasks report through a RemoteCallListener. The test waits with Host.waitFor
 * for each result before starting the next task, so results arrive in a known order. tearDown
 * stops the server when one was started.
 */
package nl.elmeno.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import nl.elmeno.avero.verhuisapp.Host;
import nl.elmeno.avero.verhuisapp.R;
import nl.elmeno.avero.verhuisapp.model.ApplicationModel;
import nl.elmeno.tools.geo.GeoTools;
import nl.elmeno.tools.geo.ILocation;
import nl.elmeno.tools.media.Media;
import nl.elmeno.tools.net.HttpGetTask;
import nl.elmeno.tools.net.HttpPostTask;
import nl.elmeno.tools.net.JsonHttpGetTask;
import nl.elmeno.tools.net.JsonHttpPostTask;
import nl.elmeno.tools.net.Network;
import nl.elmeno.tools.net.RemoteCallListener;
import nl.elmeno.tools.net.UrlTools;
import nl.elmeno.tools.net.XmlHttpGetTask;
import nl.elmeno.tools.ui.AlphaTools;
import nl.elmeno.tools.ui.ConfirmListener;
import nl.elmeno.tools.ui.Dialogs;
import nl.elmeno.tools.ui.PromptListener;
import nl.elmeno.tools.ui.SpotBalloon;
import nl.elmeno.tools.utils.ArrayTools;
import nl.elmeno.tools.utils.ColorTools;
import nl.elmeno.tools.utils.Logger;
import nl.elmeno.tools.utils.NumberTools;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.w3c.dom.Document;

/**
 * The tools library's public calls on the host, the network ones against a server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsTest {

	Activity activity;
	HttpServer server;
	String base;
	/**
	 * Bytes served for any /img/ path. The handler reads this field on each request, so a test can
	 * change the image between downloads.
	 */
	byte[] image;

	@Before
	public void setUp() throws Exception {
		Host.reset();
		// setup() drives the activity through create, start and resume, so dialogs have a visible
		// activity to attach to.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		if (server != null) server.stop(0);
	}

	void serve() throws Exception {
		// Binding to port 0 takes any free port, and base reads the real one back. A backlog of 0
		// leaves the queue length to the system.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// One context at "/" catches every path, and the handler branches on the path itself.
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] body;
			int status = 200;
			if (path.equals("/text")) body = "hallo".getBytes(StandardCharsets.UTF_8);
			else if (path.equals("/json")) body = "{\"a\": 1}".getBytes(StandardCharsets.UTF_8);
			else if (path.equals("/xml")) body = "<root><item>x</item></root>".getBytes(StandardCharsets.UTF_8);
			else if (path.equals("/echo")) body = exchange.getRequestBody().readAllBytes();
			else if (path.startsWith("/img/")) body = image;
			else { status = 404; body = "weg".getBytes(StandardCharsets.UTF_8); }
			// The length is declared up front. In HttpServer a length of 0, as for an empty echo,
			// switches to chunked encoding, which still delivers an empty body.
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		base = "http://localhost:" + server.getAddress().getPort();
	}

	@Test
	public void dialogsRefuseASecondOneAndCallTheirListeners() throws Exception {
		final List<String> calls = new ArrayList<String>();
		ConfirmListener confirm = new ConfirmListener() {
			public void onOk() { calls.add("ok"); }
			public void onCancel() { calls.add("cancel"); }
		};
		AlertDialog alert = Dialogs.showAlert(activity, "Titel", "Tekst", R.string.dialog_ok);
		assertNotNull(alert);
		// Dialogs shows one dialog at a time. While the alert is open, both the confirm and the
		// loading dialog are refused with null.
		assertNull("refused while one shows", Dialogs.showConfirm(activity, "Zeker?", "Tekst", confirm, R.string.dialog_ok, R.string.dialog_cancel));
		assertNull(Dialogs.showLoading(activity, "", "Laden"));
		// Dismissing the alert frees the slot, so the confirms below are allowed to show.
		press(alert, AlertDialog.BUTTON_POSITIVE);

		press(Dialogs.showConfirm(activity, "Zeker?", "Tekst", confirm, R.string.dialog_ok, R.string.dialog_cancel), AlertDialog.BUTTON_POSITIVE);
		press(Dialogs.showConfirm(activity, "Zeker?", "Tekst", confirm, R.string.dialog_ok, R.string.dialog_cancel), AlertDialog.BUTTON_NEGATIVE);
		// Each confirm reaches only the listener method of the button pressed, in press order.
		assertEquals(List.of("ok", "cancel"), calls);

		final AtomicReference<String> typed = new AtomicReference<String>();
		AlertDialog prompt = Dialogs.showPrompt(activity, "Naam", "Wie?", "piet", new PromptListener() {
			public void onOk(String text) { typed.set(text); }
		}, R.string.dialog_ok, R.string.dialog_cancel);
		// The prompt's custom view is expected to be the EditText, prefilled with "piet".
		// Replacing its text checks that onOk gets what was typed, not the default.
		EditText input = (EditText) shadowOf(prompt).getView();
		assertEquals("plain text entry", InputType.TYPE_CLASS_TEXT, input.getInputType());
		input.setText("klaas");
		press(prompt, AlertDialog.BUTTON_POSITIVE);
		assertEquals("klaas", typed.get());

		Dialogs.notify(activity, "n", "Titel", "Bericht", 1000L, R.drawable.ic_launcher, new Intent(activity, Activity.class));
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).size());
		// The 1000L passed to notify becomes the notification's when field.
		assertEquals(1000L, shadowOf(nm).getAllNotifications().get(0).when);
	}

	/**
	 * Clicks a button, then waits until the dialog has closed. Without the wait, the next show
	 * call could be refused because this dialog still counts as showing.
	 */
	static void press(AlertDialog dialog, int button) throws Exception {
		dialog.getButton(button).performClick();
		Host.waitFor(() -> !dialog.isShowing());
	}

	@Test
	public void mediaStartsTheirIntents() {
		Media.sendMail(activity, "a@b.nl", "Onderwerp", "Tekst");
		// getNextStartedActivity takes the recorded intents in order, so each read here sees the
		// intent from the call just above it.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// sendMail wraps the mail intent in a chooser. The mail itself is carried in EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertEquals("a@b.nl", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		Media.dial(activity, "0201234567");
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0201234567", dial.getDataString());

		Media.openBrowser(activity, "http://example.org/");
		assertEquals("http://example.org/", shadowOf(activity).getNextStartedActivity().getDataString());

		Media.openSMS(activity, "0612345678");
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("sms:0612345678", sms.getDataString());

		Media.shareStream(activity, "Foto", "image/png", "content://foto/1");
		Intent stream = shadowOf(activity).getNextStartedActivity();
		assertEquals("image/png", stream.getType());
		assertEquals("content://foto/1", stream.getParcelableExtra(Intent.EXTRA_STREAM).toString());
	}

	@Test
	public void networkModesFollowConnectivitySimAndAirplane() {
		Context c = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
		// The wifi info has subtype 0, and the mobile one has subtype HSPA. Both report as
		// connected.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA, true, NetworkInfo.State.CONNECTED);

		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		assertEquals(Network.Mode.NOSIM_WIFI, Network.getMode(c));
		assertTrue(Network.isNetworkAvailable(c));
		shadowOf(cm).setActiveNetworkInfo(mobile);
		// Without a SIM, a mobile connection still yields NOSIM. Only wifi adds the WIFI variant.
		assertEquals(Network.Mode.NOSIM, Network.getMode(c));

		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		assertEquals(Network.Mode.GSM, Network.getMode(c));
		// Subtype HSPA is expected to map to Network.Type.HSDPA.
		assertEquals(Network.Type.HSDPA, Network.getType(c));
		// The same NetworkInfo object is still the active one, so setting roaming on it changes
		// the mode without setting it again.
		mobile.setRoaming(true);
		assertEquals(Network.Mode.GSM_ROAMING, Network.getMode(c));

		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(Network.Mode.NONE, Network.getMode(c));
		assertEquals(Network.Type.UNKNOWN, Network.getType(c));
		assertNull(Network.getSubTypeName(c));
		ShadowSettings.setAirplaneMode(true);
		// Airplane mode is asserted here with no active network, and it wins over NONE.
		assertEquals(Network.Mode.AIRPLANE, Network.getMode(c));
		assertTrue(!Network.isNetworkAvailable(c));

		ShadowSettings.setAirplaneMode(false);
		// isDataPacketsEnabled follows the secure setting "mobile_data": 1 turns it on, 0 turns it
		// off.
		Settings.Secure.putInt(c.getContentResolver(), "mobile_data", 1);
		assertTrue(Network.isDataPacketsEnabled(c));
		Settings.Secure.putInt(c.getContentResolver(), "mobile_data", 0);
		assertFalse(Network.isDataPacketsEnabled(c));

		shadowOf(tm).setCellLocation(new CdmaCellLocation());
		// A CDMA location has no GSM cell. The cell id then falls back to 0 rather than failing.
		assertNull("a CDMA phone has no GSM cell", Network.getCellLocation(c));
		assertEquals(0, Network.getCellLocationCid(c));
	}

	@Test
	public void urlToolsFetchBodiesJsonAndNothingOnAnError() throws Exception {
		serve();
		assertEquals("hallo", UrlTools.getStringFromURL(base + "/text", 2000));
		assertEquals(1, UrlTools.getJsonFromURL(base + "/json").getInt("a"));
		// The post body is form-encoded, and /echo returns it unchanged, so the exact encoding is
		// asserted.
		assertEquals("naam=piet", UrlTools.getStringFromPostURL(base + "/echo", List.of(new BasicNameValuePair("naam", "piet")), 2000));
		assertTrue(UrlTools.getPing(base + "/text", 2000) >= 0);
		// fetch hands over an open stream. The try block closes it.
		try (InputStream in = UrlTools.fetch(base + "/text")) {
			assertEquals("hallo", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		assertNull("a non-200 fetch gives null", UrlTools.fetch(base + "/missing"));
		// A string that is not a URL gives null instead of throwing.
		assertNull(UrlTools.getConnection("geen url"));
	}

	@Test
	public void tasksHandTheirResultsAndErrorsToTheListener() throws Exception {
		serve();
		final List<Object> got = new ArrayList<Object>();
		RemoteCallListener listener = new RemoteCallListener() {
			public void onString(String s) { got.add(s); }
			public void onJson(JSONObject j) { got.add(j == null ? "json null" : "json " + j.optInt("a")); }
			public void onXml(Document d) { got.add(d == null ? "xml null" : d.getDocumentElement().getNodeName()); }
			public void onError(Exception e) { got.add(Looper.myLooper() == Looper.getMainLooper() ? "error" : "error off the main thread"); }
		};
		new HttpGetTask(listener).execute(base + "/text");
		Host.waitFor(() -> got.size() >= 1);
		new JsonHttpGetTask(listener, 2000).execute(base + "/json");
		Host.waitFor(() -> got.size() >= 2);
		new XmlHttpGetTask(listener).execute(base + "/xml");
		Host.waitFor(() -> got.size() >= 3);
		HttpPostTask post = new HttpPostTask(listener);
		// Two values under one name are both sent, in the order added.
		post.addParam("a", 1);
		post.addParam("a", 2);
		post.execute(base + "/echo");
		Host.waitFor(() -> got.size() >= 4);
		// A post without parameters still succeeds, and the echo comes back as an empty string.
		new HttpPostTask(listener).execute(base + "/echo");
		Host.waitFor(() -> got.size() >= 5);
		// The server ignores the post body at /json, so this result shows only that the JSON reply
		// is parsed.
		new JsonHttpPostTask(listener).execute(base + "/json");
		Host.waitFor(() -> got.size() >= 6);
		assertEquals("results, also of posts without fields", List.of("hallo", "json 1", "root", "a=1&a=2", "", "json 1"), got);

		// each failure reaches onError alone, on the main thread
		got.clear();
		// Nothing listens on this port, so the connection is refused.
		String closed = "http://localhost:" + closedPort() + "/";
		new HttpGetTask(listener).execute(closed);
		Host.waitFor(() -> got.size() >= 1);
		new HttpPostTask(listener).execute(closed);
		Host.waitFor(() -> got.size() >= 2);
		// A 404 for XML, and plain text where JSON is expected, must each end in onError rather
		// than a null result.
		new XmlHttpGetTask(listener).execute(base + "/missing");
		Host.waitFor(() -> got.size() >= 3);
		new JsonHttpGetTask(listener).execute(base + "/text");
		Host.waitFor(() -> got.size() >= 4);
		new JsonHttpPostTask(listener).execute(base + "/text");
		Host.waitFor(() -> got.size() >= 5);
		// Running every queued main-thread callback makes any second callback from a failed task
		// show up as an extra entry.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("error", "error", "error", "error", "error"), got);
	}

	/**
	 * Binds a free loopback port and closes it again when the try block ends. The number returned
	 * then points at a port with no listener.
	 */
	static int closedPort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
			return socket.getLocalPort();
		}
	}

	@Test
	public void baseApplicationSavesAnImageFromTheWebAndReadsItBack() throws Exception {
		serve();
		// The host's Application object is the app's ApplicationModel, which supplies the image
		// calls tested here.
		ApplicationModel app = (ApplicationModel) RuntimeEnvironment.getApplication();
		image = png(8);
		// Without a file name, the image is saved under the URL's last path segment, spot.png.
		app.saveImageFromWeb(base + "/img/spot.png");
		assertEquals(8, app.getImage("spot.png").getWidth());

		image = png(4);
		// The second download has width 4. With overwrite false the stored width stays 8, and with
		// true it becomes 4.
		app.saveImageFromWeb(base + "/img/other.png", "spot.png", false);
		assertEquals("kept when not overwriting", 8, app.getImage("spot.png").getWidth());
		app.saveImageFromWeb(base + "/img/other.png", "spot.png", true);
		assertEquals(4, app.getImage("spot.png").getWidth());
		assertNull(app.getImage("none.png"));
	}

	/**
	 * Builds a size-by-size bitmap and compresses it to PNG. Quality 100 is ignored for PNG, which
	 * is lossless. The width is what the tests read back.
	 */
	static byte[] png(int size) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * A minimal ILocation with a fixed distance, so CompareByDistance can be tested without real
	 * locations.
	 */
	static class Place implements ILocation {
		final float distance;
		Place(float distance) { this.distance = distance; }
		public float getDistance() { return distance; }
	}

	@Test
	public void utilsComputeAndLog() {
		// Tracing the first case: halfway between red 0 and red 255 gives 128, and between green 0
		// and 128 gives 64. Alpha comes out 255 in both cases, even though the inputs carry 0x80
		// and 0x00, so the result is expected to be opaque.
		assertEquals(Color.argb(255, 128, 64, 0), ColorTools.colorBetween(0x80000000, 0x00ff8000, 0.5));
		assertEquals(Color.argb(255, 255, 128, 0), ColorTools.colorBetween(0xff000000, 0xffff8000, 1.0));
		assertEquals(Integer.MAX_VALUE, NumberTools.safeLongToInt(Integer.MAX_VALUE));
		try {
			// One above Integer.MAX_VALUE must throw IllegalArgumentException rather than wrap
			// around to a negative int.
			NumberTools.safeLongToInt(Integer.MAX_VALUE + 1L);
			fail("overflow passed");
		} catch (IllegalArgumentException e) {
			// expected
		}
		assertTrue(Arrays.equals(new int[] { 3, 1 }, ArrayTools.list2array(List.of(3, 1))));
		// array2list keeps null entries in place.
		assertEquals(Arrays.asList(2, null), ArrayTools.array2list(new Integer[] { 2, null }));

		Place near = new Place(0.4f), here = new Place(0f), far = new Place(1f);
		List<Place> places = new ArrayList<Place>(List.of(far, near, here));
		places.sort(new GeoTools.CompareByDistance());
		assertEquals(List.of(here, near, far), places);

		ShadowLog.clear();
		// The message and the extra are joined with one space under the tag given, while the
		// logger's own default tag remains ToolsLog.
		Logger.e("eenmaal", "EigenTag", "extra");
		assertEquals("eenmaal extra", ShadowLog.getLogsForTag("EigenTag").get(0).msg);
		assertEquals("ToolsLog", Logger.getTag());
		assertSame(Logger.Type.WARN, Logger.getType());

		Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		// Native graphics mode makes draw paint real pixels, so the pixel at (2, 2) can be read
		// back as red.
		new SpotBalloon(255, 0, 0, 255, 1f).draw(new Canvas(bitmap));
		assertEquals(Color.RED, bitmap.getPixel(2, 2));
		Button button = new Button(activity), other = new Button(activity);
		// In Android, both buttons load the ic_launcher drawable with shared state. The other
		// button staying at 255 shows that setAlpha does not leak the change to it.
		button.setBackgroundResource(R.drawable.ic_launcher);
		other.setBackgroundResource(R.drawable.ic_launcher);
		AlphaTools.setAlpha(button, 128);
		assertEquals(128, Color.alpha(button.getCurrentTextColor()));
		assertEquals(128, button.getBackground().getAlpha());
		assertEquals("a button sharing the background keeps it", 255, other.getBackground().getAlpha());
	}
}
