/*
 * Shows one Check as a list row with a checkbox, its text and a details button; main-list checks
 * also get a delete button revealed by a long press. Which layout is inflated depends on
 * check.isInCheckList() at construction. A row tap toggles the checkbox or leaves delete mode. A
 * checkbox change strikes through main-list text, marks the row as updated and forwards to the
 * changed listener. The details and delete buttons forward the check to their own listeners, each
 * checked for null before use.
 */
package nl.elmeno.avero.verhuisapp.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nl.elmeno.avero.verhuisapp.R;
import nl.elmeno.avero.verhuisapp.listeners.CheckListItemChangedListener;
import nl.elmeno.avero.verhuisapp.listeners.CheckListItemClickedListener;
import nl.elmeno.avero.verhuisapp.listeners.CheckListItemDeletedListener;
import nl.elmeno.avero.verhuisapp.model.Check;
import nl.elmeno.tools.activity.ActivityTools;

public class CheckListItem extends RelativeLayout {

	protected Check check;
	
	protected CheckListItemClickedListener checkClickedListener;
	protected CheckListItemDeletedListener checkDeletedListener;
	protected CheckListItemChangedListener checkChangedListener;

	protected boolean itemIsUpdated = false;
	/**
	 * NORMAL shows the details button; DELETE shows the delete button in its place.
	 */
	protected enum Mode {
		NORMAL, DELETE
	};
	protected Mode mode = Mode.NORMAL;
	
	public CheckListItem(Context context) {
		this(context, null, null);
	}

	public CheckListItem(Context context, AttributeSet attrs) {
		this(context, null, attrs);
	}
	
	/**
	 * The check chooses the layout and the long-press behaviour only here; a later setCheck
	 * changes neither.
	 */
	public CheckListItem(Context context, Check check, AttributeSet attrs) {
		super(context, attrs);
		
		this.check = check;
		
		// Get the LayoutInflater that inflates our layout during runtime
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE
			);
		if(inflater != null){
			if(check != null && check.isInCheckList()){
				// Inflate our layout
				inflater.inflate(R.layout.check_list_item, this);
			} else {
				// Inflate our layout
				inflater.inflate(R.layout.check_list_item2, this);
			}
		}
		
		// Both layouts must define the checkbox, text and btn_details ids, since they are looked
		// up unconditionally.
		CheckBox cb = (CheckBox)findViewById(R.id.checkbox);
		cb.setOnCheckedChangeListener(onCheckedChangeListener);

		TextView tv = (TextView)findViewById(R.id.text);
		// Keeps taps on the text from being consumed by the text view, so they reach the row's
		// click handler.
		tv.setClickable(false);
		
		ImageButton btnDetails = (ImageButton)findViewById(R.id.btn_details);
		btnDetails.setOnClickListener(onClickListener);
		// The row and the details button share one listener, which tells them apart by whether the
		// view is a CheckListItem.
		setOnClickListener(onClickListener);

