/*
 * Tests ApplicationModel and its DataModel on Robolectric's SQLite, and UpdateAsyncTask loading
 * JSON documents into them. Every test starts from the ApplicationModel that Host.reset hands
 * back. The static builders make TipList, Category, Tip and Check objects, which the tests add
 * through the model and then read back to check sorting, subsets, deletion and the relocation-day
 * highlight window. Only the update test starts an ApiServer on a temp file: load rewrites that
 * file before each run, so one server can serve several documents in turn.
 */
package nl.elmeno.avero.verhuisapp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import nl.elmeno.avero.verhuisapp.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

/**
 * The model as the app joins it: ApplicationModel over DataModel on Robolectric's SQLite, and
 * UpdateAsyncTask loading data documents.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelTest {

	/**
	 * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000. The long literal makes products
	 * such as 7 * DAY long, which lets them be added to System.currentTimeMillis().
	 */
	static final long DAY = 24L * 60 * 60 * 1000;

	/**
	 * Replaced in setUp. The row counts asserted below assume the model starts empty.
	 */
	ApplicationModel app;
	/**
	 * Null in every test but the update test, so tearDown must check it before stopping.
	 */
	HttpServer server;
	/**
	 * Temp file the server rereads on each request. load overwrites it to change what /data
	 * returns.
	 */
	Path document;

	@Before
	public void setUp() throws Exception {
		app = Host.reset();
	}

	@After
	public void tearDown() {
		// stop(0) closes at once, without waiting for exchanges still open.
		if (server != null) server.stop(0);
	}

	static TipList list(int id, String name, int sort) {
		TipList l = new TipList();
		l.setId(id);
		l.setName(name);
		l.setSortBy(sort);
		return l;
	}

	/**
	 * from and to are Integer, so null can stand for a missing bound. The first test expects nulls
	 * to read back as null.
	 */
	static Category category(int id, int listId, String name, int sort, Integer from, Integer to) {
		Category c = new Category();
		c.setId(id);
		c.setListId(listId);
		c.setName(name);
		c.setSortBy(sort);
		c.setDaysFrom(from);
		c.setDaysTo(to);
		return c;
	}

	/**
	 * The short title repeats the title, and the text wraps it in a paragraph, so each tip has
	 * every text field filled.
	 */
	static Tip tip(int id, int catId, String title, int sort) {
		Tip t = new Tip();
		t.setId(id);
		t.setCatId(catId);
		t.setTitle(title);
		t.setShortTitle(title);
		t.setText("<p>" + title + "</p>");
		t.setSortBy(sort);
		return t;
	}

	/**
	 * A serverId of 0 marks a check the user made. whenNotDeletions expects such checks to survive
	 * every deletion by server id.
	 */
	public static Check check(int serverId, String title, boolean inCheckList, int sort) {
		Check c = new Check();
		c.setServerId(serverId);
		c.setTitle(title);
		c.setShortTitle(title);
		c.setText(title);
		c.setInCheckList(inCheckList);
		c.setSortBy(sort);
		return c;
	}

	@Test
	public void listsCategoriesAndTipsReadBackWithTheirSubsets() {
		// Categories and tips are added out of sort order: Later (sort 2) before Eerst (sort 1),
		// and tip 102 before 101. The read-back order therefore proves sorting by sortBy, not by
		// insertion.
		app.addTipList(list(1, "Verhuistips", 1));
		app.addCategory(category(11, 1, "Later", 2, 7, 2));
		app.addCategory(category(12, 1, "Eerst", 1, null, null));
		app.addTip(tip(102, 12, "Tweede", 2));
		app.addTip(tip(101, 12, "Eerste", 1));

		// With true, the list is expected back with its categories attached, in sort order.
		TipList list = app.getTipList(1, true);
		assertEquals("Verhuistips", list.getName());
		List<Category> cats = list.getCategories();
		assertEquals(Arrays.asList("Eerst", "Later"), Arrays.asList(cats.get(0).getName(), cats.get(1).getName()));
		// Both categories must share one TipList instance, not hold two copies.
		assertSame(cats.get(0).getList(), cats.get(1).getList());
		assertNull(cats.get(0).getDaysFrom());
		assertNull(cats.get(0).getDaysTo());
		assertEquals(Integer.valueOf(7), cats.get(1).getDaysFrom());

		List<Tip> tips = app.getDataModel().getCategory(12, true, true).getTips();
		assertEquals("Eerste", tips.get(0).getTitle());
		assertEquals("Tweede", tips.get(1).getTitle());

		// With true, the tip comes back with its category and that category's list attached. An
		// unknown id gives null.
		Tip tip = app.getTip(102, true);
		assertEquals("Eerst", tip.getCategory().getName());
		assertEquals("Verhuistips", tip.getCategory().getList().getName());
		assertNull(app.getTip(999));

		// replace keeps the caller's id and overwrites the row
		app.addTipList(list(1, "Nieuwe naam", 1));
		assertEquals(1, app.getTipLists().size());
		assertEquals("Nieuwe naam", app.getTipList(1).getName());
	}

	@Test
	public void checksMoveOnAndOffTheChecklist() {
		// addCheck returns the local row id, which differs from the server id 5. checkExists looks
		// up the server id, while getCheck and the update calls take the local id.
		int id = app.addCheck(check(5, "Dozen", false, 1));
		assertTrue(id > 0);
		assertTrue(app.checkExists(5));
		assertTrue(app.getChecks(ChecksMode.IN_CHECKLIST).isEmpty());

		app.addToCheckList(id);
		app.updateCheckStatus(id, true);
		Check c = app.getCheck(id);
		assertTrue(c.isInCheckList());
		assertTrue(c.isChecked());

		app.removeFromCheckList(id);
		c = app.getCheck(id);
		assertFalse(c.isInCheckList());
		// Taking a check off the checklist also clears its tick, so it comes back unticked if
		// re-added.
		assertFalse("removing clears the tick", c.isChecked());
		assertEquals(1, app.getChecks(ChecksMode.NOT_IN_CHECKLIST).size());

		// After updateCheckPosition(id, true) the check is expected back in the checklist, as its
		// first entry.
		app.updateCheckPosition(id, true);
		assertEquals(id, app.getChecks(ChecksMode.IN_CHECKLIST).get(0).getId());
	}

	@Test
	public void checksAreListedUncheckedFirstThenInTheStoredSorting() {
		int a = app.addCheck(check(1, "A", true, 1));
		int b = app.addCheck(check(2, "B", true, 2));
		int c = app.addCheck(check(3, "C", true, 3));

		// The arrays pair up by index: a gets sort 3, b gets 1, c gets 2. That gives the order b,
		// c, a.
		app.updateCheckSorting(new int[] { a, b, c }, new int[] { 3, 1, 2 });
		assertEquals(Arrays.asList(b, c, a), ids(app.getChecks(ChecksMode.IN_CHECKLIST)));

		// Ticking b moves it behind the unticked c and a, even though its sort value is the
		// lowest.
		app.updateCheckStatus(b, true);
		assertEquals(Arrays.asList(c, a, b), ids(app.getChecks()));
	}

	/**
	 * Maps checks to their local ids in list order, so the whole order can be compared in one
	 * assertEquals.
	 */
	static List<Integer> ids(List<Check> checks) {
		Integer[] ids = new Integer[checks.size()];
		for (int i = 0; i < ids.length; i++) ids[i] = checks.get(i).getId();
		return Arrays.asList(ids);
	}

	@Test
	public void whenNotDeletionsKeepTheListedIdsAndOwnChecks() {
		app.addTipList(list(1, "een", 1));
		app.addTipList(list(2, "twee", 2));
		app.addCategory(category(11, 1, "a", 1, null, null));
		app.addCategory(category(12, 1, "b", 2, null, null));
		app.addTip(tip(101, 11, "x", 1));
		app.addTip(tip(102, 11, "y", 2));
		app.addCheck(check(1, "server een", true, 1));
		app.addCheck(check(2, "server twee", true, 2));
		int own = app.addCheck(check(0, "eigen", true, 3));

		// Each deleteXWhenNot keeps only the ids it is given. Checks are matched by server id.
		app.deleteTipListsWhenNot(Arrays.asList(2));
		app.deleteCategoriesWhenNot(Arrays.asList(11));
		app.deleteTipsWhenNot(Arrays.asList(102));
		app.deleteChecksWhenNot(Arrays.asList(1));

		assertNull(app.getTipList(1));
		assertNotNull(app.getTipList(2));
		// List 1 is gone, yet category 11 still reads back by that list id. Deleting lists is
		// therefore not expected to remove their categories.
		assertEquals(1, app.getCategories(1).size());
		assertNull(app.getTip(101));
		assertNotNull(app.getTip(102));
		assertTrue(app.checkExists(1));
		assertFalse(app.checkExists(2));
		assertNotNull("own checks (serverId 0) are never dropped", app.getCheck(own));
	}

	@Test
	public void categoriesAreHighlightedInsideTheirDayWindowOnly() {
		// From 7 and to 2 mark a window running from 7 days to 2 days before the relocation date.
		// A date 5 days ahead puts today inside it. A date 1 day ahead is past its end, and 7 days
		// plus a minute is before its start. The one-minute margins keep the asserts clear of the
		// edges while the clock moves between now and each call.
		Category week = category(1, 1, "week", 1, 7, 2);
		long now = System.currentTimeMillis();

		assertFalse("no relocation date", app.isHighlighted(week));

		app.setRelocationDate(now + 5 * DAY);
		assertTrue("inside the window", app.isHighlighted(week));

		app.setRelocationDate(now + 7 * DAY - 60000);
		assertTrue("just after its start", app.isHighlighted(week));

		app.setRelocationDate(now + 7 * DAY + 60000);
		assertFalse("before its start", app.isHighlighted(week));

		app.setRelocationDate(now + DAY);
		assertFalse("after its end", app.isHighlighted(week));

		app.setRelocationDate(now);
		// With relocation set to now, one null bound, or bounds 3 and -3, must never highlight.
		assertFalse("no bound", app.isHighlighted(category(2, 1, "open", 1, null, 3)));
		assertFalse("bounds adding up to zero", app.isHighlighted(category(3, 1, "nul", 1, 3, -3)));
	}

	/**
	 * Writes the document, then runs UpdateAsyncTask against /data on the server's real port. It
	 * returns what Host.awaitUpdate reports: true for a load that took, false for one that failed.
	 */
	boolean load(String json) throws Exception {
		Files.write(document, json.getBytes(StandardCharsets.UTF_8));
		String url = "http://localhost:" + server.getAddress().getPort() + "/data";
		return Host.awaitUpdate(listener -> new UpdateAsyncTask(listener, app, false, 5000).execute(url));
	}

	@Test
	public void updateTaskLoadsADocumentAndDropsWhatTheNextOneLost() throws Exception {
		document = Files.createTempFile("data", ".json");
		// Port 0 lets the system pick a free port, and load reads that port back from getAddress.
		server = ApiServer.start(document, 0);
		int own = app.addCheck(check(0, "eigen", true, 1));

		// Category 11 has no sort, and its from is null. Category 12 has bounds and sort 1. Check
		// 31 carries main 1, and 32 has no main.
		assertTrue(load("{\"version\": 4, \"lists\": [{\"id\": 1, \"name\": \"Verhuistips\", \"categories\": ["
				+ "{\"id\": 11, \"name\": \"Altijd\", \"from\": null, \"tips\": [{\"id\": 111, \"short\": \"Kort\", \"title\": \"Lang\"}]},"
				+ "{\"id\": 12, \"name\": \"Week\", \"from\": 7, \"to\": 2, \"sort\": 1}]}],"
				+ "\"checks\": [{\"id\": 31, \"title\": \"Hoofd\", \"main\": 1}, {\"id\": 32, \"title\": \"Extra\"}]}"));

		assertEquals(4, app.getSettings().getInt("version", 0));
		assertFalse(app.getSettings().getBoolean("readlocaldata", true));
		List<Category> cats = app.getCategories(1);
		assertEquals("Week", cats.get(0).getName());
		// Week (sort 1) comes first. Altijd, sent without a sort, is expected to get 1000 and fall
		// behind it.
		assertEquals(1000, cats.get(1).getSortBy());
		assertNull(cats.get(1).getDaysFrom());
		assertNull(cats.get(1).getDaysTo());
		Tip tip = app.getTip(111);
		assertEquals("Kort", tip.getShortTitle());
		// The tip's short field becomes its short title, and a missing text becomes an empty
		// string, not null.
		assertEquals("", tip.getText());
		List<Check> main = app.getChecks(ChecksMode.IN_CHECKLIST);
		assertEquals(Arrays.asList("eigen", "Hoofd"), Arrays.asList(main.get(0).getTitle(), main.get(1).getTitle()));
		assertEquals("Extra", app.getChecks(ChecksMode.NOT_IN_CHECKLIST).get(0).getTitle());

		// the user's tick survives a reload of the same check
		int hoofd = main.get(1).getId();
		app.updateCheckStatus(hoofd, true);
		// The second document drops category 11, tip 111 and check 32, and renames check 31. The
		// user's own check is absent from both documents and must still remain.
		assertTrue(load("{\"version\": 5, \"lists\": [{\"id\": 1, \"name\": \"Verhuistips\", \"categories\": ["
				+ "{\"id\": 12, \"name\": \"Week\", \"from\": 7, \"to\": 2}]}],"
				+ "\"checks\": [{\"id\": 31, \"title\": \"Hoofd nieuw\"}]}"));
		assertEquals(1, app.getCategories(1).size());
		assertNull(app.getTip(111));
		assertFalse(app.checkExists(32));
		Check kept = app.getCheck(hoofd);
		assertEquals("Hoofd nieuw", kept.getTitle());
		assertTrue(kept.isChecked());
		assertTrue(kept.isInCheckList());
		assertNotNull(app.getCheck(own));

		long lastUpdate = app.getSettings().getLong("lastupdate", 0);
		// A truncated document must fail as a whole. Version, lastupdate and the stored rows all
		// stay as the previous load left them.
		assertFalse(load("{\"version\": 9, \"lists\": ["));
		assertEquals(5, app.getSettings().getInt("version", 0));
		assertEquals(lastUpdate, app.getSettings().getLong("lastupdate", 0));
		assertEquals(1, app.getCategories(1).size());
	}
}
