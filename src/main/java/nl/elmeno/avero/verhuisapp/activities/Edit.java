/*
 * Lets the user reorder and remove the checks that are in the checklist. onResume reloads them;
 * dragging a row calls drop, which moves the item in memory, refreshes the list and writes a fresh
 * 1-based sort order for all checks to the model. Each row's delete button either takes a server
 * check out of the checklist at once, or deletes any other check after a confirm dialog. OK only
 * closes the screen, because every change has already been saved.
 */
package nl.elmeno.avero.verhuisapp.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.List;

import nl.elmeno.avero.verhuisapp.R;
import nl.elmeno.avero.verhuisapp.model.Check;
import nl.elmeno.avero.verhuisapp.model.ChecksMode;
import nl.elmeno.avero.verhuisapp.view.SortableListView;
import nl.elmeno.tools.activity.ActivityTools;
import nl.elmeno.tools.ui.ConfirmListener;
import nl.elmeno.tools.ui.Dialogs;

public class Edit extends AveroListActivity {

    /**
     * Shared by the adapter, the drop listener and the delete handlers; reloaded on each onResume
     * so changes made elsewhere appear.
     */
    protected List<Check> checks;

    protected SortableListView lv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit);

        lv = (SortableListView)getListView();

        lv.setDropListener(mDropListener);

        registerForContextMenu(lv);

        ActivityTools.setOnClickListner(this,
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, R.id.btn_ok);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloaded here rather than in onCreate so returning to the screen shows current data.
        checks = getModel().getChecks(ChecksMode.IN_CHECKLIST);
        setListAdapter(new CheckListAdapter(this, 0, checks));
    }

    private SortableListView.DropListener mDropListener = new SortableListView.DropListener() {
        // Moves one item and rotates those in between. For example, [A,B,C,D] with from=1, to=3
        // gives dir=1 and tmp=B; index 1 takes C, index 2 takes D, and index 3 gets B, giving
        // [A,C,D,B]. With from=3, to=1 the result is [A,D,B,C]. When from equals to, the loop does
        // not run.
        public void drop(int from, int to) {


            int i, l;

            // shift the items between 'from' and 'to' one place towards 'from'
            int dir = -1;
            if(from < to) {
                dir = 1;
            }

            Check tmp = checks.get(from);
            for (i = from; i != to; i += dir) {
                checks.set(i, checks.get(i + dir));
            }
            checks.set(to, tmp);


            ((BaseAdapter)lv.getAdapter()).notifyDataSetChanged();

            // Every check gets its position plus one, not just the moved ones; for example,
            // [A,C,D,B] is saved as orders 1, 2, 3 and 4.
            l = checks.size();
            int[] checkIds = new int[l];
            int[] sortBy = new int[l];

            for(i=0; i<l; i++) {
                checkIds[i] = checks.get(i).getId();
                sortBy[i] = i + 1;
            }

            getModel().updateCheckSorting(checkIds, sortBy);
        }
    };

    //////////////////////////////
    // Listview items/adapters  //
    //////////////////////////////

    protected class CheckListAdapter extends ArrayAdapter<Check> {

        public CheckListAdapter(Context context, int textViewResourceId, List<Check> items) {
            super(context, textViewResourceId, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final Check item = getItem(position);

            View v = convertView;
            if (v == null) {
                LayoutInflater vi = getLayoutInflater();
                v = vi.inflate(R.layout.edit_list_item, null);
            }

            v.setTag(item);

            ActivityTools.setText(v, R.id.text, item.getShortTitle());

            // The listener is replaced on every getView so that a recycled row acts on its current
            // item, not on the one it showed before.
            ActivityTools.setOnClickListner(v,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v)  {

                            // A check with a positive server id is only taken out of the
                            // checklist, with no confirmation; any other check is deleted from the
                            // model after the user confirms.
                            if(item.getServerId() > 0) {
                                getModel().updateCheckPosition(item.getId(), false);
                                // The list and adapter are updated by hand because the model
                                // change does not reach this in-memory list.
                                checks.remove(item);
                                ((BaseAdapter)lv.getAdapter()).notifyDataSetChanged();
                            } else {
                                ConfirmListener onDelete = new ConfirmListener() {
                                    @Override
                                    public void onOk() {
                                        getModel().deleteCheck(item.getId());
                                        checks.remove(item);
                                        ((BaseAdapter)lv.getAdapter()).notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                };

                                Dialogs.showConfirm(Edit.this, R.string.dialog_delete_title, R.string.dialog_delete_body, onDelete, R.string.dialog_ok, R.string.dialog_cancel);
                            }
                        }
                    }, R.id.btn_delete);

            return v;
        }
    }

}
