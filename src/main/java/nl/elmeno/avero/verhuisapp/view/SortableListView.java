/*
 * Adds handle-based dragging to a ListView, keeping all of its state in dragFrom.
 * onInterceptTouchEvent claims a down event that lands on a row's handle and records that row.
 * onTouchEvent then takes every event of that gesture, reports the move on up, and clears the
 * state on up or cancel. Without a listener no drag ever starts, so drop is never called on a null
 * listener.
 */
package nl.elmeno.avero.verhuisapp.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import nl.elmeno.avero.verhuisapp.R;

/**
 * ListView whose rows are dragged by their R.id.drag handle. A press on a handle starts a drag; on
 * release over another row the DropListener gets the row positions under the press and the release.
 */
public class SortableListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	protected DropListener dropListener;
	/**
	 * INVALID_POSITION while no drag is under way; otherwise the adapter position of the row
	 * pressed.
	 */
	protected int dragFrom = INVALID_POSITION;

	public SortableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener dropListener) {
		this.dropListener = dropListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && dropListener != null) {
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (position != INVALID_POSITION && isOnHandle(position, ev)) {
				dragFrom = position;
				// Returning true takes the gesture away from the row, so this down and every later
				// event of the gesture reach onTouchEvent instead of the row's own click handling.
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragFrom == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP) {
			int to = pointToPosition((int) ev.getX(), (int) ev.getY());
			// A release outside every row, or back on the row that was pressed, reports nothing.
			if (to != INVALID_POSITION && to != dragFrom) {
				dropListener.drop(dragFrom, to);
			}
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			dragFrom = INVALID_POSITION;
		}
		// Moves are consumed as well, so the list neither scrolls nor fires item clicks while a
		// drag is under way.
		return true;
	}

	/**
	 * True when the event lies on the drag handle of the row at that position.
	 */
	protected boolean isOnHandle(int position, MotionEvent ev) {
		// getChildAt counts only the rows on screen, so the adapter position is shifted by the
		// first visible one; position 7 with 5 as the first visible row gives child 2.
		View row = getChildAt(position - getFirstVisiblePosition());
		View handle = row != null ? row.findViewById(R.id.drag) : null;
		if (handle == null) {
			return false;
		}
		Rect rect = new Rect(0, 0, handle.getWidth(), handle.getHeight());
		// Moves the handle's own zero-based bounds into this list's coordinates, the same frame as
		// the event's x and y.
		offsetDescendantRectToMyCoords(handle, rect);
		return rect.contains((int) ev.getX(), (int) ev.getY());
	}
}
