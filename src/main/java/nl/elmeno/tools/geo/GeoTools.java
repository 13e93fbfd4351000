/*
 * Comparator that orders locations by ascending distance, mapping the float difference to -1, 0 or
 * 1.
 */
package nl.elmeno.tools.geo;

import java.util.Comparator;

public class GeoTools {

	public static class CompareByDistance implements Comparator<ILocation> {
		@Override
		public int compare(ILocation lhs, ILocation rhs) {
			float sdif = lhs.getDistance() - rhs.getDistance();
			return sdif == 0 ? 0 : sdif > 0 ? 1 : -1;
		}
	}
}
