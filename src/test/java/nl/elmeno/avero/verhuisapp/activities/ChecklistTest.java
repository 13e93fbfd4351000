/*
 * Tests of the checklist that start from Home with the bundled data, open the drawer through its
 * button and then act only through views: clicks, long clicks, text entry, and raw touch events
 * for dragging. Row texts are read back from a CheckListView through each row's R.id.text, and the
 * latest alert dialog is confirmed through its positive button. After each action the main clock
 * is advanced one second so posted updates finish before the next assertion. Results are checked
 * both on screen and in the ApplicationModel.
 */
package nl.elmeno.avero.verhuisapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import nl.elmeno.avero.verhuisapp.Host;
import nl.elmeno.avero.verhuisapp.R;
import nl.elmeno.avero.verhuisapp.model.ApplicationModel;
import nl.elmeno.avero.verhuisapp.model.Check;
import nl.elmeno.avero.verhuisapp.model.ChecksMode;
import nl.elmeno.avero.verhuisapp.model.ModelTest;
import nl.elmeno.avero.verhuisapp.view.CheckListItem;
import nl.elmeno.avero.verhuisapp.view.CheckListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The checklist drawer and the Edit screen, driven through their views. The bundled data
 * puts three checks on the checklist and leaves two available.
 */
@RunWith(RobolectricTestRunner.class)
public class ChecklistTest {

	/**
	 * app is set fresh by Host.reset in each test; home is set only by openDrawer, so every helper
	 * that uses home needs openDrawer first.
	 */
	ApplicationModel app;
	Home home;

	@Before
	public void setUp() throws Exception {
		app = Host.reset();
	}

	void openDrawer() throws Exception {
		home = ScreensTest.home();
		home.findViewById(R.id.btn_checklist).performClick();
		// Lets the work posted by the click finish before the drawer's state is read.
		idle();
		assertTrue(drawer().isOpened());
	}

	static void idle() {
		// idleFor advances the paused main clock by one second and runs everything due by then,
		// delayed tasks included.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	SlidingDrawer drawer() {
		return (SlidingDrawer) home.findViewById(R.id.drawer);
	}

	CheckListItem row(int list, int i) {
		// getChildAt indexes the row views on screen, so i is a visible row and not an adapter
		// position.
		return (CheckListItem) ((CheckListView) home.findViewById(list)).getChildAt(i);
	}

