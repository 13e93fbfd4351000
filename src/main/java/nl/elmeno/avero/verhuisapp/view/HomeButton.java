package nl.elmeno.avero.verhuisapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nl.elmeno.avero.verhuisapp.R;
import nl.elmeno.tools.activity.ActivityTools;

/**
 * Home button implementation for use in the GUI.
 * 
 */
public class HomeButton extends RelativeLayout {

	/** Layout of the button */
	private View layout;

	/**
	 * Constructor
	 * 
	 * @param context
	 *          calling context
	 */
	public HomeButton(Context context) {
		// Delegates with no attributes and style 0, so the XML property block below is skipped and
		// only the inflated layout is shown.
		this(context, null, 0);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *          calling context
	 * @param attrs
	 *          attributes
	 */
	public HomeButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *          calling context
	 * @param attrs
	 *          attributes
	 * @param defStyle
	 *          style
	 */
	public HomeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if (inflater != null) {
			// Inflating with this as root attaches the layout's views as children of the button,
			// which is why findViewById on the button finds the icon and title.
			layout = inflater.inflate(R.layout.home_button, this);

			if (attrs != null && context != null) {
				TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.globalStyle, 0, 0);

				// Retrieve properties from XML
				Drawable icon = typedArray.getDrawable(R.styleable.globalStyle_icon);
				String title = typedArray.getString(R.styleable.globalStyle_title);
				// A missing attribute keeps the layout's own title colour.
				boolean dark = typedArray.getBoolean(R.styleable.globalStyle_dark, false);

				// Set values
				if (icon != null) {
					ImageView image = (ImageView) findViewById(R.id.icon);
					image.setImageDrawable(icon);
				}

				// Runs even when no title attribute is given, passing null on to the text view.
				ActivityTools.setText(layout, R.id.title, title);

				if (dark) {
					TextView text = (TextView) findViewById(R.id.title);
					text.setTextColor(getResources().getColor(R.drawable.color_white));
				}

				// Must stay after the last read from typedArray.
				typedArray.recycle();
			}
		}
	}
}
