/*
 * Maps the tracking category and action enums to their lowercase string names. Each enum value has
 * a case, and a null argument throws NullPointerException at the switch.
 */
package nl.elmeno.avero.verhuisapp.model;

public class TrackEvent {
	public enum Category { CHECKLIST }
	public enum Action { ADD_ITEM }

	public static String getCategoryName(Category category) {
		String name = "";
		switch(category) {
		case CHECKLIST:
			name = "checklist";
			break;			
		}
		return name;
	}

	public static String getActionName(Action action) {
		String name = "";
		switch(action) {
		case ADD_ITEM:
			name = "add_item";
			break;			
		}
		return name;
	}
}
