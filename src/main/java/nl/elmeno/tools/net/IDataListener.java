/*
 * Callback contract with one method for an untyped data object and one for an exception.
 */
package nl.elmeno.tools.net;

public interface IDataListener {
	void onData(Object data);
	void onError(Exception e);
}
