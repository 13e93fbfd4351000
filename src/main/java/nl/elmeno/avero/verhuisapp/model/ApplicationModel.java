/*
 * Application-wide model: the Android application object that owns a lazily created DataModel and
 * a private settings file, and passes most data requests to DataModel unchanged. Updating runs in
 * two steps: update picks a local path or the API URL from the READ_LOCAL_DATA setting, then
 * checkUpdateAvailable decides, and an UpdateAsyncTask starts only on its onUpdateAvailable
 * callback; otherwise the caller's listener gets onUpdate(false). The stored relocation date
 * drives isHighlighted, which tests whether now falls in a category's window around that date. A
 * static context set in onCreate lets other code reach the application.
 */
package nl.elmeno.avero.verhuisapp.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import nl.elmeno.avero.verhuisapp.R;
import nl.elmeno.avero.verhuisapp.listeners.IUpdateListener;
import nl.elmeno.avero.verhuisapp.listeners.IUpdateVersionListener;
import nl.elmeno.avero.verhuisapp.listeners.UpdateVersionListener;
import nl.elmeno.tools.application.BaseApplication;
import nl.elmeno.tools.net.Network;

public class ApplicationModel extends BaseApplication {

    /**
     * Set to the application in onCreate and read through getContext; it is null until onCreate
     * has run, and update passes it to UpdateAsyncTask.
     */
    protected static Context mContext;
    /**
     * Cached by getSettings; use that getter rather than this field, which stays null until the
     * first call.
     */
    protected SharedPreferences settings;
    /**
     * Created on first use by getDataModel; every data wrapper below goes through that getter.
     */
    protected DataModel dataModel;

    @Override
    public void onCreate() {
        super.onCreate();

        ApplicationModel.mContext = this;
    }

    public void init() {
    }

    public void update(final IUpdateListener listener) {

        SharedPreferences settings = this.getSettings();
        // A missing setting counts as true, so without a stored value local data is read rather
        // than the API.
        final boolean readLocalData = settings.getBoolean(Setting.READ_LOCAL_DATA, true);
        final String path;

        if (readLocalData) {
            path = this.getString(R.string.path_data);
        } else {
            path = this.getString(R.string.url_api);
        }

        // Timeout in ms for the data task; the version check uses its own 5000 ms.
        final int timeout = 15000;

        // The data task starts only after the check reports an update; in local mode
        // checkUpdateAvailable reports one at once, so local data is always loaded.
        this.checkUpdateAvailable(new UpdateVersionListener() {
            @Override
            public void onUpdateAvailable() {
                UpdateAsyncTask task = new UpdateAsyncTask(listener, ApplicationModel.getContext(), readLocalData, timeout);
                task.execute(path);
            }

            @Override
            public void onUpdateNotAvailable() {
                // The caller still gets a callback, with false, when no update is reported or
                // there is no network.
                listener.onUpdate(false);
            }
        });
    }

    protected void checkUpdateAvailable(IUpdateVersionListener listener) {
        // Reads the setting again instead of taking it from update, with the same default of true.
        boolean readLocalData = this.getSettings().getBoolean(Setting.READ_LOCAL_DATA, true);

        if (readLocalData) {
            listener.onUpdateAvailable();
        } else {
            // Without a network the check goes straight to onUpdateNotAvailable and no task is
            // started.
            if (Network.isNetworkAvailable(this)) {
                int timeout = 5000;

                // The listener is handed to the task, which runs against the version URL with a
                // 5000 ms timeout.
                UpdateVersionAsyncTask task = new UpdateVersionAsyncTask(listener, this, timeout);
                task.execute(this.getString(R.string.url_api_version));
            } else {
                listener.onUpdateNotAvailable();
            }
        }
    }

