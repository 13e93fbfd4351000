/*
 * Selects which checks a query returns, by checklist membership or all of them.
 */
package nl.elmeno.avero.verhuisapp.model;

public enum ChecksMode {
	IN_CHECKLIST, NOT_IN_CHECKLIST, ALL;
}
