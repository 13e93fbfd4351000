package nl.elmeno.tools.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ArrayTools {
	/**
	 * Every element must be non-null; a null Integer throws NullPointerException when unboxed.
	 */
	public static int[] list2array(List<Integer> integers) {
        int[] ret = new int[integers.size()];
        Iterator<Integer> iterator = integers.iterator();
        for (int i = 0; i < ret.length; i++) {
            ret[i] = iterator.next().intValue();
        }
        return ret;
    }

	
	/**
	 * Convert an array (of Integers) to a list (of Integers)
	 */
	static public List<?> array2list(Integer[] ints)
	{
		// Null elements are copied into the list as they are, and an empty array gives an empty
		// list.
		final List<Integer> list = new ArrayList<Integer>(ints.length);
	
		final int l = ints.length;
		for (int index = 0; index < l; index++)
			list.add(ints[index]);
	
		return list;
		
	}

	
	/**
	 * Convert an array (of ints) to a list (of Integers)
	 */
	static public List<?> array2list(int[] ints)
	{
		// Each int is boxed, so the list never contains null.
		final List<Integer> list = new ArrayList<Integer>(ints.length);
	
		final int l = ints.length;
		for (int index = 0; index < l; index++)
			list.add(ints[index]);
	
		return list;
	
	}
	
	
}
