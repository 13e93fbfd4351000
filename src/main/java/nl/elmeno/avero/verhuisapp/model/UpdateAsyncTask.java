/*
 * Loads a JSON document of tip lists, categories, tips and checks, either from the app's assets or
 * over HTTP, on a background thread. It writes each record into the application model, then
 * deletes model records whose ids were absent from the document. Only when all of that succeeds
 * does it save the document's version, clear the read-local-data flag and record the update time
 * in the settings. The listener learns the outcome in onPostExecute on the UI thread.
 * onPostExecute also shuts the HTTP client down, so each task instance serves one run.
 */
package nl.elmeno.avero.verhuisapp.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import nl.elmeno.avero.verhuisapp.listeners.IUpdateListener;
import nl.elmeno.tools.utils.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateAsyncTask extends AsyncTask<String, Void, Boolean> {

	protected IUpdateListener listener = null;
	protected ApplicationModel model;
	
	/**
	 * When true, uri[0] is read as a path inside the app's assets instead of being fetched as a
	 * URL.
	 */
	protected boolean fromFile;
	/**
	 * Milliseconds applied to both the connect and the read timeout; 0 or less keeps the client's
	 * defaults.
	 */
	protected int timeout;
	
	protected final HttpClient httpClient = new DefaultHttpClient();
	/**
	 * Holds the exception caught in doInBackground; it stays null after a successful run.
	 */
	protected Exception exception;
	
	public UpdateAsyncTask(IUpdateListener listener, Context context) {
		this(listener, context, false, 0);
	}
	
	public UpdateAsyncTask(IUpdateListener listener, Context context, boolean fromFile) {
		this(listener, context, fromFile, 0);
	}
	
	/**
	 * A timeout of 5000, for example, allows 5 s to connect and 5 s between received data.
	 */
	public UpdateAsyncTask(IUpdateListener listener, Context context, boolean fromFile, int timeout) {
		this.listener = listener;
		// The application object must be an ApplicationModel, or this cast throws
		// ClassCastException.
		model = (ApplicationModel)context.getApplicationContext();
		this.fromFile = fromFile;
		this.timeout = timeout;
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
    protected Boolean doInBackground(String... uri) {
    	try {
    		JSONObject root;
    		if(fromFile){
    			// Only uri[0] is used; any further arguments are ignored.
    			InputStream is = model.getAssets().open(uri[0]);
    			InputStreamReader isr = new InputStreamReader(is, "UTF-8");
    			
    			BufferedReader br = new BufferedReader(isr);
    			StringBuilder sb = new StringBuilder();
    			String line;
    			// readLine drops line breaks, so the lines are joined without separators; valid
    			// JSON still parses the same because raw line breaks can only be whitespace
    			// between tokens.
    			while( (line = br.readLine()) != null) {
    				sb.append(line);
    			}
    			isr.close();
    			
    			root = new JSONObject(sb.toString());
    		} else {
     			HttpGet httpGet = new HttpGet(uri[0]);
    			// The body is parsed whatever the status code; a body that is not JSON makes
    			// JSONObject throw, and the task returns false.
    			HttpResponse response = httpClient.execute(httpGet);
    			root = new JSONObject(EntityUtils.toString(response.getEntity()));
    		}

    		// These ids record what the document contains, so the deletes after parsing can drop
    		// everything else.
    		List<Integer> listIds = new ArrayList<Integer>();
    		List<Integer> catIds = new ArrayList<Integer>();
    		List<Integer> tipIds = new ArrayList<Integer>();
    		List<Integer> checkIds = new ArrayList<Integer>();
    		// A document without a version counts as version 1, the same default the version check
    		// reads from the settings.
    		int version = root.optInt("version", 1);
    		
    		JSONObject jList, jCat, jTip, jCheck;
    		TipList tlist;
    		Category cat;
    		Tip tip;
    		Check check;
    		JSONArray lists = root.optJSONArray("lists");
    		if(lists != null){
    			for(int i = 0, len = lists.length(); i < len; i++){
    				jList = lists.optJSONObject(i);
    				tlist = new TipList();
    				// A missing id becomes 0 and a missing sort becomes 1000, here and for every
    				// level below.
    				tlist.setId(jList.optInt("id", 0));
    				tlist.setName(jList.optString("name", ""));
    				tlist.setSortBy(jList.optInt("sort", 1000));
    				listIds.add(tlist.getId());
    				model.addTipList(tlist);
    				
    				JSONArray jCategories = jList.optJSONArray("categories");
    				if(jCategories != null){
    					for(int j = 0, clen = jCategories.length(); j < clen; j++){
    						jCat = jCategories.optJSONObject(j);
    						cat = new Category();
    						cat.setId(jCat.optInt("id", 0));
    						// The parent list id comes from the enclosing list, not from the
    						// category's JSON.
    						cat.setListId(tlist.getId());
    						cat.setName(jCat.optString("name", ""));
    						cat.setSortBy(jCat.optInt("sort", 1000));
    						// isNull is true for an absent key and for JSON null, so both store
    						// null days; any other value goes through optInt.
    						if(!jCat.isNull("from")) cat.setDaysFrom(jCat.optInt("from"));
    						else cat.setDaysFrom(null);
    						if(!jCat.isNull("to")) cat.setDaysTo(jCat.optInt("to"));
    						else cat.setDaysTo(null);
    						catIds.add(cat.getId());
    						model.addCategory(cat);
    						
    						JSONArray jTips = jCat.optJSONArray("tips");
    						if(jTips != null){
    							for(int k = 0, tlen = jTips.length(); k < tlen; k++){
    								jTip = jTips.optJSONObject(k);
    								tip = new Tip();
    								tip.setId(jTip.optInt("id", 0));
    								tip.setCatId(cat.getId());
    								tip.setTitle(jTip.optString("title", ""));
    								tip.setShortTitle(jTip.optString("short", ""));
    								tip.setText(jTip.optString("text", ""));
    								tip.setSortBy(jTip.optInt("sort", 1000));
    								tipIds.add(tip.getId());
    								model.addTip(tip);
    							}
    						}
    					}
    				}   			
    			}
    		}
    		
    		JSONArray checks = root.optJSONArray("checks");
    		if(checks != null){
    			for(int i = 0, len = checks.length(); i < len; i++){
    				jCheck = checks.optJSONObject(i);
    				check = new Check();
    				check.setServerId(jCheck.optInt("id", 0));
    				check.setTitle(jCheck.optString("title", ""));
    				check.setShortTitle(jCheck.optString("short", ""));
    				check.setText(jCheck.optString("text", ""));
    				// Only main == 1 puts the check in the main checklist; any other or missing
    				// value gives false.
    				check.setInCheckList(jCheck.optInt("main", 0) == 1 ? true : false);
    				check.setChecked(false);
    				check.setSortBy(jCheck.optInt("sort", 1000));
    				// Checks are matched by server id, so the prune below compares server ids.
    				checkIds.add(check.getServerId());
    				if(!model.checkExists(check)){
    					model.addCheck(check);
    				} else {
    					model.updateCheck(check, true);
    				}
    			}
    		}
    		
    		// remove lists that don't exist anymore
    		model.deleteTipListsWhenNot(listIds);
    		// An absent or empty array in the document leaves its id list empty, and that empty
    		// list is passed on as is.
    		model.deleteCategoriesWhenNot(catIds);
    		model.deleteTipsWhenNot(tipIds);
    		model.deleteChecksWhenNot(checkIds);
    		
    		// Reached only when parsing and all model writes succeeded; any exception skips this,
    		// so the stored version stays old and the next version check offers the update again.
    		SharedPreferences.Editor editor = model.getSettingsEditor();
    		editor.putInt(Setting.VERSION, version);
    		editor.putBoolean(Setting.READ_LOCAL_DATA, false);
    		editor.putLong(Setting.LAST_UPDATE, System.currentTimeMillis());
    		editor.commit();

        	return true;
    	} catch(Exception e){
    		// Any failure, from I/O, JSON or the model, ends here and yields false.
    		Logger.log(e.getMessage());
    		exception = e;
    		e.printStackTrace();
    	}
        return false;
    }

    @Override
    protected void onPostExecute(Boolean status) {
    	// Connections are released before the listener runs; the listener gets true only after a
    	// full successful import.
    	httpClient.getConnectionManager().shutdown();
    	listener.onUpdate(status);
    }
}
