package nl.elmeno.tools.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import nl.elmeno.tools.media.Media;

/**
 * This class provides collection of general Android application tools that
 * facilitate Android development. Some examples from the package are:
 * <ul>
 * <li>Tools for manipulating views</li>
 * <li>Methods for changing visibility</li>
 * <li>Tools for setting images and fonts</li>
 * </ul>
 * <ul>
 * <li>BaseActivity - Base implementation for activities</li>
 * <li>ActivityTools - Tools code for activities</li>
 * </ul>
 *
 */
public class ActivityTools {

	/**
	 * Typefaces keyed by asset path, kept for the life of the process and shared by all
	 * activities, so each font file is loaded once.
	 */
	private static final Map<String, Typeface> fontMap = new HashMap<String, Typeface>();

	/** set the text of a text view within an Activity context */
	public final static void setText(Activity activity, int id, int strId) {
		setText(activity, id, activity.getString(strId));
	}

	/** set the text of a text view within an Activity context */
	public final static void setText(Activity activity, int id, String text) {
		TextView t = (TextView) activity.findViewById(id);
		// A null text leaves the current text in place, unlike the View overload, which passes
		// null on.
		if (t != null && text != null)
			t.setText(text);
	}

	/** set the text of a text view within a Dialog context */
	public final static void setText(Dialog dialog, int id, String text) {
		TextView t = (TextView) dialog.findViewById(id);
		if (t != null && text != null)
			t.setText(text);
	}

	/**
	 * set the text within the text view. The string specified by a resource
	 * identifier
	 */
	public final static void setText(View view, int id, int strId) {
		setText(view, id, view.getContext().getString(strId));
	}

	/**
	 * set the text within the text view. The string specified by a resource
	 * identifier
	 */
	public final static void setText(Dialog dialog, int id, int strId) {
		setText(dialog, id, dialog.getContext().getString(strId));
	}

	/** set the text within the text view. The string specified directly */
	public final static void setText(View view, int id, String text) {
		// No null check on text here; null is handed to the text view as is.
		TextView t = (TextView) view.findViewById(id);
		if (t != null) {
			t.setText(text);
		}
	}

	/** sets an image of the specific resource id to an image view */
	public final static void setImage(Activity activity, int id, int resId) {
		ImageView img = (ImageView) activity.findViewById(id);
		setImage(img, resId);
	}

	/** sets an image of the specific resource id to an image view */
	public final static void setImage(ImageView view, int resId) {
		if (view != null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// Decodes the full bitmap from resources on every call; nothing is cached.
			Bitmap newImage = BitmapFactory.decodeResource(view.getResources(), resId);
			view.setImageBitmap(newImage);
		}
	}

	/** change the visibility of the view. */
	public final static void setVisibility(View view, int[] ids, int visibility) {
		// An empty array does nothing; ids itself must not be null.
		if (view != null && ids.length >= 1) {
			for (int i = 0; i < ids.length; i++) {
				setVisibility(view, ids[i], visibility);
			}
		}
	}

	/** change the visibility of the view. */
	public final static void setVisibility(View v, int id, int visibility) {
		if (v != null) {
			// The id must exist under v; unlike the Activity overload there is no null check on
			// the found view.
			v.findViewById(id).setVisibility(visibility);
		}
	}

	/** change the visibility of the view. */
	public final static void setVisibility(Activity a, int id, int visibility) {
		if (a != null) {
			View v = a.findViewById(id);
			if (v != null) {
				v.setVisibility(visibility);
			}
		}
	}

	/** change the visibility of the view. */
	public final static void setVisibility(Activity a, int[] ids, int visibility) {
		if (a != null && ids.length >= 1) {/* We have the activity now */
			for (int i = 0; i < ids.length; i++)
				setVisibility(a, ids[i], visibility);
		}
	}

	/**
	 * Sets the typeface to the specified input target(s) of a activity
	 * 
	 * @param {@link Activity} activity to set font in.
	 * @param {@link String} relative path to font.
	 * @param {@link int} target id for applying font.
	 */
	public static void setFont(Activity activity, String fontAssetsPath, int targetId) {
		Typeface f = null;
		TextView name;

		name = (TextView) activity.findViewById(targetId);

		// Retrieve the font from cache or file.
		if (fontMap.containsKey(fontAssetsPath)) {
			f = fontMap.get(fontAssetsPath);
		}
		else {
			f = Typeface.createFromAsset(activity.getBaseContext().getAssets(), fontAssetsPath);
			fontMap.put(fontAssetsPath, f);
		}

		if (f != null && name != null) {
			name.setTypeface(f);
		}
	}

