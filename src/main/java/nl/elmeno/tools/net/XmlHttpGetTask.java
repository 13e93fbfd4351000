/*
 * Downloads a URL on an AsyncTask background thread, parses the response into a DOM Document, and
 * delivers it or the failure to the listener in onPostExecute. The parser is built once in the
 * constructor. It drops comments and ignorable whitespace, and external entities are turned off
 * where the factory supports those features.
 */
package nl.elmeno.tools.net;

import android.os.AsyncTask;

import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class XmlHttpGetTask extends AsyncTask<String, Void, Document> {

	protected IRemoteCallListener listener = null;
	protected DocumentBuilder builder;
	protected Exception exception;

	public XmlHttpGetTask(IRemoteCallListener listener) {
		this.listener = listener;

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setIgnoringComments(true);
		factory.setIgnoringElementContentWhitespace(true);

		try {
			// Do not resolve external entities in remote documents
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// Parser does not support these features
		}

		try {

			builder = factory.newDocumentBuilder();

		} catch (Exception e) {
			// A null builder is not reported here: parse then throws NullPointerException in
			// doInBackground, which is caught and passed to onError.
			builder = null;
		}
	}

	@Override
	protected Document doInBackground(String... url) {
		Document doc;

		try {

			// Only the first URL is used. Calling with no arguments throws, and the exception is
			// reported like any other.
			URLConnection conn = new URL(url[0]).openConnection();
			doc = builder.parse(conn.getInputStream());

		} catch (Exception e) {
			exception = e;
			doc = null;
		}

		return doc;
	}

	@Override
	protected void onPostExecute(final Document doc) {
		// The stored exception decides which callback runs, so a parse or network failure reaches
		// onError rather than onXml(null).
		if(exception!=null) {
			listener.onError(exception);
		} else {
			listener.onXml(doc);
		}
	}

}
