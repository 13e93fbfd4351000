/*
 * Start screen. onCreate shows a loading dialog and starts a model update; when the update reports
 * back, the listener closes the dialog and refreshes the checklist. Five buttons share one click
 * handler that dispatches by view id: two open Categories with list ids 1 and 2, and the others
 * open the checklist, open the relocation date screen, or share.
 */
package nl.elmeno.avero.verhuisapp.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import java.text.SimpleDateFormat;

import nl.elmeno.avero.verhuisapp.R;
import nl.elmeno.avero.verhuisapp.listeners.UpdateListener;
import nl.elmeno.avero.verhuisapp.model.Extra;
import nl.elmeno.tools.media.Media;
import nl.elmeno.tools.ui.Dialogs;

public class Home extends AveroActivity implements View.OnClickListener {

    private SimpleDateFormat dateFormat;
    /**
     * Created in onCreate, then read by onResume and by the update listener to see whether the
     * update is still running.
     */
    Dialog loadingDialog;

    public UpdateListener updateListener = new UpdateListener() {
        @Override
        public void onUpdate(boolean result) {
            // Once the dialog is closed, later onResume calls refresh the checklist themselves;
            // the update result is not used.
            loadingDialog.dismiss();
            updateCheckList();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);

        loadingDialog = Dialogs.showLoading(this, "", R.string.dialog_updating);

        getModel().update(updateListener);

        findViewById(R.id.btn_relocationTips).setOnClickListener(this);
        findViewById(R.id.btn_savingTips).setOnClickListener(this);
        findViewById(R.id.btn_checklist).setOnClickListener(this);
        findViewById(R.id.btn_relocationDate).setOnClickListener(this);
        findViewById(R.id.btn_friends).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // While the first update is still running, the refresh is left to the update listener.
        if(!loadingDialog.isShowing()) {
            updateCheckList();
        }
    }

    protected void goToRelocationTips() {
        Bundle bundle = new Bundle();
        // List 1 is the one for which Categories shows the relocation date row.
        bundle.putInt(Extra.LIST_ID, 1);
        nextActivity(Categories.class, bundle);
    }
    protected void goToSavingTips() {
        Bundle bundle = new Bundle();
        bundle.putInt(Extra.LIST_ID, 2);
        nextActivity(Categories.class, bundle);
    }
    protected void goToChecklist() {
        // Opens the checklist panel on this screen instead of starting another activity.
        checkListHandler.open();
    }
    protected void goToRelocationDate() {
        nextActivity(Relocation.class);
    }
    protected void inviteFriends() {

        track(this, "share");

        String date = "";
        // Unlike Categories, this requires a date above 0; otherwise an empty string is inserted
        // into the share text.
        if(getModel().getRelocationDate() > 0) {
            // Gives "op ", then the day and the full month name, then a trailing space, which is
            // filled into the share_body format.
            date = "op " + new SimpleDateFormat("dd MMMM").format(getModel().getRelocationDate()) + " ";
        }

        Media.share(this, getString(R.string.share_title), getString(R.string.share_body, date));
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_relocationTips:
                goToRelocationTips();
                break;
            case R.id.btn_savingTips:
                goToSavingTips();
                break;
            case R.id.btn_checklist:
                goToChecklist();
                break;
            case R.id.btn_relocationDate:
                goToRelocationDate();
                break;
            case R.id.btn_friends:
                inviteFriends();
                break;
            default:
                break;
        }
    }

}
