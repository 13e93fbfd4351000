/*
 * Background HTTP POST that sends form parameters URL-encoded and returns the response body as a
 * string to an IRemoteCallListener. Parameters come from the constructor list or from addParam
 * calls. All of them must be added before execute, since doInBackground reads the list on a worker
 * thread. The outcome travels through the exception field: onPostExecute shuts down the client,
 * then calls onError if the field is set, else onString.
 */
package nl.elmeno.tools.net;

import android.os.AsyncTask;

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

public class HttpPostTask extends AsyncTask<String, Void, String> {
	private final HttpClient httpClient = new DefaultHttpClient();
	private List<NameValuePair> data = null;
	IRemoteCallListener listener = null;
	private Exception exception;

	public HttpPostTask(IRemoteCallListener listener) {
		this(listener, null, 0);
	}
	
	public HttpPostTask(IRemoteCallListener listener, List<NameValuePair> nameValuePairs) {
		this(listener, nameValuePairs, 0);
	}

	/**
	 * A positive timeout in milliseconds sets both the connect and read timeouts; zero keeps the
	 * defaults. The given list is kept by reference, so addParam appends to the caller's list.
	 */
	public HttpPostTask(IRemoteCallListener listener, List<NameValuePair> nameValuePairs, int timeout) {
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
		// The value is sent as its toString, so addParam("page", 2) posts page=2. Repeated keys
		// are all sent, in the order added.
		data.add(new BasicNameValuePair(key, value.toString()));
	}
	
	@Override
	protected String doInBackground(String... uri) {
		String responseString = "";
		try {
			HttpResponse response;
			HttpPost request = new HttpPost(uri[0]);
			// With no parameters, an empty form entity is still sent as the body.
			request.setEntity(new UrlEncodedFormEntity(data != null ? data : new ArrayList<NameValuePair>()));
			response = httpClient.execute(request);
			responseString = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			exception = e;
		}
		// After a failure onPostExecute passes the exception to onError instead of calling onString.
		return responseString;
	}

	protected void onPostExecute(String result) {
		httpClient.getConnectionManager().shutdown();
		if(exception!=null) {
			listener.onError(exception);
		} else {
			listener.onString(result);
		}
	}
}
