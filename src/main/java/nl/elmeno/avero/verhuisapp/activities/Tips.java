/*
 * Lists the tips of the category named by the CAT_ID extra; tapping one opens TipDetails with that
 * tip's TIP_ID. The header shows the category name. Unlike Categories, no page view is tracked
 * here. Without the extra, Home is opened.
 */
package nl.elmeno.avero.verhuisapp.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

import nl.elmeno.avero.verhuisapp.R;
import nl.elmeno.avero.verhuisapp.model.Category;
import nl.elmeno.avero.verhuisapp.model.Extra;
import nl.elmeno.avero.verhuisapp.model.Tip;
import nl.elmeno.tools.activity.ActivityTools;

public class Tips extends AveroListActivity {

    /**
     * Loaded in onCreate and used as the adapter's list, so click positions map straight onto it.
     */
    protected List<Tip> tips;

    protected ListView lv;

    private final AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The position is the adapter index, and the adapter was built on the same list of
            // tips.
            Tip item = (Tip)getListAdapter().getItem(position);

            Bundle bundle = new Bundle();
            bundle.putInt(Extra.TIP_ID, item.getId());
            nextActivity(TipDetails.class, bundle);

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tips);

        lv = getListView();

        if(getIntent().hasExtra(Extra.CAT_ID)) {

            // The default 0 is not reached, because hasExtra was checked first.
            Integer catId = getIntent().getIntExtra(Extra.CAT_ID, 0);
            // The category may be null; the tips are still loaded, and only the header title is
            // skipped.
            Category cat = getModel().getCategory(catId);
            tips = getModel().getTips(catId);

            setListAdapter(new TipsListAdapter(this, 0, tips));

            lv.setOnItemClickListener(onItemClick);

            if(cat != null) {
                getHeader().setTitle(cat.getName());
            }

            updateCheckList();

        } else {
            // Without a category id, the screen opens Home instead of showing an empty list.
            nextActivity(Home.class);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //////////////////////////////
    // Listview items/adapters  //
    //////////////////////////////

    protected class TipsListAdapter extends ArrayAdapter<Tip> {

        /**
         * Resource id 0 goes to the base; rows are inflated in getView instead.
         */
        public TipsListAdapter(Context context, int textViewResourceId, List<Tip> items) {
            super(context, textViewResourceId, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Tip item = getItem(position);

            View v = convertView;
            // Recycled rows are reused, and only the text is set again for the current tip.
            if (v == null) {
                LayoutInflater vi = getLayoutInflater();
                v = vi.inflate(R.layout.tip_list_item, null);
            }

            ActivityTools.setText(v, R.id.text, item.getShortTitle());

            return v;
        }
    }
}
