package nl.elmeno.tools.ui;

/**
 * Prompt dialog listener.
 * 
 * 
 */
public interface IPromptListener {
	/**
	 * Called when Ok is clicked.
	 */
	public void onOk(String newText);
	/**
	 * Called when Cancel is clicked.
	 */
	public void onCancel();
}
