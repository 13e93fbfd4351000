/*
 * Test helper that every Robolectric test here calls first. reset clears static references, start
 * and follow drive activities through their lifecycle, and awaitUpdate and waitFor pump the main
 * looper until asynchronous work reports back. Every wait runs through waitFor, so its ten-second
 * limit bounds each of them.
 */
package nl.elmeno.avero.verhuisapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import nl.elmeno.avero.verhuisapp.listeners.IUpdateListener;
import nl.elmeno.avero.verhuisapp.model.ApplicationModel;

import nl.elmeno.tools.activity.BaseActivity;
import nl.elmeno.tools.ui.Dialogs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part under Robolectric: starts the activity an intent names and lets the main
 * looper run while the app's background tasks finish. Each test gets a new Application, so the
 * process-wide statics that point at the last one are cleared first.
 */
public final class Host {

	/** Clears those statics and returns this test's Application. */
	public static ApplicationModel reset() throws Exception {
		setStatic(BaseActivity.class, "applicationModel", null);
		setStatic(Dialogs.class, "lastDialog", null);
		return (ApplicationModel) RuntimeEnvironment.getApplication();
	}

	public static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		// Reflection reaches private static fields, and passing null clears them; a misspelled
		// name throws NoSuchFieldException and fails the test.
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup runs create, start, postCreate, resume and visible, so the returned activity is
		// already laid out and shown.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Starts the activity that the given one asked for last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) throws Exception {
		// Each call takes one started intent off the recorded queue, so a second follow after a
		// single start fails the assertion.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity was started", next);
		return start((Class<T>) Class.forName(next.getComponent().getClassName()), next);
	}

	/** Starts an update with a listener and waits for the result it reports. */
	public static boolean awaitUpdate(Consumer<IUpdateListener> start) throws Exception {
		final AtomicReference<Boolean> result = new AtomicReference<Boolean>();
		// The listener stores the reported flag; null means nothing has been reported yet, which
		// is why a Boolean holder is used rather than a boolean.
		start.accept(updated -> result.set(updated));
		waitFor(() -> result.get() != null);
		return result.get();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// idle runs only the tasks already due; the sleep gives background threads real time
			// to post their results back.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			Thread.sleep(20);
		}
		fail("timed out");
	}
}
