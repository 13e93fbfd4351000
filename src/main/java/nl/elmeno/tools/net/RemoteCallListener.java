/*
 * Gives empty default bodies for all four IRemoteCallListener callbacks, so a subclass overrides
 * only the results it needs.
 */
package nl.elmeno.tools.net;

import org.json.JSONObject;
import org.w3c.dom.Document;

public abstract class RemoteCallListener implements IRemoteCallListener {


	@Override
	public void onString(final String result) {
	}
	
	@Override
	public void onJson(final JSONObject result) {
	}
	
	@Override
	public void onXml(Document result) {
	}
	
	@Override
	public void onError(Exception e) {
	}

}
