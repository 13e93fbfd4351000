/*
 * Navigation tests that open Home, wait for its first data load, and walk to each screen by
 * clicking buttons and list rows, following every started intent with Host.follow. Rows are read
 * through R.id.text and headers through the Header view, and clickRow idles first so the list has
 * laid out its children. The tests check titles, highlighted categories, the relocation date
 * picker, the share intent and the analytics page views logged along the way.
 */
package nl.elmeno.avero.verhuisapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import nl.elmeno.avero.verhuisapp.Host;
import nl.elmeno.avero.verhuisapp.R;
import nl.elmeno.avero.verhuisapp.model.ApplicationModel;
import nl.elmeno.avero.verhuisapp.view.Header;
import nl.elmeno.tools.ui.Dialogs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The screens as a user reaches them from Home, after the bundled data has loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Milliseconds per day as a long; the 24L makes the whole product long from its first factor.
	 */
	static final long DAY = 24L * 60 * 60 * 1000;

	ApplicationModel app;

	@Before
	public void setUp() throws Exception {
		app = Host.reset();
	}

	/** Home as the splash opens it, once its data load has finished. */
	public static Home home() throws Exception {
		Home home = Host.start(Home.class, null);
		Host.waitFor(() -> !Dialogs.hasActiveDialog());
		return home;
	}

	public static <T extends Activity> T click(Activity from, int id) throws Exception {
		from.findViewById(id).performClick();
		// Returns the activity the click started; the type comes from the call site, so a wrong
		// target type throws ClassCastException there.
		return Host.follow(from);
	}

	public static <T extends Activity> T clickRow(Activity from, int position) throws Exception {
		// Idles first so the list has created its row views before getChildAt is used.
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = (ListView) from.findViewById(android.R.id.list);
		lv.performItemClick(lv.getChildAt(position), position, position);
		return Host.follow(from);
	}

	static List<String> rows(Activity a) {
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = (ListView) a.findViewById(android.R.id.list);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			texts.add(((TextView) lv.getChildAt(i).findViewById(R.id.text)).getText().toString());
		}
		return texts;
	}

	static String header(Activity a) {
		return ((Header) a.findViewById(R.id.header)).getTitle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void relocationTipsShowTheirCategoriesHighlightAndTheDate() throws Exception {
		long relocation = System.currentTimeMillis() + 10 * DAY;
		// The date is stored before the list opens, so Categories shows it and works out its
		// highlights against it.
		app.setRelocationDate(relocation);
		Categories categories = click(home(), R.id.btn_relocationTips);

		assertEquals("Verhuistips", header(categories));
		assertEquals(List.of("Twee maanden vooraf", "De laatste maand", "Na de verhuizing", "Algemeen"), rows(categories));
		ListView lv = categories.getListView();
		for (int i = 0; i < 4; i++) {
			ImageView icon = (ImageView) lv.getChildAt(i).findViewById(R.id.icon);
			// getCreatedFromResId tells which drawable resource the icon was set from, on or off.
			int res = shadowOf(icon.getDrawable()).getCreatedFromResId();
			// only "De laatste maand" (30 to 1 days before) holds today
			assertEquals("row " + i, i == 1 ? R.drawable.indicator_on : R.drawable.indicator_off, res);
		}
		// the highlighted row's view, recycled for another category, is switched off again
		View recycled = lv.getAdapter().getView(2, lv.getChildAt(1), lv);
		assertEquals(R.drawable.indicator_off, shadowOf(((ImageView) recycled.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
		// The date is shown as day, full month name and year in the default locale.
		assertEquals(new SimpleDateFormat("dd MMMM yyyy").format(new Date(relocation)), text(categories, R.id.relocationDate));
		// Tapping the date row opens the Relocation screen.
		assertEquals(Relocation.class.getName(), ((Activity) click(categories, R.id.relocationDateContainer)).getClass().getName());
	}

	@Test
	public void savingTipsShowNoRelocationDate() throws Exception {
		app.setRelocationDate(System.currentTimeMillis());
		Categories categories = click(home(), R.id.btn_savingTips);
		assertEquals("Bespaartips", header(categories));
		assertEquals(List.of("Verhuiskosten", "Energie"), rows(categories));
		// GONE rather than INVISIBLE, so the row takes no space.
		assertEquals(View.GONE, categories.findViewById(R.id.relocationDateContainer).getVisibility());
	}

	@Test
	public void aCategoryOpensItsTipsAndATipItsDetails() throws Exception {
		Categories categories = click(home(), R.id.btn_relocationTips);
		// Row 0 of the relocation categories leads to its two tips, and the header changes to the
		// category name.
		Tips tips = clickRow(categories, 0);
		assertEquals("Twee maanden vooraf", header(tips));
		assertEquals(List.of("Huur opzeggen", "Verhuizer kiezen"), rows(tips));

		TipDetails details = clickRow(tips, 1);
		// In the details, the header goes back to the list name while the category name moves to
		// catTitle.
		assertEquals("Verhuistips", header(details));
		assertEquals("Twee maanden vooraf", text(details, R.id.catTitle));
		assertEquals("Verhuizer kiezen", text(details, R.id.title));
		// The tip's HTML is loaded into a WebView with a base URL; the shadow records the last
		// data passed, wrapped in an html element.
		String html = shadowOf((android.webkit.WebView) details.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.startsWith("<html>") && html.contains("Vraag bij <b>drie verhuizers</b> een offerte aan"));
	}

	@Test
	public void screensWithoutTheirIdGoHome() throws Exception {
		for (Class<? extends Activity> cls : List.of(Categories.class, Tips.class, TipDetails.class)) {
			// A bare Intent carries no extras, so none of these screens gets the id it needs.
			Activity screen = Host.start(cls, new Intent(app, cls));
			assertEquals(Home.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void relocationPickerStartsOnTheStoredDateAndStoresEachChange() throws Exception {
		// In a fresh app the picker opens on today; comparing the year and the day of the year
		// covers month and day together.
		Relocation today = click(home(), R.id.btn_relocationDate);
		DatePicker picker = (DatePicker) today.findViewById(R.id.datepicker);
		Calendar now = Calendar.getInstance();
		assertEquals(now.get(Calendar.YEAR), picker.getYear());
		assertEquals(now.get(Calendar.DAY_OF_YEAR), dayOfYear(picker));

		// The change is stored at once, with no save step, as the assertion right after it shows;
		// the Date constructor counts years from 1900, so 127 with MARCH and 14 is the same day
		// the picker was set to, at local midnight.
		picker.updateDate(2027, Calendar.MARCH, 14);
		assertEquals(new Date(127, Calendar.MARCH, 14).getTime(), app.getRelocationDate());

		// A new Relocation opens on the stored value instead of today.
		Relocation again = Host.start(Relocation.class, null);
		picker = (DatePicker) again.findViewById(R.id.datepicker);
		assertEquals(List.of(2027, Calendar.MARCH, 14), List.of(picker.getYear(), picker.getMonth(), picker.getDayOfMonth()));
	}

	static int dayOfYear(DatePicker picker) {
		Calendar c = Calendar.getInstance();
		// set keeps the current time of day, but only the date fields matter for DAY_OF_YEAR.
		c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
		return c.get(Calendar.DAY_OF_YEAR);
	}

	@Test
	public void inviteFriendsSharesTheBodyWithTheDateWhenOneIsStored() throws Exception {
		ShadowLog.clear();
		Home home = home();
		home.findViewById(R.id.btn_friends).performClick();
		// The share button fires an ACTION_SEND plain-text intent; with no date stored, the body
		// has no date in it.
		Intent share = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("Verhuisapp", share.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals("Ik ga verhuizen en regel alles met de Verhuisapp.", share.getStringExtra(Intent.EXTRA_TEXT));

		// Once a date is stored, the body includes it as day and month name, without the year.
		long date = new Date(127, Calendar.MARCH, 14).getTime();
		app.setRelocationDate(date);
		home.findViewById(R.id.btn_friends).performClick();
		String body = shadowOf(home).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
		assertEquals("Ik ga op " + new SimpleDateFormat("dd MMMM").format(date) + " verhuizen en regel alles met de Verhuisapp.", body);

		// analytics: the share page view reached the tracker
		assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").stream().anyMatch(l -> l.msg.equals("trackPageView /share")));
	}

	@Test
	public void pageViewsReachTheTracker() throws Exception {
		ShadowLog.clear();
		app.setRelocationDate(System.currentTimeMillis());
		// Opening a list, a category, its first tip and then the date screen logs one page view
		// each; the tip's view names the list, the category and the tip's long title rather than
		// the short one shown in the row.
		Categories categories = click(home(), R.id.btn_relocationTips);
		clickRow(clickRow(categories, 0), 0);
		Host.start(Relocation.class, null);
		List<String> logged = new ArrayList<String>();
		ShadowLog.getLogsForTag("GoogleAnalytics").forEach(l -> logged.add(l.msg));
		assertTrue(logged.toString(), logged.containsAll(List.of("trackPageView /list/Verhuistips",
				"trackPageView /tip/Verhuistips/Twee maanden vooraf/Huur of hypotheek regelen", "trackPageView /verhuisdatum")));
	}

	@Test
	public void checkListScreenOpensOnItsLayout() {
		CheckList screen = Host.start(CheckList.class, null);
		assertEquals("Mijn checklist", header(screen));
		// getListView returns the view with android.R.id.list, so the layout supplies the list the
		// activity looks for.
		assertEquals(screen.getListView(), screen.findViewById(android.R.id.list));
	}
}
