/*
 * Fixed string key constants shared across the program for list, category and tip identifiers and
 * objects.
 */
package nl.elmeno.avero.verhuisapp.model;

public class Extra {
	public static final String LIST_ID = "listid";
	public static final String CAT_ID = "catid";
	public static final String TIP_ID = "tipid";
	public static final String LIST = "list";
	public static final String CAT = "cat";
	public static final String TIP = "tip";
}
