/*
 * Draws a disc in the given color with a black rim, centered on the canvas origin; draw paints a
 * black circle first and the colored one a pixel smaller over it.
 */
package nl.elmeno.tools.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class SpotBalloon extends Drawable {

	private static final int RADIUS = 15;
	
	private static final Paint blackTextPaint = new Paint();
	private Paint spotBalloonPaint = new Paint();
	/**
	 * These fields and blackTextPaint are static, so each new instance resets size and rim alpha
	 * for all; density 2 gives round(15*2)=30, a 15-pixel radius.
	 */
	private static int height, width;
	
	public SpotBalloon(int colorRed, int colorGreen, int colorBlue, int alpha, float density) {
		spotBalloonPaint.setARGB(alpha, colorRed, colorGreen, colorBlue);
		spotBalloonPaint.setAntiAlias(true);
		blackTextPaint.setARGB(alpha, 0, 0, 0);
		blackTextPaint.setAntiAlias(true);

		height = Math.round(RADIUS * density);
		width = Math.round(RADIUS * density);
	}
	
	public void draw(Canvas canvas) {
		canvas.drawCircle(0, 0, width / 2, blackTextPaint);
		canvas.drawCircle(0, 0, width / 2 - 1, spotBalloonPaint);
	}

	public void setAlpha(int alpha) {
		
	}

	public void setColorFilter(ColorFilter cf) {
		
	}
	
	public int getOpacity() {
		return 0;
	}
	
}
