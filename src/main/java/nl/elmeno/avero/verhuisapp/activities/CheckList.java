/*
 * Sets the checklist layout on a list screen; all other behaviour comes from AveroListActivity.
 */
package nl.elmeno.avero.verhuisapp.activities;

import android.os.Bundle;

import nl.elmeno.avero.verhuisapp.R;

public class CheckList extends AveroListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checklist);
    }
}
