/*
 * POST of URL-encoded form parameters on a background thread, with the response body parsed into a
 * JSONObject for the listener's onJson. Parameters come from the constructor list or from
 * addParam. They must all be added before execute, because doInBackground reads them on the worker
 * thread. Failures in sending, reading or parsing are kept in the exception field and passed to
 * onError after onPostExecute shuts the client down.
 */
package nl.elmeno.tools.net;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Makes a background HttpPost task.
 */
public class JsonHttpPostTask extends AsyncTask<String, Void, JSONObject> {
	private final HttpClient httpClient = new DefaultHttpClient();
	private List<NameValuePair> data = null;
	IRemoteCallListener listener = null;
	private Exception exception;

	public JsonHttpPostTask(IRemoteCallListener listener) {
		this(listener, null, 0);
	}

	public JsonHttpPostTask(IRemoteCallListener listener, List<NameValuePair> nameValuePairs) {
		this(listener, nameValuePairs, 0);
	}

	/**
	 * A positive timeout in milliseconds sets both the connect and read timeouts; zero keeps the
	 * defaults.
	 */
	public JsonHttpPostTask(IRemoteCallListener listener, List<NameValuePair> nameValuePairs, int timeout) {
		this.listener = listener;
		data = nameValuePairs;
		if(timeout>0) {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
			HttpConnectionParams.setSoTimeout(httpParameters, timeout);
			((DefaultHttpClient) httpClient).setParams(httpParameters);
		}
	}

	public void addParam(String key, Object value) {
		if(data == null) {
			data = new ArrayList<NameValuePair>();
		}
		// Values are converted with toString, so addParam("id", 7) posts id=7.
		data.add(new BasicNameValuePair(key, value.toString()));
	}

	@Override
	protected JSONObject doInBackground(String... uri) {
		String responseString = "";
		try {
			HttpResponse response;
			HttpPost request = new HttpPost(uri[0]);
			request.setEntity(new UrlEncodedFormEntity(data != null ? data : new ArrayList<NameValuePair>()));
			// Verbose logs under the httptask tag record the URL, the request object and the raw
			// response before parsing. This makes it possible to see a body that then fails JSON
			// parsing.
			Log.v("httptask", "url: " + uri[0]);
			Log.v("httptask", "request: " + request);
			response = httpClient.execute(request);
			responseString = EntityUtils.toString(response.getEntity());
			Log.v("httptask", "result: " + responseString);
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
