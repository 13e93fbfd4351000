/*
 * Gives list screens the same transitions, header lookup, lazy checklist handler and back-press
 * routing as AveroActivity, but built on BaseListActivity. It has no tracking helpers of its own,
 * so list screens call AveroActivity's static ones.
 */
package nl.elmeno.avero.verhuisapp.activities;

import android.os.Bundle;

import nl.elmeno.avero.verhuisapp.R;
import nl.elmeno.avero.verhuisapp.model.CheckListHandler;
import nl.elmeno.avero.verhuisapp.view.Header;
import nl.elmeno.tools.activity.BaseListActivity;

public class AveroListActivity extends BaseListActivity {

    /**
     * Built lazily by getCheckList; while it is null, back presses always use default handling.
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
        overridePendingTransition(R.anim.push_in_from_top, R.anim.push_out_to_bottom);
        super.onPause();
    }

    protected Header getHeader() {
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
        // Back is consumed by the checklist only when the handler has been created and is open.
        if(checkListHandler != null && checkListHandler.isOpened()) {
            checkListHandler.handleBackPress();
        } else {
            super.onBackPressed();
        }
    }
}
