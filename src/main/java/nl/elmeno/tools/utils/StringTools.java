package nl.elmeno.tools.utils;

import java.util.List;

public class StringTools {
	/**
	 * Joins the items' string forms with the separator between them, so [1,2,3] and "," give
	 * "1,2,3"; an empty list gives "".
	 */
	public static String join(List<?> items, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0, l = items.size(); i < l; i++) {
			if (i > 0) sb.append(separator);
			sb.append(items.get(i));
		}
		return sb.toString();
	}
}
