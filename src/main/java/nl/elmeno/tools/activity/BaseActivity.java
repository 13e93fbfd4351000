package nl.elmeno.tools.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import nl.elmeno.avero.verhuisapp.model.ApplicationModel;

/**
 * Base activity that the application should extend. Hides the keyboard when
 * the activity is paused and offers helpers for navigation and views.
 * 
 */
public class BaseActivity extends Activity {
	/**
	 * Static and shared with BaseListActivity through getModel, so both base classes hand out the
	 * same instance for the life of the process.
	 */
	protected static ApplicationModel applicationModel;

	// ----------------------------------------------------------------------------------------------------
	// Main activity life cycle!
	// ----------------------------------------------------------------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window format is set after super.onCreate; list activities use TRANSLUCENT instead.
		super.onCreate(savedInstanceState);
		/* Set the pixel format of the window. */
		getWindow().setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Subclasses that override onPause must call super to keep the keyboard hidden and focus
		// cleared.
		super.onPause();
		// Close the keyboard before stopping the current activity.
		ActivityTools.hideKeyboard(BaseActivity.this);
		if (getCurrentFocus() != null)
			getCurrentFocus().clearFocus();
	}

	// ----------------------------------------------------------------------------------------------------
	// Setup the settings menu!
	// ----------------------------------------------------------------------------------------------------

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown; subclasses override to show one.
		return false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns false, so every item is treated as not handled here.
		return false;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	// ----------------------------------------------------------------------------------------------------
	// Navigation actions
	// ----------------------------------------------------------------------------------------------------

	/** Goes the next activity */
	public void nextActivity(Class<?> startClass) {
		nextActivity(startClass, null, false);
	}

	/** Goes the next activity passing a bundle*/
	public void nextActivity(Class<?> startClass, Bundle bundle) {
		nextActivity(startClass, bundle, false);
	}

	/**
	 * Goes the next activity with the ability of not returning to the current
	 * activity, using "finish current activity"
	 */
	public void nextActivity(Class<?> startClass, Bundle bundle, boolean finishCurrent) {
		nextActivity(startClass, bundle, finishCurrent, false);
	}

	/**
	 * Goes the next activity with the ability of not returning to the current
	 * activity, using "finish current activity" or clearing the activities
	 * above it on the activity stack
	 */
	public void nextActivity(Class<?> startClass, Bundle bundle, boolean finishCurrent, boolean finishAllBefore) {
		/* Create the intent for the next activity */
		Intent startActivity = new Intent(this, startClass);
		/* Do we need to add the extras */
		if (bundle != null) {
			startActivity.putExtras(bundle);
		}
		/* Close all before on stack on start new activity */
		if (finishAllBefore) {
			/* Clear the activities on top of it */
			startActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// With finishAllBefore, activities above the target are cleared and this one finishes
			// too; finishCurrent is then ignored.
			finish();
		}
		/* If we close the current activity on opening a new activity */
		else if (finishCurrent) {
			// finish only marks the activity to close, so the start below still runs.
			finish();
		}

		/* Start the next activity */
		startActivity(startActivity);
	}

	/** return the extended information model */
	public ApplicationModel getModel() {
		if (applicationModel == null) {
			// The application class declared for the app must be an ApplicationModel, otherwise
			// this cast throws ClassCastException.
			applicationModel = (ApplicationModel) getApplicationContext();
		}
		return applicationModel;
	}

	/** return a txt view element within an Activity context */
	public TextView getTextView(int id) {
		return (TextView) findViewById(id);
	}

	/** return a txt view element within an Activity context */
	public EditText getEditView(int id) {
		return (EditText) findViewById(id);
	}
	
	/** return a button view element within an Activity context */
	public Button getButton(int id) {
		return (Button) findViewById(id);
	}
	
	/** return a image view element within an Activity context */
	public ImageView getImage(int id) {
		return (ImageView) findViewById(id);
	}

	/** Remove the click listeners of the children */
	protected void removeOnClickListeners(ViewGroup viewGroup) {
		removeOnClickListeners(viewGroup, false);
	}

	/** Remove the click listeners of the children and the children themselves */
	protected void removeViews(ViewGroup viewGroup) {
		removeOnClickListeners(viewGroup, true);
	}

	/** Remove the click listeners of the children and optionally the views */
	protected void removeOnClickListeners(ViewGroup viewGroup, boolean removeViews) {
		int count = viewGroup.getChildCount();
		for (int i = 0; i < count; i++) {// Remove onclick listerners and set value null
			// Only direct children are cleared; nested descendants keep their listeners.
			viewGroup.getChildAt(i).setOnClickListener(null);
		}
		if (removeViews) {// Remove the view if true.
			// Listeners are cleared first, so removed views no longer hold them.
			viewGroup.removeAllViews();
		}
	}

	/** Translate device independent pixels to device dependent pixels */
	protected int getPixels(int dp) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
		// + 0.5 = 5, not 4.
		return (int) (dp * scale + 0.5f);
	}

	/** Translate device independent pixels to device dependent pixels */
	public static int getPixels(Context context, int dp) {
		// Same rounding as above, for callers that only hold a Context.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
	
}
