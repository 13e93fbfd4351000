/*
 * Title bar that inflates the header layout into itself and sets its title from the globalStyle
 * title attribute when created from XML.
 */
package nl.elmeno.avero.verhuisapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nl.elmeno.avero.verhuisapp.R;
import nl.elmeno.tools.activity.ActivityTools;

public class Header extends RelativeLayout {

	private View layout;
	
	public Header(Context context) {
		this(context, null, 0);
	}

	public Header(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public Header(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Get the LayoutInflater that inflates our layout during runtime
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE
			);
		if(inflater != null){
			// Inflate our layout
			layout = inflater.inflate(R.layout.header, this);
			// Get the custom values.
			if(attrs != null && context != null){
			    TypedArray a = context.obtainStyledAttributes(
			    	attrs, R.styleable.globalStyle, 0, 0
			    );
			    // title is null when the attribute is absent and is passed to setTitle as is.
			    String title = a.getString(R.styleable.globalStyle_title);
			    setTitle(title);
			    a.recycle();
			}
		}
	}

	public void setTitle(String title) {
		// layout is only set when the inflater was available.
		ActivityTools.setText(layout, R.id.headerTitle, title);
	}

	public String getTitle() {
		// Concatenating with "" turns the CharSequence from getText into a String.
		return "" + ((TextView)findViewById(R.id.headerTitle)).getText();
	}
}
