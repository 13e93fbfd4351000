/*
 * Declares onOk and onCancel abstract, so every subclass must implement both.
 */
package nl.elmeno.tools.ui;

public abstract class ConfirmListener implements IConfirmListener {

	public abstract void onOk();
	public abstract void onCancel();

}
