package nl.elmeno.tools.utils;

import android.graphics.Color;

public class ColorTools {
	/**
	 *  Convert an hexadecimal coded color to 3 rgb ints; additionally an alpha
	 *	value can be provided (0 - 255).
	 *	
	 *	Input: @hex: #rrggbb or #aarrggbb
	 *	Returns int[4]; [r,g,b,a]
	 */
	public static final int[] hex2rgb(int hex) {

		// Using >>> keeps alpha in 0..255; a signed shift would make an alpha of 0x80 or more
		// negative.
		int a = (hex & 0xFF000000) >>> 24;
		int r = (hex & 0x00FF0000) >> 16;
		int g = (hex & 0x0000FF00) >> 8;
		int b = (hex & 0x000000FF) ;
				  	
		return new int[] {r, g, b, a};		
	}
	
	public static final int colorBetween (int color1, int color2, double ratio) {		    
		return colorBetween (color1, color2, (float) ratio);
	} 
	
	public static final int colorBetween (int color1, int color2, float ratio) {		    
		int[] rgb1 = hex2rgb (color1);
		int[] rgb2 = hex2rgb (color2);
		
        // Ratio is not clamped, so 0 gives color1 and 1 gives color2. Example: red 0 to 255 at 0.5
        // gives 0 + round(127.5) = 128.
        int r = rgb1[0] + Math.round((rgb2[0] - rgb1[0]) * ratio);
        int g = rgb1[1] + Math.round((rgb2[1] - rgb1[1]) * ratio);
        int b = rgb1[2] + Math.round((rgb2[2] - rgb1[2]) * ratio);
        
        // Alpha is always 255; the alpha of both inputs is ignored.
        int c = Color.argb(255, r, g, b);
        
        return c;
    }
}
