package nl.elmeno.avero.verhuisapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import nl.elmeno.avero.verhuisapp.R;
import nl.elmeno.tools.activity.ActivityTools;

/**
 * Home top button implementation for use in the GUI.
 * 
 */
public class HomeTopButton extends LinearLayout {

	/** Layout of the button */
	private View layout;

	/**
	 * Constructor
	 * 
	 * @param context
	 *          calling context
	 */
	public HomeTopButton(Context context) {
		// Passes null attributes, so only the inflated layout is shown without icon, title or
		// background.
		this(context, null);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *          calling context
	 * @param attrs
	 *          attributes
	 */
	public HomeTopButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (inflater != null) {
			layout = inflater.inflate(R.layout.home_top_button, this);

			if (attrs != null && context != null) {
				TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.globalStyle, 0, 0);

				// Retrieve properties from XML
				Drawable icon = typedArray.getDrawable(R.styleable.globalStyle_icon);
				Drawable background = typedArray.getDrawable(R.styleable.globalStyle_background);
				String title = typedArray.getString(R.styleable.globalStyle_title);

				// Set background if available
				if (background != null) {
					// Only replaced when the attribute is given; otherwise the background from the
					// layout or style stays.
					setBackgroundDrawable(background);
				}

				// Set values
				if (icon != null) {
					ImageView image = (ImageView) findViewById(R.id.icon);
					image.setImageDrawable(icon);
				}

				ActivityTools.setText(layout, R.id.title, title);

				// Must stay after the last read from typedArray.
				typedArray.recycle();
			}
		}
	}
}
