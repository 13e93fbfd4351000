package nl.elmeno.tools.ui;

/**
 * Confirmation dialog listener.
 * 
 */
public interface IConfirmListener {
	/**
	 * Called when Ok is clicked.
	 */
	public void onOk();
	/**
	 * Called when Cancel is clicked.
	 */
	public void onCancel();
}
