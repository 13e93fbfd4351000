/*
 * Abstract base that redeclares both IDataListener callbacks, leaving subclasses to implement
 * them.
 */
package nl.elmeno.tools.net;

public abstract class DataListener implements IDataListener {
	public abstract void onData(Object data);
	public abstract void onError(Exception e);
}
