/*
 * Shows one tip chosen by the TIP_ID extra: its category name, its short title, and its text
 * rendered in a WebView through an HTML template resource. The header shows the tip list's name.
 * All of this runs in onResume, so the tip is read again each time the screen returns. Without the
 * extra, Home is opened.
 */
package nl.elmeno.avero.verhuisapp.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;

import nl.elmeno.avero.verhuisapp.R;
import nl.elmeno.avero.verhuisapp.model.Extra;
import nl.elmeno.avero.verhuisapp.model.Tip;
import nl.elmeno.tools.activity.ActivityTools;

public class TipDetails extends AveroActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tip);
    }

    @Override
    public void onResume() {
        super.onResume();

        if(getIntent().hasExtra(Extra.TIP_ID)) {

            Integer tipId = getIntent().getIntExtra(Extra.TIP_ID, 0);
            Tip tip = getModel().getTip(tipId, true);

            ActivityTools.setText(this, R.id.catTitle, tip.getCategory().getName());
            ActivityTools.setText(this, R.id.title, tip.getShortTitle());

            WebView wv = (WebView) findViewById(R.id.webview);
            wv.setBackgroundColor(Color.TRANSPARENT);
            // The tip text is filled into the tip_details_html format string; the transparent
            // background lets the layout's own background show through.
            wv.loadDataWithBaseURL(null, getString(R.string.tip_details_html, tip.getText()), "text/html", "utf-8", null);

            getHeader().setTitle(tip.getCategory().getList().getName());

            updateCheckList();

            // The tracked path is tip/<list>/<category>/<title>, and it uses the full title rather
            // than the short title shown on screen.
            track(this, "tip/" + tip.getCategory().getList().getName() + "/" + tip.getCategory().getName() + "/" + tip.getTitle());

        } else {
            // Without a tip id, Home is opened instead.
            nextActivity(Home.class);
        }
    }
}
