/*
 * Base for the app's non-list screens: it plays a slide-in transition on create and the reverse on
 * pause, and lazily builds one CheckListHandler per activity. While that handler is open, back
 * presses go to it. It also offers static Google Analytics helpers. The tracker is a static field
 * shared by every activity; it is started once and gets its version custom variable refreshed on
 * each getTracker call. Page and event helpers record the hit, dispatch only when the network is
 * available, and swallow any exception so tracking cannot disturb the calling screen.
 */
package nl.elmeno.avero.verhuisapp.activities;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import nl.elmeno.avero.verhuisapp.R;
import nl.elmeno.avero.verhuisapp.model.CheckListHandler;
import nl.elmeno.avero.verhuisapp.model.TrackEvent;
import nl.elmeno.avero.verhuisapp.view.Header;
import nl.elmeno.tools.activity.BaseActivity;
import nl.elmeno.tools.net.Network;

public class AveroActivity extends BaseActivity {

    /**
     * Shared by all activities in the process; it stays null until the first getTracker call
     * creates and starts it.
     */
    protected static GoogleAnalyticsTracker tracker = null;

    /**
     * Null until getCheckList or updateCheckList runs, so a screen that never builds it always
     * gets default back handling.
     */
    CheckListHandler checkListHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_from_bottom, R.anim.pull_out_from_top);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        // Called before super.onPause so the push-out animation applies to the transition that is
        // leaving this screen.
        overridePendingTransition(R.anim.push_in_from_top, R.anim.push_out_to_bottom);
        super.onPause();
    }

    protected Header getHeader() {
        // Returns null when the current layout has no view with this id; subclasses call setTitle
        // on the result directly.
        return (Header)findViewById(R.id.header);
    }

    protected CheckListHandler getCheckList() {
        if(checkListHandler == null)
        {
            checkListHandler = new CheckListHandler(this);
        }
        return checkListHandler;
    }

    protected void updateCheckList() {
        getCheckList().initCheckList();
    }

    @Override
    public void onBackPressed() {
        // Back goes to the checklist only when the handler exists and reports itself open;
        // otherwise the activity closes as usual.
        if(checkListHandler != null && checkListHandler.isOpened()) {
            checkListHandler.handleBackPress();
        } else {
            super.onBackPressed();
        }
    }

    // Google Analytics tracking

    public static GoogleAnalyticsTracker getTracker(Context context) { return getTracker(context, false); }
    /**
     * forceDebug is accepted but not read here.
     */
    public static GoogleAnalyticsTracker getTracker(Context context, boolean forceDebug) {
        if(tracker == null) {
            tracker = GoogleAnalyticsTracker.getInstance();

            // The tracker is started only on the first call, with the key from resources and the
            // context of whichever caller came first.
            tracker.start(context.getString(R.string.googleAnalyticsKey), context);
        }

        // If the package lookup fails, "?" remains, so the variable becomes "Android ?".
        String versionName = "?";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            // No-op
        }
        // Slot 1 with scope 1 is overwritten on every call; for example, a versionName of 1.2
        // gives "Android 1.2".
        tracker.setCustomVar(1, "platform", "Android " + versionName, 1);

        return tracker;
    }

    public static void track(Context context, String page) { track(context, page, false); }
    public static void track(Context context, String page, boolean forceDebug) {
        try {
            // A page name such as "share" is recorded as "/share".
            getTracker(context, forceDebug).trackPageView(String.format("/%s", page));

            // Without a network the hit is only recorded here; dispatch waits for a later call
            // that finds a network.
            if(Network.isNetworkAvailable(context)) {
                getTracker(context, forceDebug).dispatch();
            }

        } catch (Exception e) {
            // No-op
        }
    }

    public static void trackEvent(Context context, TrackEvent.Category category, TrackEvent.Action action) {
        // The short forms pass an empty label and a value of 0.
        trackEvent(context, category, action, "", 0);
    }
    public static void trackEvent(Context context, TrackEvent.Category category, TrackEvent.Action action, String label) {
        trackEvent(context, category, action, label, 0);
    }
    /**
     * forceDebug does not exist on this path; the tracker comes from getTracker(context).
     */
    public static void trackEvent(Context context, TrackEvent.Category cat, TrackEvent.Action action, String label, Integer value) {
        try {
            getTracker(context).trackEvent(TrackEvent.getCategoryName(cat), // Category
                TrackEvent.getActionName(action),  // Action
                label,          // Label
                value);         // Value

            if(Network.isNetworkAvailable(context)) {
                getTracker(context).dispatch();
            }

        } catch (Exception e) {
            // No-op
        }
    }

}
