package nl.elmeno.avero.verhuisapp.model;

import android.content.Context;
import android.os.AsyncTask;

import nl.elmeno.avero.verhuisapp.listeners.IUpdateVersionListener;
import nl.elmeno.tools.utils.Logger;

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
 * Fetches only the "version" field from a URL and tells the listener whether it is higher than the
 * stored version.
 */
public class UpdateVersionAsyncTask extends AsyncTask<String, Void, Integer> {
	protected IUpdateVersionListener listener = null;
	protected ApplicationModel model;
	
	protected int timeout;
	
	protected final HttpClient httpClient = new DefaultHttpClient();
	protected Exception exception;
	
	public UpdateVersionAsyncTask(IUpdateVersionListener listener, Context context) {
		this(listener, context, 0);
	}
	
	public UpdateVersionAsyncTask(IUpdateVersionListener listener, Context context, int timeout) {
		this.listener = listener;
		model = (ApplicationModel)context.getApplicationContext();
		this.timeout = timeout;
		// Same timeout handling as UpdateAsyncTask: zero or less keeps the defaults.
		if(timeout > 0){
			HttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is established.
			// The default value is zero, that means the timeout is not used.
			int timeoutConnection = timeout;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT) 
			// in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = timeout;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			((DefaultHttpClient) httpClient).setParams(httpParameters);
		}
	}
	
    @Override
    protected Integer doInBackground(String... uri) {
    	// A failed request or a missing "version" yields 0. That is below the default stored
    	// version of 1, so errors report no update.
    	Integer result = 0;
    	try {
     		HttpGet httpGet = new HttpGet(uri[0]);
			HttpResponse response = httpClient.execute(httpGet);
			String content = EntityUtils.toString(response.getEntity());
			JSONObject root = new JSONObject(content);
			result = root.optInt("version", 0);
    	} catch(Exception e){
    		exception = e;
    	}
    	return result;
    }

    @Override
    protected void onPostExecute(Integer version) {
    	httpClient.getConnectionManager().shutdown();
    	int currentversion = model.getSettings().getInt(Setting.VERSION, 1);
    	if(model.isInDebugMode()){
    		Logger.log("Version: " + currentversion + " <==> " + version);
    	}
    	// The new version is not saved here: UpdateAsyncTask stores it once the data is loaded, so a
    	// failed download is tried again on the next check.
    	if(version > currentversion){
    		listener.onUpdateAvailable();
    	} else {
    		listener.onUpdateNotAvailable();
    	}
    }
}
