/*
 * Inflates check_list_option_button into itself and, when created from XML, fills the icon,
 * background and title from the globalStyle attributes.
 */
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

public class CheckListOptionButton extends LinearLayout {

	private View layout;
	
	public CheckListOptionButton(Context context) {
		this(context, null);
	}

	public CheckListOptionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Get the LayoutInflater that inflates our layout during runtime
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE
			);
		if(inflater != null){
			// Inflate our layout
			layout = inflater.inflate(R.layout.check_list_option_button, this);
			// attrs is null when the button is built in code, and then the layout's own defaults
			// stay.
			if(attrs != null && context != null){
			    // Get the custom values we should fill
			    TypedArray a = context.obtainStyledAttributes(
			    	attrs, R.styleable.globalStyle, 0, 0
			    );
			    Drawable icon = a.getDrawable(R.styleable.globalStyle_icon);
			    Drawable background = a.getDrawable(R.styleable.globalStyle_background);
			    String title = a.getString(R.styleable.globalStyle_title);
			    // Only attributes that were given replace the layout's defaults.
			    if(background != null){
			    	setBackgroundDrawable(background);
			    }
			    if(icon != null){
			    	ImageView image = (ImageView)findViewById(R.id.icon);
			    	image.setImageDrawable(icon);
			    }
				// title is null when the attribute is absent and is passed on as is.
				ActivityTools.setText(layout, R.id.title, title);
				// Recycle
			    a.recycle();
			}
		}
	}
	
}