    /**
     * Tells whether now falls in the category's window relative to the relocation date; both day
     * counts must be set and not sum to zero, and a date must be stored, otherwise false.
     */
    public boolean isHighlighted(Category cat) {
        boolean highlight = false;

        if (cat.getDaysTo() != null && cat.getDaysFrom() != null && cat.getDaysTo() + cat.getDaysFrom() != 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
            long relocationTimestamp = this.getRelocationDate();

            if (relocationTimestamp > -1) {

                Calendar cal_start = Calendar.getInstance();
                cal_start.setTimeInMillis(relocationTimestamp);
                // The window opens daysFrom days before the relocation timestamp.
                cal_start.add(Calendar.DAY_OF_MONTH, cat.getDaysFrom() * -1);

                Calendar cal_end = Calendar.getInstance();
                // 86399000 ms is one second short of a day, so the end moves to the last second of
                // the relocation day before daysTo days are subtracted. Example: relocation at
                // midnight of day D, daysFrom 7, daysTo 2 gives D-7 00:00:00 to D-2 23:59:59.
                cal_end.setTimeInMillis(relocationTimestamp + 86399000);
                cal_end.add(Calendar.DAY_OF_MONTH, cat.getDaysTo() * -1);

                Calendar now = Calendar.getInstance();

                // Both bounds are strict, so equals adds the exact start instant; if daysTo
                // exceeds daysFrom the end lies before the start and only that exact instant can
                // match.
                if ((now.after(cal_start) && now.before(cal_end)) || now.equals(cal_start)) {
                    highlight = true;
                }
            }
        }

        return highlight;
    }

    /**
     * Written synchronously with commit, so getRelocationDate sees the new value right away; the
     * commit result is not returned.
     */
    public void setRelocationDate(long timestamp) {

        SharedPreferences.Editor editor = this.getSettingsEditor();
        editor.putLong(Setting.RELOCATION_DATE, timestamp);
        editor.commit();
    }

    public long getRelocationDate() {
        SharedPreferences settings = this.getSettings();
        // -1 means no date is stored; isHighlighted relies on this value.
        return settings.getLong(Setting.RELOCATION_DATE, -1);
    }

    /**
     * From here the methods pass straight through to DataModel and return its result unchanged.
     */
    public int addTipList(TipList tipList) {
        return this.getDataModel().addTipList(tipList);
    }

    public int updateTipList(TipList tipList) {
        return this.getDataModel().updateTipList(tipList);
    }

    public TipList getTipList(int id) {
        return this.getDataModel().getTipList(id);
    }

    public TipList getTipList(int id, boolean complete) {
        return this.getDataModel().getTipList(id, complete);
    }

    public List<TipList> getTipLists() {
        return this.getDataModel().getTipLists();
    }

    public boolean deleteTipList(int id) {
        return this.getDataModel().deleteTipList(id);
    }

    public boolean deleteTipLists(List<Integer> serverIds) {
        return this.getDataModel().deleteTipLists(serverIds);
    }

    public boolean deleteTipListsWhenNot(List<Integer> serverIds) {
        return this.getDataModel().deleteTipListsWhenNot(serverIds);
    }

    public int addCategory(Category category) {
        return this.getDataModel().addCategory(category);
    }

    public int updateCategory(Category category) {
        return this.getDataModel().updateCategory(category);
    }

    public Category getCategory(int id) {
        return this.getDataModel().getCategory(id);
    }

    public Category getCategory(int id, boolean complete) {
        return this.getDataModel().getCategory(id, complete);
    }

    public List<Category> getCategories(int tipListId) {
        return this.getDataModel().getCategories(tipListId);
    }

    public List<Category> getCategories(int tipListId, boolean complete) {
        return this.getDataModel().getCategories(tipListId, complete);
    }

    public boolean deleteCategory(int id) {
        return this.getDataModel().deleteCategory(id);
    }

    public boolean deleteCategories(List<Integer> serverIds) {
        return this.getDataModel().deleteCategories(serverIds);
    }

    public boolean deleteCategoriesWhenNot(List<Integer> serverIds) {
        return this.getDataModel().deleteCategoriesWhenNot(serverIds);
    }

    public int addTip(Tip tip) {
        return this.getDataModel().addTip(tip);
    }

    public int updateTip(Tip tip) {
        return this.getDataModel().updateTip(tip);
    }

