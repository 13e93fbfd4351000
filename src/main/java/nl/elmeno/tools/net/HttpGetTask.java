/*
 * Background HTTP GET that returns the response body as a string to an IRemoteCallListener on the
 * UI thread. doInBackground takes the URL as its first argument and records any exception in a
 * field. onPostExecute then shuts down the client and calls onError or onString depending on that
 * field. Each instance owns its own client, which is shut down after one request, and an AsyncTask
 * runs only once, so a task serves a single call.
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

public class HttpGetTask extends AsyncTask<String, Void, String> {
	protected final HttpClient httpClient = new DefaultHttpClient();
	protected IRemoteCallListener listener = null;
	protected Exception exception;

	public HttpGetTask(IRemoteCallListener listener) {
		this(listener, 0);
	}

	public HttpGetTask(IRemoteCallListener listener, int timeout) {
		this.listener = listener;
		// A timeout of zero or less keeps the client's default parameters. A positive value in
		// milliseconds sets both the connect and read timeouts.
		if(timeout>0) {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
			HttpConnectionParams.setSoTimeout(httpParameters, timeout);
			((DefaultHttpClient) httpClient).setParams(httpParameters);
		}
	}

	@Override
	protected String doInBackground(String... uri) {
		String responseString = "";
		try {
			HttpResponse response;
			HttpGet request;
			request = new HttpGet(uri[0]);
			response = httpClient.execute(request);
			responseString = EntityUtils.toString(response.getEntity());
		} catch (Exception ex) {
			exception = ex;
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
