/*
 * Edits the relocation date with a date picker. The picker starts at the stored date, or at today
 * when none is set, and every change is saved to the model immediately. The checklist is refreshed
 * and a page view is tracked on each resume.
 */
package nl.elmeno.avero.verhuisapp.activities;

import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

import nl.elmeno.avero.verhuisapp.R;

public class Relocation extends AveroActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relocation);
    }

    @Override
    public void onResume() {
        super.onResume();

        Long relocationDate = getModel().getRelocationDate();

        // With no date set (negative), the calendar keeps the current date.
        Calendar cal = Calendar.getInstance();
        if(relocationDate > -1) {
            cal.setTimeInMillis(relocationDate);
        }

        DatePicker picker = (DatePicker)findViewById(R.id.datepicker);
        picker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
                // The deprecated constructor takes years since 1900 and a zero-based month, as the
                // picker gives, so it yields local midnight of the chosen day.
                Date date = new Date(year - 1900, month, day);
                getModel().setRelocationDate(date.getTime());
            }
        });
        // Stops the picker's inner fields from taking focus, so the date changes only through the
        // picker's own controls.
        picker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

        updateCheckList();

        AveroActivity.track(this, "verhuisdatum");
    }
}