    public Tip getTip(int id) {
        return this.getDataModel().getTip(id);
    }

    public Tip getTip(int id, boolean complete) {
        return this.getDataModel().getTip(id, complete);
    }

    public List<Tip> getTips(int categoryId) {
        return this.getDataModel().getTips(categoryId);
    }

    public List<Tip> getTips(int categoryId, boolean complete) {
        return this.getDataModel().getTips(categoryId, complete);
    }

    public boolean deleteTip(int id) {
        return this.getDataModel().deleteTip(id);
    }

    public boolean deleteTips(List<Integer> serverIds) {
        return this.getDataModel().deleteTips(serverIds);
    }

    public boolean deleteTipsWhenNot(List<Integer> serverIds) {
        return this.getDataModel().deleteTipsWhenNot(serverIds);
    }

    /**
     * Looks up by the check's server id, not its local id.
     */
    public boolean checkExists(Check check) {
        return this.getDataModel().checkExists(check.getServerId());
    }

    public boolean checkExists(int serverId) {
        return this.getDataModel().checkExists(serverId);
    }

    public int addCheck(Check check) {
        return this.getDataModel().addCheck(check);
    }

    /**
     * Same as updateCheck(check, false), marking the change as not coming from the server.
     */
    public int updateCheck(Check check) {
        return this.getDataModel().updateCheck(check, false);
    }

    public int updateCheck(Check check, boolean fromServer) {
        return this.getDataModel().updateCheck(check, fromServer);
    }

    public Check getCheck(int id) {
        return this.getDataModel().getCheck(id);
    }

    public List<Check> getChecks() {
        // ChecksMode.ALL is the default mode.
        return this.getDataModel().getChecks(ChecksMode.ALL);
    }

    public List<Check> getChecks(ChecksMode checksMode) {
        return this.getDataModel().getChecks(checksMode);
    }

    public boolean updateCheckSorting(int[] ids, int[] indexes) {
        return this.getDataModel().updateCheckSorting(ids, indexes);
    }

    public boolean deleteCheck(int id) {
        return this.getDataModel().deleteCheck(id);
    }

    public boolean deleteChecks(List<Integer> serverIds) {
        return this.getDataModel().deleteChecks(serverIds);
    }

    public boolean deleteChecksWhenNot(List<Integer> serverIds) {
        return this.getDataModel().deleteChecksWhenNot(serverIds);
    }

    public int addToCheckList(int id) {
        return this.getDataModel().addToCheckList(id);
    }

    public int removeFromCheckList(int id) {
        return this.getDataModel().removeFromCheckList(id);
    }

    public int updateCheckStatus(int id, boolean done) {
        return this.getDataModel().updateCheckStatus(id, done);
    }

    public int updateCheckPosition(int id, boolean inCheckList) {
        return this.getDataModel().updateCheckPosition(id, inCheckList);
    }

    /**
     * Debug mode comes from the integer resource debug; any value above zero enables it.
     */
    public boolean isInDebugMode() {
        int isDebug = this.getResources().getInteger(R.integer.debug);
        return (isDebug > 0) ? true : false;
    }

    /**
     * Creates one DataModel bound to this application on first call and returns that same one
     * afterwards.
     */
    public DataModel getDataModel() {
        if (this.dataModel == null) {
            this.dataModel = new DataModel(this);
        }

        return this.dataModel;
    }

    /**
     * Static access to the application object; returns null before onCreate.
     */
    public static Context getContext() {
        return mContext;
    }

    /**
     * Opens the private preferences file Setting.FILE once and caches it.
     */
    public SharedPreferences getSettings() {
        if (settings == null) {
            this.settings = this.getSharedPreferences(Setting.FILE, Context.MODE_PRIVATE);
        }

        return this.settings;
    }

    /**
     * Returns a new editor on each call, so changes count only if the caller commits or applies
     * that same editor.
     */
    public SharedPreferences.Editor getSettingsEditor() {
        return this.getSettings().edit();
    }
}
