/*
 * String helper whose join delegates to the platform's TextUtils.join, so it needs Android or
 * Robolectric at run time.
 */
package nl.elmeno.tools.utils;

import android.text.TextUtils;

import java.util.List;

public class StringTools {
	/**
	 * Joins the items' string forms with the separator between them, so [1,2,3] and "," give
	 * "1,2,3"; an empty list gives "".
	 */
	public static String join(List<?> items, String separator) {
		return TextUtils.join(separator, items);
	}
}
