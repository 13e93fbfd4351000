package nl.elmeno.tools.ui;

/**
 * Default prompt listener. To save some lines.
 * 
 */
public class PromptListener implements IPromptListener {
	/**
	 * Called when OK is clicked.
	 */
	public void onOk(String newText) {}
	/**
	 * Called when Cancel is clicked.
	 */
	public void onCancel() {}
}
