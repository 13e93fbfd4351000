/*
 * GET request run on a background thread, whose response body is parsed into a JSONObject and
 * delivered to an IRemoteCallListener through onJson. Any network or parse failure is stored in
 * the exception field and reported to onError instead. Either way, onPostExecute first shuts down
 * the client's connection manager. Each instance has a fresh client and, as an AsyncTask, runs
 * once, so one task serves one call.
 */
package nl.elmeno.tools.net;

import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Makes a background HttpGet task.
 */
public class JsonHttpGetTask extends AsyncTask<String, Void, JSONObject> {
	private final HttpClient httpClient = new DefaultHttpClient();
	IRemoteCallListener listener = null;
	private Exception exception;

	public JsonHttpGetTask(IRemoteCallListener listener) {
		this(listener, 0);
	}
	
	public JsonHttpGetTask(IRemoteCallListener listener, int timeout) {
		this.listener = listener;
		if(timeout>0) {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
			HttpConnectionParams.setSoTimeout(httpParameters, timeout);
			((DefaultHttpClient) httpClient).setParams(httpParameters);
		}
	}

	@Override
	protected JSONObject doInBackground(String... uri) {
		String responseString = "";
		try {
			HttpResponse response;
			HttpGet request = new HttpGet(uri[0]);
			response = httpClient.execute(request);
			responseString = EntityUtils.toString(response.getEntity());
			// A body that is not a JSON object, such as a top-level array, throws JSONException
			// here and is reported through onError.
			return new JSONObject(responseString);
		} catch (Exception e) {
			this.exception = e;
			return null;
		}
	}

	protected void onPostExecute(JSONObject js) {
		httpClient.getConnectionManager().shutdown();
		if(exception!=null) {
			listener.onError(exception);
		} else {
			listener.onJson(js);
		}
	}
}