		// delete when main list and long click
		if(check != null && check.isInCheckList()){
			// Only main-list rows can enter delete mode.
			setOnLongClickListener(onLongClickListener);
			setLongClickable(true);
		}
	}

	public Check getCheck() {
		return check;
	}

	public void setCheck(Check check) {
		this.check = check;
	}

	public void setText(String text){
		ActivityTools.setText(this, R.id.text, text);
	}
	
	/**
	 * Changing the state fires onCheckedChangeListener, which marks the row as updated and
	 * notifies the changed listener; setting the same state fires nothing.
	 */
	public void setChecked(boolean checked){
		((CheckBox)findViewById(R.id.checkbox)).setChecked(checked);
	}
	
	public boolean isChecked(){
		return ((CheckBox)findViewById(R.id.checkbox)).isChecked();
	}

	public void setCheckListItemChangedListener(CheckListItemChangedListener checkChangedListener){
		this.checkChangedListener = checkChangedListener;
	}
	
	public void setCheckListItemClickedListener(CheckListItemClickedListener checkClickedListener){
		this.checkClickedListener = checkClickedListener;
	}

	public void setCheckListItemDeletedListener(CheckListItemDeletedListener checkDeletedListener){
		this.checkDeletedListener = checkDeletedListener;
	}
	
	/**
	 * Detaches the changed and clicked callbacks and the checkbox and details handlers so a
	 * removed row stops reporting.
	 */
	public void removeListeners(){
		setCheckListItemChangedListener(null);
		setCheckListItemClickedListener(null);
		((CheckBox)findViewById(R.id.checkbox)).setOnCheckedChangeListener(null);
		((TextView)findViewById(R.id.text)).setOnClickListener(null);
		((ImageView)findViewById(R.id.btn_details)).setOnClickListener(null);
	}
	
	/**
	 * The last row hides its separator; every other row shows it.
	 */
	public void setLast(boolean last){
		ActivityTools.setVisibility(this, R.id.separator, last ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * True once the checkbox changed on a main-list check; CheckListView clears it only after
	 * showing the stored tick.
	 */
	public boolean isUpdated(){
		return itemIsUpdated;
	}
	
	/**
	 * Each call swaps the two buttons' visibility and moves the click handler to the visible one,
	 * so only the shown button reacts.
	 */
	protected void toggleDeleteButton(){
		if(Mode.NORMAL.equals(mode)){
			ActivityTools.setVisibility(this, R.id.btn_delete, View.VISIBLE);
			ActivityTools.setVisibility(this, R.id.btn_details, View.GONE);
			ActivityTools.setOnClickListner(this, onClickListener, R.id.btn_delete);
			ActivityTools.setOnClickListner(this, null, R.id.btn_details);
			mode = Mode.DELETE;
		} else {
			ActivityTools.setVisibility(this, R.id.btn_delete, View.GONE);
			ActivityTools.setVisibility(this, R.id.btn_details, View.VISIBLE);
			ActivityTools.setOnClickListner(this, null, R.id.btn_delete);
			ActivityTools.setOnClickListner(this, onClickListener, R.id.btn_details);
			mode = Mode.NORMAL;
		}
	}
	
    protected CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        	// Strikethrough and the updated flag apply only to main-list checks.
        	if(check.isInCheckList()){
        		itemIsUpdated = true;
        		TextView textView =
        			(TextView)findViewById(R.id.text);
        		// OR adds the strikethrough flag and AND NOT removes it, leaving the other paint
        		// flags untouched.
        		if(isChecked){
        			// set strikethrough text
        			textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        			textView.setTextColor(getResources().getColor(R.drawable.color_checkDoneColor));
        		} else {
        			// remove strikethrough text
        			textView.setPaintFlags(textView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        			textView.setTextColor(getResources().getColor(R.drawable.color_black));
        		}
        	}
        	// The changed listener is notified for every row, main-list or not.
        	if(checkChangedListener != null){
        		checkChangedListener.onCheckListItemChanged(check, isChecked);
        	}
        }
    };
    
    protected View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			toggleDeleteButton();		
			// Returning true consumes the long press, so no ordinary click follows it.
			return true;
		}
	};

    protected View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	// row clicked
        	if( v instanceof CheckListItem ){
        		// In delete mode a row tap only cancels delete mode and leaves the checkbox as it
        		// is.
        		if(Mode.DELETE.equals(mode)){
        			toggleDeleteButton();
        		} else {
	        		CheckBox cb = (CheckBox)findViewById(R.id.checkbox);
	        		// toggle goes through the checked-change listener, so a row tap has the same
	        		// effect as tapping the checkbox.
	        		cb.toggle();
        		}
        		return;
        	}
        	
        	// button clicked
        	switch (v.getId()) {
            case R.id.btn_details:
        		if(checkClickedListener != null){
        			checkClickedListener.onCheckListItemClicked(check);
        		}
    			break;
            case R.id.btn_delete:
        		if(checkDeletedListener != null){
        			checkDeletedListener.onCheckListItemDeleted(check);
        		}
    			break;
            default:
        }
        }
    };
}