	/**
	 * Sets the typeface to the specified input target(s) of a activity
	 * 
	 * @param {@link Activity} activity to set font in.
	 * @param {@link String} relative path to font.
	 * @param {@link int[]} targetIds for applying font.
	 */
	public static void setFont(Activity activity, String fontAssetsPath, int[] targetIds) {
		// Each id is handled on its own; ids not found in the activity are skipped.
		for (int id : targetIds) {
			setFont(activity, fontAssetsPath, id);
		}
	}

	/**
   * Set the on click listener to the specified input target(s) of a activity
   * 
   * @param {@link Activity} activity to set the listener in.
   * @param {@link OnClickListener} for applying this to all inputs.
   * @param {@link int[]} targetIds for applying the listener.
   */
  public static void setOnClickListner(Activity activity, OnClickListener listener, int[] targetIds) {
		// Ids not found in the activity are skipped, not reported.
		for (int id : targetIds) {
			setOnClickListner(activity, listener, id);
		}
  }
  
  /**
   * Set the on click listener to the specified input target(s) of a activity
   * 
   * @param {@link Activity} activity to set the listener in.
   * @param {@link OnClickListener} for applying this to all inputs.
   * @param {@link int} target id for applying the listener.
   */
  public static void setOnClickListner(Activity activity, OnClickListener listener, int targetId) {
	  View v = activity.findViewById(targetId);
    if (v != null) {
      v.setOnClickListener(listener);
    }
  }

  /**
   * Set the on click listener to the specified input target(s) of a view
   * 
   * @param {@link View} view to set the listener in.
   * @param {@link OnClickListener} for applying this to all inputs.
   * @param {@link int[]} targetIds for applying the listener.
   */
  public static void setOnClickListner(View view, OnClickListener listener, int[] targetIds) {
    // Ids not found under view are skipped, not reported.
    for (int id : targetIds) {
      setOnClickListner(view, listener, id);
    }
  }
  
  /**
   * Set the on click listener to the specified input target(s) of a view
   * 
   * @param {@link View} view to set the listener in.
   * @param {@link OnClickListener} for applying this to all inputs.
   * @param {@link int} target id for applying the listener.
   */
  public static void setOnClickListner(View view, OnClickListener listener, int targetId) {
    View v = view.findViewById(targetId);
    if (v != null) {
      v.setOnClickListener(listener);
    }
  }
  
	/**
	 * Set the text size of all text views in the tabs of a tab activity
	 */
	public static void setTabTextSize(TabActivity activity, float size) {
		TabWidget tw = activity.getTabHost().getTabWidget();
		for (int i = 0; i < tw.getChildCount(); i++) {
			// Every tab indicator must be a RelativeLayout; any other root view throws
			// ClassCastException.
			RelativeLayout relLayout = (RelativeLayout) tw.getChildAt(i);
			for (int j = 0; j < relLayout.getChildCount(); j++) {
				// Matched by class name, not by type: "class android.widget.CheckedTextView"
				// contains "TextView" and matches, a Button does not.
				if (relLayout.getChildAt(j) != null && relLayout.getChildAt(j).getClass().toString().indexOf("TextView") > -1) {
					TextView t = (TextView) relLayout.getChildAt(j);
					// The size is taken in scaled pixels (sp).
					t.setTextSize(size);
				}
			}
		}
	}
	
	/** Hide the soft keyboard for a given activity */
	public static void hideKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the decor view's window token so the keyboard is hidden whichever view holds focus.
		imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	}
	
	/** Send an error report by mail. */
	public static void mailError(Activity activity, Throwable error) {
		// Body is the message, a blank line, then the frames as one bracketed, comma-separated
		// list; a null message appears as "null".
		Media.sendMail(activity, "crash-reports@mail.example", "Android crash report", error.getMessage() + "\n\n"
		                + Arrays.toString(error.getStackTrace()));
	}
}
