package nl.elmeno.tools.utils;

public class NumberTools {
	/**
	 * Checked cast from long to int.
	 * @return Casted long value
	 * @throws IllegalArgumentException if l is too large (positive or negative) to fit in an int
	 */
	public static int safeLongToInt(long l) {
	    // Any value in int range is returned unchanged, while 2147483648L throws.
	    if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) {
	        throw new IllegalArgumentException
	            (l + " cannot be cast to int without changing its value.");
	    }
	    return (int) l;
	}
	
}