	List<String> rows(int list) {
		CheckListView view = (CheckListView) home.findViewById(list);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < view.getChildCount(); i++) {
			// Rows show the short title, so the result is the short titles in screen order.
			texts.add(((TextView) view.getChildAt(i).findViewById(R.id.text)).getText().toString());
		}
		return texts;
	}

	boolean shows(int container) {
		return home.findViewById(container).getVisibility() == View.VISIBLE;
	}

	void click(int id) {
		home.findViewById(id).performClick();
		idle();
	}

	static void confirm() {
		// Only the latest alert is pressed, so it has to be the confirmation raised by the action
		// just before.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void drawerTicksShowsDetailsAndStepsBack() throws Exception {
		openDrawer();
		assertEquals(List.of("Huur opzeggen", "Dozen halen", "Adres doorgeven"), rows(R.id.checkList));

		// A click ticks the check in the model at once and strikes its text through, while the
		// order on screen stays the same until the list is rebuilt.
		row(R.id.checkList, 0).performClick();
		assertTrue(app.getCheck(row(R.id.checkList, 0).getCheck().getId()).isChecked());
		TextView text = (TextView) row(R.id.checkList, 0).findViewById(R.id.text);
		assertTrue((text.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

		// The details pane replaces the list and shows the check's long title and its body,
		// trimmed of surrounding whitespace.
		row(R.id.checkList, 1).findViewById(R.id.btn_details).performClick();
		assertTrue(shows(R.id.checkDetailsContainer));
		assertFalse(shows(R.id.checkListContainer));
		assertEquals("Verhuisdozen halen", ((TextView) home.findViewById(R.id.checkTitle)).getText().toString());
		assertEquals("Haal genoeg verhuisdozen en tape.", ((TextView) home.findViewById(R.id.checkBody)).getText().toString().trim());
		assertFalse("server checks can't be edited", shows(R.id.btn_edit_check));

		// Back steps out one level at a time: from the details to the list here, then the drawer
		// closes, and the activity is still not finishing after that.
		home.onBackPressed();
		assertTrue(shows(R.id.checkListContainer));
		// the rebuilt list shows the stored tick, ticked rows last, without counting it as a change
		assertEquals(List.of("Dozen halen", "Adres doorgeven", "Huur opzeggen"), rows(R.id.checkList));
		assertTrue(row(R.id.checkList, 2).isChecked());
		assertFalse(((CheckListView) home.findViewById(R.id.checkList)).isUpdated());
		assertTrue(drawer().isOpened());
		home.onBackPressed();
		idle();
		assertFalse(drawer().isOpened());
		assertFalse(home.isFinishing());
	}

	@Test
	public void ownChecksAreAddedManuallyAndEditedInPlace() throws Exception {
		// Clears the captured log lines so the analytics match below sees only this test's events.
		ShadowLog.clear();
		openDrawer();
		// Add offers a choice; the manual branch opens the form for an own check.
		click(R.id.btn_add);
		click(R.id.btn_add_manual);
		assertTrue(shows(R.id.checkListAddContainer));

		((EditText) home.findViewById(R.id.edit_add_title)).setText("Planten");
		// A title without a body is refused with an alert titled Niet compleet, and the form stays
		// open.
		click(R.id.btn_add_submit);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Niet compleet", shadowOf(alert).getTitle().toString());
		alert.dismiss();
		assertTrue(shows(R.id.checkListAddContainer));

		((EditText) home.findViewById(R.id.edit_add_body)).setText("Planten <b>water</b> geven");
		// With both fields filled, the check is stored with serverId 0, put on the checklist
		// unticked and shown first, and an add_item event carrying its title is logged under the
		// analytics tag.
		click(R.id.btn_add_submit);
		assertTrue(shows(R.id.checkListContainer));
		assertEquals("Planten", rows(R.id.checkList).get(0));
		Check added = row(R.id.checkList, 0).getCheck();
		assertEquals(0, added.getServerId());
		assertTrue(added.isInCheckList());
		assertFalse(added.isChecked());
		assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").stream().anyMatch(l -> l.msg.equals("trackEvent checklist/add_item/Planten/1")));

		row(R.id.checkList, 0).findViewById(R.id.btn_details).performClick();
		// Unlike checks from the data, an own check shows the edit button, and editing reuses the
		// add form filled in with the current title.
		assertTrue(shows(R.id.btn_edit_check));
		click(R.id.btn_edit_check);
		EditText title = (EditText) home.findViewById(R.id.edit_add_title);
		assertEquals("Planten", title.getText().toString());
		title.setText("Kamerplanten");
		click(R.id.btn_add_submit);
		// Saving the edit changes the stored check in place: the title changes and the count stays
		// at the five bundled checks plus the one added.
		assertEquals("Kamerplanten", app.getCheck(added.getId()).getTitle());
		assertEquals(6, app.getChecks().size());
	}

	@Test
	public void checksAreAddedFromTheAvailableList() throws Exception {
		openDrawer();
		click(R.id.btn_add);
		click(R.id.btn_add_list);
		assertTrue(shows(R.id.checkListAvailableContainer));
		// The available list holds the two bundled checks that are not on the checklist.
		assertEquals(List.of("Post doorsturen", "Sleutels inleveren"), rows(R.id.checkListAvailable));

		row(R.id.checkListAvailable, 1).performClick();
		// The id is read from the row view after the click, so the model state can be checked once
		// cancelling has run.
		int sleutels = row(R.id.checkListAvailable, 1).getCheck().getId();
		click(R.id.btn_available_cancel);
		assertFalse("cancel unticks", app.getCheck(sleutels).isChecked());
		assertFalse(app.getCheck(sleutels).isInCheckList());

		click(R.id.btn_add);
		click(R.id.btn_add_list);
		// Ticking a row and submitting moves that check to the end of the checklist, unticked at
		// index 3 of four rows, and removes it from the available list.
		row(R.id.checkListAvailable, 0).performClick();
		click(R.id.btn_available_submit);
		assertTrue(shows(R.id.checkListContainer));
		assertTrue(rows(R.id.checkList).contains("Post doorsturen"));
		assertEquals(List.of("Sleutels inleveren"), rows(R.id.checkListAvailable));
		assertFalse(row(R.id.checkList, 3).isChecked());
	}

	@Test
	public void longPressRemovesServerChecksAndDeletesOwnOnesAfterConfirming() throws Exception {
		// An extra check is stored through the model before Home opens; the assertions show it
		// becomes the first row.
		int mine = app.addCheck(ModelTest.check(0, "Eigen punt", true, 0));
		openDrawer();
		assertEquals("Eigen punt", rows(R.id.checkList).get(0));

		CheckListItem huur = row(R.id.checkList, 1);
		// A long press swaps the row's details button for a delete button.
		huur.performLongClick();
		assertEquals(View.VISIBLE, huur.findViewById(R.id.btn_delete).getVisibility());
		assertEquals(View.GONE, huur.findViewById(R.id.btn_details).getVisibility());
		// Deleting a check from the data only takes it off the checklist: it moves to the
		// available list and still exists in the model.
		huur.findViewById(R.id.btn_delete).performClick();
		assertFalse(rows(R.id.checkList).contains("Huur opzeggen"));
		assertTrue(rows(R.id.checkListAvailable).contains("Huur opzeggen"));
		assertTrue(app.checkExists(1));

		row(R.id.checkList, 0).performLongClick();
		// For the own check, delete first asks for confirmation and leaves the row in place; only
		// after confirming is the check removed from the model and from the list.
		row(R.id.checkList, 0).findViewById(R.id.btn_delete).performClick();
		assertEquals("Eigen punt", rows(R.id.checkList).get(0));
		confirm();
		assertNull(app.getCheck(mine));
		assertEquals(List.of("Dozen halen", "Adres doorgeven"), rows(R.id.checkList));
	}

	@Test
	public void editReordersByDragAndDeletes() throws Exception {
		int mine = app.addCheck(ModelTest.check(0, "Eigen punt", true, 0));
		openDrawer();
		home.findViewById(R.id.btn_main_edit).performClick();
		// The edit button starts the Edit activity; follow builds it from the recorded intent,
		// after which Edit shows four rows: the own check and the three bundled ones.
		Edit edit = Host.follow(home);
		idle();
		ListView lv = edit.getListView();
		assertEquals(4, lv.getChildCount());

		// drag "Huur opzeggen" (row 1) by its handle onto row 3
		View handle = lv.getChildAt(1).findViewById(R.id.drag);
		// Finds the handle's centre in list coordinates, the same conversion
		// SortableListView.isOnHandle makes, so the down event lands on the handle.
		Rect r = new Rect(0, 0, handle.getWidth(), handle.getHeight());
		lv.offsetDescendantRectToMyCoords(handle, r);
		View target = lv.getChildAt(3);
		touch(lv, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
		// The target is the middle of row 3; the move is swallowed by the drag, and only the up
		// event reports the drop from 1 to 3.
		touch(lv, MotionEvent.ACTION_MOVE, r.centerX(), target.getTop() + target.getHeight() / 2);
		touch(lv, MotionEvent.ACTION_UP, r.centerX(), target.getTop() + target.getHeight() / 2);
		List<String> order = new ArrayList<String>();
		List<Integer> sorting = new ArrayList<Integer>();
		for (Check c : app.getChecks(ChecksMode.IN_CHECKLIST)) {
			order.add(c.getShortTitle());
			sorting.add(c.getSortBy());
		}
		// Dropping row 1 onto row 3 takes it out and inserts it at 3, so the rows between shift up
		// and the sort keys are renumbered 1 to 4 in the new order.
		assertEquals(List.of("Eigen punt", "Dozen halen", "Adres doorgeven", "Huur opzeggen"), order);
		assertEquals(List.of(1, 2, 3, 4), sorting);

		// a press outside the handle drags nothing
		touch(lv, MotionEvent.ACTION_DOWN, lv.getWidth() / 2, lv.getChildAt(0).getHeight() / 2);
		// The down was not intercepted, so no drag was recorded and this up over row 3 reports no
		// drop.
		touch(lv, MotionEvent.ACTION_UP, lv.getWidth() / 2, target.getTop() + target.getHeight() / 2);
		assertEquals("Eigen punt", app.getChecks(ChecksMode.IN_CHECKLIST).get(0).getShortTitle());

		idle();
		// Each row carries its Check as the view tag; after the reorder, row 1 holds Dozen halen.
		Check dozen = (Check) lv.getChildAt(1).getTag();
		// Deleting a check from the data in Edit takes it off the checklist at once, while the
		// check itself stays in the model.
		lv.getChildAt(1).findViewById(R.id.btn_delete).performClick();
		assertFalse(app.getCheck(dozen.getId()).isInCheckList());
		idle();
		// Row 0 is the own check; its delete needs confirming and then removes the check, leaving
		// two rows in the adapter.
		lv.getChildAt(0).findViewById(R.id.btn_delete).performClick();
		confirm();
		assertNull(app.getCheck(mine));
		assertEquals(2, lv.getAdapter().getCount());

		edit.findViewById(R.id.btn_ok).performClick();
		assertTrue(edit.isFinishing());
	}

	static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// A single-pointer event whose down time and event time are both now, with meta state 0;
		// the idle after each event lets the list handle it and any drop it posts.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
		idle();
	}
}
