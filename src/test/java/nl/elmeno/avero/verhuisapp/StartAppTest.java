/*
 * End-to-end start tests on the paused main looper. Time is advanced explicitly with idleFor, so
 * the splash delay can be pinned between two moments. The first test follows the launcher intent
 * through the splash to Home and checks the settings the first load stores. The second interrupts
 * the splash and checks that Home is requested exactly once. NATIVE graphics mode makes drawing
 * real, which the screenshot helper needs.
 */
package nl.elmeno.avero.verhuisapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileOutputStream;
import java.time.Duration;

import nl.elmeno.avero.verhuisapp.activities.Home;
import nl.elmeno.avero.verhuisapp.activities.Splashscreen;
import nl.elmeno.avero.verhuisapp.model.ApplicationModel;
import nl.elmeno.tools.ui.Dialogs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: the launcher intent opens the splash, which hands over to Home after
 * splashlength; Home loads the bundled data. The screen reached is written to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

	@Before
	public void setUp() throws Exception {
		Host.reset();
	}

	@Test
	public void launcherShowsSplashThenHomeWithTheBundledData() throws Exception {
		ApplicationModel app = (ApplicationModel) RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Splashscreen splash = (Splashscreen) Host.start(Splashscreen.class, launch);

		// The splash must still be showing after 1900 ms and be finishing by 2100 ms, which pins
		// its delay inside that window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertFalse(splash.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(splash.isFinishing());

		Home home = Host.follow(splash);
		// The loading dialog is the latest one right after Home starts; waitFor then runs the
		// looper until no dialog is active, which marks the end of the load.
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.dialog_updating), shadowOf(loading).getMessage().toString());
		Host.waitFor(() -> !Dialogs.hasActiveDialog());

		// Each default passed to the getters differs from the value expected, so a key the load
		// failed to write also fails the test.
		assertFalse(app.getSettings().getBoolean("readlocaldata", true));
		assertEquals(1, app.getSettings().getInt("version", 0));
		assertTrue(app.getSettings().getLong("lastupdate", 0) > 0);
		assertEquals("Verhuistips", app.getTipList(1).getName());
		// the checklist was refreshed with the loaded checks
		assertEquals(3, ((ViewGroup) home.findViewById(R.id.checkList)).getChildCount());

		screenshot(home, "target/start.png");
	}

	@Test
	public void leavingTheSplashAndComingBackOpensHomeOnceAfterTheFullDelay() throws Exception {
		ActivityController<Splashscreen> controller = Robolectric.buildActivity(Splashscreen.class).setup();
		Splashscreen splash = controller.get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// The activity leaves at 1000 ms and returns 500 ms later; the checks below need the whole
		// delay to run again from the return, since 3400 ms after the start the splash is still
		// open.
		controller.pause().stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		controller.restart().resume();

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertFalse(splash.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(splash.isFinishing());
		assertEquals(Home.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// A second queued start would show up here; null proves the interrupted run did not also
		// open Home.
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	public static void screenshot(Activity activity, String path) throws Exception {
		View root = activity.getWindow().getDecorView();
		// setup has already measured the decor view, so its size gives the bitmap's dimensions,
		// and ARGB_8888 keeps full colour and alpha.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			// PNG is lossless, so the quality value of 100 has no effect for this format.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
