/*
 * Lays out CheckListItem rows, one per Check, vertically and hands each new row the listeners
 * currently set on this view. Listeners set after a row is added do not reach that row. The
 * queries and resets walk the children and act only on CheckListItem rows. addView keeps the
 * separator visible on every row but the last.
 */
package nl.elmeno.avero.verhuisapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import nl.elmeno.avero.verhuisapp.R;
import nl.elmeno.avero.verhuisapp.listeners.CheckListItemChangedListener;
import nl.elmeno.avero.verhuisapp.listeners.CheckListItemClickedListener;
import nl.elmeno.avero.verhuisapp.listeners.CheckListItemDeletedListener;
import nl.elmeno.avero.verhuisapp.model.ApplicationModel;
import nl.elmeno.avero.verhuisapp.model.Check;
import nl.elmeno.tools.activity.BaseActivity;

public class CheckListView extends LinearLayout {

	protected ApplicationModel model;
	
	protected CheckListItemClickedListener checkClickedListener;
	protected CheckListItemDeletedListener checkDeletedListener;
	protected CheckListItemChangedListener checkChangedListener;
	
	public CheckListView(Context context) {
		this(context, null);
	}

	public CheckListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		model = (ApplicationModel)context.getApplicationContext();
		
		// Get the LayoutInflater that inflates our layout during runtime
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE
			);
		if(inflater != null){
			// Inflate our layout
			inflater.inflate(R.layout.check_list_view, this);
		}
	}

	/**
	 * setChecked runs before any listener is attached, so showing the stored state never reaches
	 * checkChangedListener.
	 */
	public void addCheck(Check check, boolean checked){
		CheckListItem ci = new CheckListItem(getContext(), check, null);
		ci.setText(check.getShortTitle());
		ci.setChecked(checked);
		// Showing the stored tick is no change by the user, so the row does not count as updated.
		ci.itemIsUpdated = false;
		ci.setCheckListItemChangedListener(checkChangedListener);
		ci.setCheckListItemClickedListener(checkClickedListener);
		ci.setCheckListItemDeletedListener(checkDeletedListener);
		addView(ci);
	}
	
	/**
	 * Returns the checks of ticked rows in row order; an empty view gives an empty list.
	 */
	public List<Check> getCheckedChecks(){
		List<Check> list = new ArrayList<Check>();
		for(int i=0, len=getChildCount(); i<len; i++){
			if(getChildAt(i) instanceof CheckListItem){
				if(((CheckListItem)getChildAt(i)).isChecked()){
					list.add(((CheckListItem)getChildAt(i)).getCheck());
				}
			}
		}
		return list;
	}
	
	/**
	 * Unchecking fires each changed row's change listener, and main-list rows then count as
	 * updated.
	 */
	public void clean(){
		for(int i=0, len=getChildCount(); i<len; i++){
			if(getChildAt(i) instanceof CheckListItem){
				((CheckListItem)getChildAt(i)).setChecked(false);
			}
		}
	}
	
	/**
	 * Listeners are removed before the rows are dropped so detached rows stop calling back.
	 */
	public void clear(){
		for(int i=0, len=getChildCount(); i<len; i++){
			if(getChildAt(i) instanceof CheckListItem){
				((CheckListItem)getChildAt(i)).removeListeners();
			}
		}
		removeAllViews();
	}
	
	/**
	 * True as soon as any row was changed by the user since it was added.
	 */
	public boolean isUpdated(){
		for(int i=0, len=getChildCount(); i<len; i++){
			if(getChildAt(i) instanceof CheckListItem){
				if( ((CheckListItem)getChildAt(i)).isUpdated() ){
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	public void addView(View child) {
		// Every child added through this method is cast to CheckListItem, so only rows may be
		// added here; e.g. adding a third row shows row two's separator and hides row three's.
		if(getChildCount() > 0){
			((CheckListItem)getChildAt(getChildCount()-1)).setLast(false);
		}
		// Each row gets full width and a fixed height of 45 passed through BaseActivity.getPixels.
		super.addView(
			child,
			new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				BaseActivity.getPixels(getContext(), 45)
			)
		);
		((CheckListItem)getChildAt(getChildCount()-1)).setLast(true);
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
}
