package nl.elmeno.tools.net;

import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * Remote call listener to retrieve a proper json, xml, string or error.
 */
public interface IRemoteCallListener {
	/**
	 * In this package the Json tasks call onJson, the plain tasks call onString, and all of them
	 * call onError.
	 */
	void onJson(JSONObject jsonObject);
	void onError(Exception e);
	void onXml(Document doc);
	void onString(String s);
}
