package nl.elmeno.tools.ui;

import android.widget.Button;
import android.widget.ImageButton;

public class AlphaTools {

	/**
	 * Alpha is 0 to 255 and is applied to both the text colors and the background.
	 */
	public static void setAlpha(Button button, int alpha) {
		button.setTextColor(button.getTextColors().withAlpha(alpha));
		// mutate() keeps other buttons that share the background resource from fading too.
		button.getBackground().mutate().setAlpha(alpha);
	}

	public static void setAlpha(ImageButton button, int alpha) {
		button.setAlpha(alpha);
		button.getBackground().mutate().setAlpha(alpha);
	}

}
