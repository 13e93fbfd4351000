/*
 * Offers blocking HTTP helpers that fetch a body as a string or a JSON object with GET or form
 * POST, a round-trip timer, and raw stream access through HttpURLConnection. The blocking helpers
 * do their network I/O on the calling thread. Each Apache-based call creates its own
 * DefaultHttpClient, so nothing is shared between calls. The async variants hand the URL to a task
 * object that reports to the given listener.
 */
package nl.elmeno.tools.net;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import nl.elmeno.tools.utils.NumberTools;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * This class requires at least 'android.permission.INTERNET'.
 */
public class UrlTools {

	/**
	 * Get string from url.
	 */
	public static String getStringFromURL(String url) throws Exception {
		// A timeout of 0 skips the timeout parameters, leaving the client's defaults.
		return getStringFromURL(url, 0);
	}

	/**
	 * Get string from url.
	 * 
	 * @param timeout
	 *            timeout in milliseconds
	 */
	public static final String getStringFromURL(String url, int timeout) throws Exception {

		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpResponse httpResponse;

		// Only the connection timeout is set here, so reading the response is not bounded by it.
		// getPing also sets the socket timeout.
		if (timeout > 0) {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
			httpClient.setParams(httpParameters);
		}

		HttpGet request = new HttpGet(url);
		httpResponse = httpClient.execute(request);

		// The body is decoded with EntityUtils, which falls back to ISO-8859-1 when the response
		// declares no charset.
		return EntityUtils.toString(httpResponse.getEntity());
	}

	public static final String getStringFromPostURL(String url, List<NameValuePair> data, int timeout) throws Exception {

		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpResponse httpResponse;

		if (timeout > 0) {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
			httpClient.setParams(httpParameters);
		}

		HttpPost request = new HttpPost(url);
		// The pairs are sent URL-encoded as an application/x-www-form-urlencoded body.
		request.setEntity(new UrlEncodedFormEntity(data));
		httpResponse = httpClient.execute(request);

		return EntityUtils.toString(httpResponse.getEntity());
	}

	public static final JSONObject getJsonFromURL(String url) throws Exception {
		return getJsonFromURL(url, 0);
	}

	public static final JSONObject getJsonFromURL(String url, int timeout) throws Exception {
		String result = getStringFromURL(url, timeout);
		JSONObject js;
		// A body that is not a JSON object makes the constructor throw JSONException, which
		// propagates to the caller.
		js = new JSONObject(result);
		return js;
	}

	public static final JSONObject getJsonFromURL(String url, List<NameValuePair> data, int timeout) throws Exception {
		String result = getStringFromPostURL(url, data, timeout);
		JSONObject js;
		js = new JSONObject(result);
		return js;
	}

	public static final void getStringFromUrlAsync(String url, IRemoteCallListener listener) throws Exception {
		HttpGetTask task = new HttpGetTask(listener);
		task.execute(url);
	}

	public static final void getJsonFromUrlAsync(String url, IRemoteCallListener listener) throws Exception {
		getJsonFromUrlAsync(url, listener, 0);
	}

	public static final void getJsonFromUrlAsync(String url, IRemoteCallListener listener, int timeout) throws Exception {
		JsonHttpGetTask task = new JsonHttpGetTask(listener, timeout);
		task.execute(url);
	}

	public static final int getPing(String url, int timeout) throws Exception {

		DefaultHttpClient httpClient = new DefaultHttpClient();

		if (timeout > 0) {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
			HttpConnectionParams.setSoTimeout(httpParameters, timeout);
			httpClient.setParams(httpParameters);
		}

		// The clock starts before the request is built and stops when execute returns the
		// response. The body is never read, so the time covers connecting and receiving the
		// response head.
		long startTime = System.currentTimeMillis();

		HttpGet request = new HttpGet(url);
		httpClient.execute(request);

		// If the conversion throws, the ping stays Integer.MAX_VALUE, which marks an elapsed time
		// too large for an int.
		int ping = Integer.MAX_VALUE;

		try {
			ping = NumberTools.safeLongToInt(System.currentTimeMillis() - startTime);
		} catch (Exception e) {
			// ping > Integer.MAX_VALUE
		}
		// The connection manager is shut down here only on success; an exception from execute
		// skips this line.
		httpClient.getConnectionManager().shutdown();

		return ping;
	}

	/**
	 * Returns the response stream for HTTP 200 only, and the caller must close it. Any other
	 * status disconnects and returns null, as does any exception.
	 */
	public static InputStream fetch(String url) {
		try {
			// getConnection returns null on failure, so getResponseCode then throws
			// NullPointerException, which the catch turns into null.
			HttpURLConnection huc = getConnection(url);
			if (huc.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return huc.getInputStream();
			}
			huc.disconnect();
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	public static HttpURLConnection getConnection(String url) {
		try {
			URL fileUrl = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) fileUrl.openConnection();
			connection.setRequestMethod("GET");
			// Every request sends the fixed User-Agent "Android".
			connection.setRequestProperty("User-Agent", "Android");
			connection.connect();
			return connection;
		} catch (Exception e) {
			return null;
		}
	}

}
