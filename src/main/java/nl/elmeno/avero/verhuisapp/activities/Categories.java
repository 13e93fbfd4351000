/*
 * Lists the categories of the tip list named by the LIST_ID extra; tapping one opens Tips with
 * that category's CAT_ID. For list 1, when a relocation date is set, a date row is shown that
 * opens Relocation. Each row's indicator shows whether the model highlights that category. A page
 * view "list/<name>" is tracked. Without the extra, the screen opens Home instead.
 */
package nl.elmeno.avero.verhuisapp.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import nl.elmeno.avero.verhuisapp.R;
import nl.elmeno.avero.verhuisapp.model.Category;
import nl.elmeno.avero.verhuisapp.model.Extra;
import nl.elmeno.avero.verhuisapp.model.TipList;
import nl.elmeno.tools.activity.ActivityTools;

public class Categories extends AveroListActivity {

    /**
     * Loaded in onCreate and used as the adapter's backing list, so adapter positions match its
     * order.
     */
    protected List<Category> categories;

    protected ListView lv;

    private final AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The position indexes the adapter, which is built on the same list in the same order.
            Category item = (Category)getListAdapter().getItem(position);

            Bundle bundle = new Bundle();
            bundle.putInt(Extra.CAT_ID, item.getId());
            nextActivity(Tips.class, bundle);

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.categories);

        lv = getListView();

        if(getIntent().hasExtra(Extra.LIST_ID)) {

            // The default 0 is never used because hasExtra was checked first.
            int listId = getIntent().getIntExtra(Extra.LIST_ID, 0);
            // The list may be null; categories are still loaded, but the title and tracking are
            // skipped.
            TipList list = getModel().getTipList(listId);
            categories = getModel().getCategories(listId);

            setListAdapter(new CategoryListAdapter(this, 0, categories));

            lv.setOnItemClickListener(onItemClick);

            if(list != null) {
                getHeader().setTitle(list.getName());
            }

            // The date row appears only for list 1 with a date of at least 0; the model uses -1
            // here to mean no date.
            Long relocationDate = getModel().getRelocationDate();
            if(listId == 1 && relocationDate > -1) {
                // Renders the full month name in the default locale, with a two-digit day and a
                // four-digit year.
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");
                ActivityTools.setText(this, R.id.relocationDate, sdf.format(new Date(relocationDate)));
                ActivityTools.setVisibility(this, R.id.relocationDateContainer, View.VISIBLE);
                ActivityTools.setOnClickListner(this,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v)  {
                                nextActivity(Relocation.class);
                            }
                        }, R.id.relocationDateContainer);
            } else {
                ActivityTools.setVisibility(this, R.id.relocationDateContainer, View.GONE);
                // The listener is cleared as well, so the hidden row has no leftover click action
                // from a list 1 screen.
                ActivityTools.setOnClickListner(this, null, R.id.relocationDateContainer);
            }


            updateCheckList();

            if(list != null) {
                AveroActivity.track(this, "list/" + list.getName());
            }

        } else {
            // Without a list id, Home is opened instead of showing an empty screen.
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

    protected class CategoryListAdapter extends ArrayAdapter<Category> {

        /**
         * Resource id 0 is passed to the base; getView inflates its own row layout, so the base
         * never uses it.
         */
        public CategoryListAdapter(Context context, int textViewResourceId, List<Category> items) {
            super(context, textViewResourceId, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Category item = getItem(position);

            // Rows are recycled, so the text is set again on every call rather than only when
            // inflating.
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = getLayoutInflater();
                v = vi.inflate(R.layout.cat_list_item, null);
            }

            ActivityTools.setText(v, R.id.text, item.getName());

            // Highlighted categories get the "on" indicator icon, the others the "off" one, also
            // on a recycled row.
            ImageView img = (ImageView)v.findViewById(R.id.icon);
            if(getModel().isHighlighted(item)) {
                img.setImageDrawable(getResources().getDrawable(R.drawable.indicator_on));
            } else {
                img.setImageDrawable(getResources().getDrawable(R.drawable.indicator_off));
            }

            return v;
        }
    }
}
