/*
 * Runs a checklist panel inside the host activity's SlidingDrawer. It switches between four
 * containers (main list, available list, add/edit form, details) by setting their visibility, and
 * records the visible screen in checkListState so that handleBackPress can step back. Checks flow
 * from the application-context model into two CheckListView widgets through refreshCheckList, and
 * list callbacks write ticks, deletions and edits back to the model before the lists are rebuilt.
 * currentCheck carries the check between the details, edit and cancel steps. initCheckList needs
 * the layout already inflated, since every lookup goes through findViewById.
 */
package nl.elmeno.avero.verhuisapp.model;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import java.util.List;

import nl.elmeno.avero.verhuisapp.R;
import nl.elmeno.avero.verhuisapp.activities.AveroActivity;
import nl.elmeno.avero.verhuisapp.activities.Edit;
import nl.elmeno.avero.verhuisapp.listeners.CheckListItemChangedListener;
import nl.elmeno.avero.verhuisapp.listeners.CheckListItemClickedListener;
import nl.elmeno.avero.verhuisapp.listeners.CheckListItemDeletedListener;
import nl.elmeno.avero.verhuisapp.view.CheckListView;
import nl.elmeno.tools.activity.ActivityTools;
import nl.elmeno.tools.activity.BaseActivity;
import nl.elmeno.tools.ui.ConfirmListener;
import nl.elmeno.tools.ui.Dialogs;

public class CheckListHandler implements View.OnClickListener, SlidingDrawer.OnDrawerOpenListener, SlidingDrawer.OnDrawerCloseListener {

	/**
	 * CheckListState names the visible container and drives handleBackPress. OptionsMode says
	 * whether the add-options panel is slid up, and it changes only when a slide animation ends.
	 */
	enum CheckListState { MAIN, AVAILABLE, NEW, EDIT, DETAILS }
	enum OptionsMode { UP, DOWN }
	CheckListState checkListState = CheckListState.MAIN;
	OptionsMode optionsMode = OptionsMode.DOWN;
	Activity activity;
	/**
	 * Set by showDetails and cleared by showMainChecks and showAvailableChecks. When it is
	 * non-null, submitCheck edits this object in place instead of creating a new one.
	 */
	Check currentCheck;
	/**
	 * Top margins captured by extendAddOptions and reapplied when each animation ends. Retracting
	 * relies on the offsetDown stored by the preceding extend.
	 */
	int offsetDown, offsetUp;
	/**
	 * Filled lazily by getModel; use getModel rather than this field directly.
	 */
	ApplicationModel model;

	public CheckListHandler(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * Wiring happens only when both list views exist; otherwise refreshCheckList returns false and
	 * no listeners are attached.
	 */
	public void initCheckList() {
		if(refreshCheckList()) {
			// Raises the add button above its siblings so the sliding options panel does not cover
			// it.
			activity.findViewById(R.id.btn_add).bringToFront();
			ActivityTools.setOnClickListner(activity, this, R.id.btn_add);
			ActivityTools.setOnClickListner(activity, this, R.id.btn_main_edit);
			SlidingDrawer sd = getSlidingDrawer();
			if(sd != null) {
				sd.setOnDrawerOpenListener(this);
				sd.setOnDrawerCloseListener(this);
			}
			showMainChecks();	
		}
	}
	
	/**
	 * Rebuilds both lists from every stored check and reattaches the listeners each time. Checks
	 * in the checklist keep their tick, and all others go to the available list unticked. Only the
	 * main list gets a delete listener. Returns false, and changes nothing, if either view is
	 * missing.
	 */
	public boolean refreshCheckList() {
		boolean result = false;
		CheckListView checkList = (CheckListView) activity.findViewById(R.id.checkList);
		CheckListView checkListAvailable = (CheckListView) activity.findViewById(R.id.checkListAvailable);
		if(checkList != null && checkListAvailable != null) {
			checkList.setCheckListItemChangedListener(onMainCheckedChangeListener);
			checkList.setCheckListItemClickedListener(onCheckedClickedListener);
			checkList.setCheckListItemDeletedListener(onCheckedDeletedListener);
			checkListAvailable.setCheckListItemChangedListener(onAvailableCheckedChangeListener);
			checkListAvailable.setCheckListItemClickedListener(onCheckedClickedListener);
			checkList.clear();
			checkListAvailable.clear();
			// A single ALL query is split by isInCheckList into the two lists.
			List<Check> items = getModel().getChecks(ChecksMode.ALL);
			for(Check check : items) {
				if(check.isInCheckList()) {
					checkList.addCheck(check, check.isChecked());				
				}
				else {
					checkListAvailable.addCheck(check, false);
				}
			}
			result = true;
		}
		return result;
	}
	
	public boolean isOpened() {
		SlidingDrawer sd = getSlidingDrawer();
		return sd != null ? sd.isOpened() : false;
	}

	public void open() {
		SlidingDrawer sd = getSlidingDrawer();
		if(sd != null && !sd.isOpened()) {			
			sd.animateOpen();
			// Tracking fires only when the drawer actually goes from closed to opening.
			AveroActivity.track(activity, "checklist");
		}
	}

	public void close() {
		SlidingDrawer sd = getSlidingDrawer();
		if(sd != null && sd.isOpened()) {
			sd.animateClose();
		}
	}

	/**
	 * Each state steps back one screen; only MAIN closes the drawer.
	 */
	public void handleBackPress() {
		switch(checkListState) {
		case MAIN:
			close();
			break;
		case AVAILABLE:
			cancelAvailable();
			break;
		case NEW:
			cancelAddCheck();
			break;
		case EDIT:
			cancelEditCheck();
			break;
		case DETAILS:
			cancelDetails();
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_add:
			toggleCheckOptions();
			break;
		case R.id.btn_add_list:
			showAvailableChecks();
			break;
		case R.id.btn_add_manual:
			showEditCheck();
			break;
		case R.id.btn_add_submit:
			submitCheck();
			break;
		case R.id.btn_add_cancel:
			cancelAddCheck();
			break;
		case R.id.btn_edit_check:
			showEditCheck(currentCheck);
			break;
		case R.id.btn_main_edit:
			showEditChecklist();
			break;
		case R.id.btn_available_submit:
			submitAvailable();
			break;
		case R.id.btn_available_cancel:
			cancelAvailable();
			break;
		}
	}
	
	protected void showMainChecks() {
		showMainChecks(false);
	}
	
	/**
	 * Rebuilds the lists when asked, or when the main list view reports isUpdated. The options
	 * panel is retracted if it is up, so it comes back in its lower position.
	 */
	protected void showMainChecks(boolean refresh) {
		currentCheck = null;
		showAddOptions();
		if(refresh || ((CheckListView) activity.findViewById(R.id.checkList)).isUpdated()) {
			refreshCheckList();		
		}
		if(OptionsMode.UP.equals(optionsMode)) {
			retractAddOptions();
		}
		ActivityTools.setVisibility(activity, R.id.checkListContainer, View.VISIBLE);
		ActivityTools.setVisibility(activity, R.id.checkListAvailableContainer, View.GONE);
		ActivityTools.setVisibility(activity, R.id.checkListAddContainer, View.GONE);
		ActivityTools.setVisibility(activity, R.id.checkDetailsContainer, View.GONE);
		checkListState = CheckListState.MAIN;
	}
	
	protected void showEditCheck() {
		showEditCheck(null);
	}
	
	/**
	 * A non-null check opens the form prefilled in EDIT state with the edit button hidden. Null
	 * opens blank fields in NEW state. This method does not set currentCheck; submitCheck uses
	 * whatever value it already holds.
	 */
	protected void showEditCheck(Check check) {
		hideAddOptions();
		if(check != null) {
			ActivityTools.setText(activity, R.id.edit_add_title, check.getTitle());
			ActivityTools.setText(activity, R.id.edit_add_body, check.getText());
			ActivityTools.setVisibility(activity, R.id.btn_edit_check, View.GONE);
			ActivityTools.setOnClickListner(activity, null, R.id.btn_edit_check);
			checkListState = CheckListState.EDIT;
		}
		else {
			ActivityTools.setText(activity, R.id.edit_add_title, "");
			ActivityTools.setText(activity, R.id.edit_add_body, "");
			checkListState = CheckListState.NEW;
		}
		ActivityTools.setOnClickListner(activity, this, R.id.btn_add_submit);
		ActivityTools.setOnClickListner(activity, this, R.id.btn_add_cancel);
		ActivityTools.setVisibility(activity, R.id.checkListContainer, View.GONE);
		ActivityTools.setVisibility(activity, R.id.checkListAvailableContainer, View.GONE);
		ActivityTools.setVisibility(activity, R.id.checkListAddContainer, View.VISIBLE);
		ActivityTools.setVisibility(activity, R.id.checkDetailsContainer, View.GONE);
	}
	
	protected void showAvailableChecks() {
		showAvailableChecks(false);
	}
	
	/**
	 * Clears currentCheck, so a submit from a later form creates a new check.
	 */
	protected void showAvailableChecks(boolean refresh) {
		currentCheck = null;
		hideAddOptions();
		if(refresh) {
			refreshCheckList();
		}
		ActivityTools.setVisibility(activity, R.id.checkListContainer, View.GONE);
		ActivityTools.setVisibility(activity, R.id.checkListAvailableContainer, View.VISIBLE);
		ActivityTools.setVisibility(activity, R.id.checkListAddContainer, View.GONE);
		ActivityTools.setVisibility(activity, R.id.checkDetailsContainer, View.GONE);
		ActivityTools.setOnClickListner(activity, this, R.id.btn_available_submit);
		ActivityTools.setOnClickListner(activity, this, R.id.btn_available_cancel);
		checkListState = CheckListState.AVAILABLE;
	}
	
	protected void showEditChecklist() {
		Intent i = new Intent(activity, Edit.class);
		activity.startActivity(i);
	}
	
	/**
	 * The body is rendered as HTML with tappable links. currentCheck is set last so that the edit
	 * button and cancelDetails work on this check.
	 */
	protected void showDetails(Check check) {
		hideAddOptions();
		ActivityTools.setText(activity, R.id.checkTitle, check.getTitle());
		TextView text = ((TextView) activity.findViewById(R.id.checkBody));
		text.setText(Html.fromHtml(check.getText()));
		text.setMovementMethod(LinkMovementMethod.getInstance());
		// New checks saved by submitCheck get serverId 0, so only those offer the edit button.
		if(check.getServerId() == 0) {
			ActivityTools.setVisibility(activity, R.id.btn_edit_check, View.VISIBLE);
			ActivityTools.setOnClickListner(activity, this, R.id.btn_edit_check);			
		}
		else {
			ActivityTools.setVisibility(activity, R.id.btn_edit_check, View.GONE);
			ActivityTools.setOnClickListner(activity, null, R.id.btn_edit_check);			
		}
		ActivityTools.setVisibility(activity, R.id.checkListContainer, View.GONE);
		ActivityTools.setVisibility(activity, R.id.checkListAvailableContainer, View.GONE);
		ActivityTools.setVisibility(activity, R.id.checkListAddContainer, View.GONE);
		ActivityTools.setVisibility(activity, R.id.checkDetailsContainer, View.VISIBLE);
		checkListState = CheckListState.DETAILS;
		currentCheck = check;		
	}
	
	/**
	 * Both fields must be non-empty; otherwise an alert is shown and the form stays open. For
	 * example, title "Boxes" with an empty body saves nothing.
	 */
	protected void submitCheck() {
		String title = ((EditText) activity.findViewById(R.id.edit_add_title)).getText().toString();
		String body = ((EditText) activity.findViewById(R.id.edit_add_body)).getText().toString();
		if("".equals(title) || "".equals(body)) {
			Dialogs.showAlert(activity, R.string.dialog_check_incomplete_title, R.string.dialog_check_incomplete_body, R.string.dialog_ok);
		}
		else {
			Check check;
			// A non-null currentCheck means the form was opened from details, so that same object
			// is changed.
			if(currentCheck != null) {
				check = currentCheck;
			}
			else {
				check = new Check();
				check.setChecked(false);
				check.setInCheckList(true);
				check.setServerId(0);
			}
			check.setShortTitle(title);
			check.setTitle(title);
			check.setText(body);
			// A positive id means the check is already stored and is updated. Otherwise it is
			// added and an ADD_ITEM event is tracked with its title.
			if(check.getId() > 0) {
				getModel().updateCheck(check);
			}
			else {
				getModel().addCheck(check);
				AveroActivity.trackEvent(activity, TrackEvent.Category.CHECKLIST, TrackEvent.Action.ADD_ITEM, check.getTitle(), 1);
			}
			ActivityTools.setText(activity, R.id.edit_add_title, "");
			ActivityTools.setText(activity, R.id.edit_add_body, "");
			ActivityTools.setOnClickListner(activity, null, R.id.btn_add_submit);
			ActivityTools.setOnClickListner(activity, null, R.id.btn_add_cancel);
			ActivityTools.hideKeyboard(activity);
			// After saving, the list that holds the check is shown. New checks are always put in
			// the checklist, so they return to the main list on both paths.
			if(check.getId() > 0) {
				if(check.isInCheckList()) {
					showMainChecks(true);
				}
				else {
					showAvailableChecks(true);
				}
			}
			else {
				showMainChecks(true);
			}
		}
	}
	
	/**
	 * Ticks in the available list only mark which checks to move. Each ticked check is put in the
	 * checklist with its tick reset to false, then the lists are rebuilt.
	 */
	protected void submitAvailable() {
		CheckListView availableChecks = (CheckListView) activity.findViewById(R.id.checkListAvailable);
		List<Check> checks = availableChecks.getCheckedChecks();
		for(Check check : checks) {
			check.setChecked(false);
			check.setInCheckList(true);
			getModel().updateCheck(check);
		}
		ActivityTools.setOnClickListner(activity, null, R.id.btn_available_submit);
		ActivityTools.setOnClickListner(activity, null, R.id.btn_available_cancel);
		showMainChecks(true);
	}
	
	protected void cancelAddCheck() {
		ActivityTools.setText(activity, R.id.edit_add_title, "");
		ActivityTools.setText(activity, R.id.edit_add_body, "");
		ActivityTools.setOnClickListner(activity, null, R.id.btn_add_submit);
		ActivityTools.setOnClickListner(activity, null, R.id.btn_add_cancel);
		ActivityTools.hideKeyboard(activity);
		showMainChecks();
	}
	
	/**
	 * currentCheck is still set here, because opening the edit form does not clear it, so details
	 * reopen for the same check.
	 */
	protected void cancelEditCheck() {
		ActivityTools.setText(activity, R.id.edit_add_title, "");
		ActivityTools.setText(activity, R.id.edit_add_body, "");
		ActivityTools.setOnClickListner(activity, null, R.id.btn_add_submit);
		ActivityTools.setOnClickListner(activity, null, R.id.btn_add_cancel);
		ActivityTools.hideKeyboard(activity);
		showDetails(currentCheck);
	}
	
	protected void cancelAvailable() {
		ActivityTools.setOnClickListner(activity, null, R.id.btn_available_submit);
		ActivityTools.setOnClickListner(activity, null, R.id.btn_available_cancel);
		CheckListView availableChecks = (CheckListView) activity.findViewById(R.id.checkListAvailable);
		availableChecks.clean();
		showMainChecks();
	}
	
	/**
	 * currentCheck is read before showMainChecks or showAvailableChecks clears it, so the list
	 * that holds the check is the one shown.
	 */
	protected void cancelDetails() {
		ActivityTools.setText(activity, R.id.checkTitle, "");
		ActivityTools.setText(activity, R.id.checkBody, "");
		ActivityTools.setVisibility(activity, R.id.btn_edit_check, View.GONE);
		ActivityTools.setOnClickListner(activity, null, R.id.btn_edit_check);
		if(currentCheck.isInCheckList()) {
			showMainChecks();			
		}
		else {
			showAvailableChecks();			
		}
		currentCheck = null;
	}
	
	protected void toggleCheckOptions() {	
		if(OptionsMode.DOWN.equals(optionsMode)) {
			extendAddOptions();
		}
		else {
			retractAddOptions();
		}
	}
	
	protected void showAddOptions() {
		ActivityTools.setVisibility(activity, R.id.addOptions, View.VISIBLE);
		ActivityTools.setVisibility(activity, R.id.btn_add, View.VISIBLE);
	}
	
	protected void hideAddOptions() {
		ActivityTools.setVisibility(activity, R.id.addOptions, View.GONE);
		ActivityTools.setVisibility(activity, R.id.btn_add, View.GONE);
	}
	
	/**
	 * Slides the options panel up by the value BaseActivity.getPixels(activity, 108) returns and
	 * connects its two buttons only while it is up. For example, a top of 500 with offsetTop 300
	 * stores offsetUp 200 and offsetDown 500.
	 */
	protected void extendAddOptions() {
		final View addOptions = activity.findViewById(R.id.addOptions);
		final View addOptionsTop = activity.findViewById(R.id.addOptionsTop);
		if(addOptions != null && addOptionsTop != null) {
			int offsetTop = BaseActivity.getPixels(activity, 108);
			offsetUp = addOptions.getTop() - offsetTop;
			offsetDown = addOptions.getTop();
			activity.findViewById(R.id.btn_add_manual).setOnClickListener(this);
			activity.findViewById(R.id.btn_add_list).setOnClickListener(this);
			// The x values are equal, so there is no horizontal move; the panel only moves
			// vertically by -offsetTop.
			Animation animation = new TranslateAnimation(1.0f, 1.0f, 1.0f, -offsetTop);
			animation.setDuration(100);
			animation.setFillAfter(true);
			animation.setInterpolator(new AccelerateDecelerateInterpolator());
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// The animation is cleared before the margin is set, so the fill-after offset
					// does not add to the new layout position.
					addOptions.clearAnimation();
					RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					rlp.setMargins(0, offsetUp, 0, 0);
					addOptions.setLayoutParams(rlp);
					optionsMode = OptionsMode.UP;
				}
			});
			addOptions.startAnimation(animation);
		}
	}
	
	/**
	 * Mirrors extendAddOptions. Both option buttons are disconnected at the start so they cannot
	 * be tapped during or after the slide down.
	 */
	protected void retractAddOptions() {
		final View addOptions = activity.findViewById(R.id.addOptions);
		final View addOptionsTop = activity.findViewById(R.id.addOptionsTop);
		if(addOptions != null && addOptionsTop != null) {
			int offsetTop = BaseActivity.getPixels(activity, 108);
			activity.findViewById(R.id.btn_add_manual).setOnClickListener(null);
			activity.findViewById(R.id.btn_add_list).setOnClickListener(null);
			Animation animation = new TranslateAnimation(1.0f, 1.0f, 1.0f, offsetTop);
			animation.setDuration(200);
			animation.setFillAfter(true);
			animation.setInterpolator(new AccelerateDecelerateInterpolator());
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					addOptions.clearAnimation();
					RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					rlp.setMargins(0, offsetDown, 0, 0);
					addOptions.setLayoutParams(rlp);
					optionsMode = OptionsMode.DOWN;
				}
			});
			addOptions.startAnimation(animation);
		}
	}	
	/**
	 * The drawer is taken as the parent of the handle view. It is null when there is no handle.
	 */
	protected SlidingDrawer getSlidingDrawer() {
		View handle = activity.findViewById(R.id.handle);
		return (SlidingDrawer) (handle != null ? handle.getParent() : null);
	}
	
	/**
	 * Each time the drawer opens, the lists are rebuilt from the model and the main list is shown.
	 */
	@Override
	public void onDrawerOpened() {
		showMainChecks(true);
	}
	
	@Override
	public void onDrawerClosed() {
	}

	/**
	 * A tick in the main list is saved at once by check id.
	 */
	protected CheckListItemChangedListener onMainCheckedChangeListener = new CheckListItemChangedListener() {
		@Override
		public void onCheckListItemChanged(Check check, boolean isChecked) {
			getModel().updateCheckStatus(check.getId(), isChecked);
		}
	};	

	protected CheckListItemChangedListener onAvailableCheckedChangeListener = new CheckListItemChangedListener() {
		@Override
		public void onCheckListItemChanged(Check check, boolean isChecked) {
			getModel().updateCheckStatus(check.getId(), isChecked);
		}
	};

	/**
	 * Shared by both lists; a tap on any item opens its details.
	 */
	protected CheckListItemClickedListener onCheckedClickedListener = new CheckListItemClickedListener() {
		@Override
		public void onCheckListItemClicked(Check check) {
			showDetails(check);
		}
	};

	/**
	 * Checks with a server id are only taken out of the checklist, with no prompt. Local checks
	 * are deleted after the user confirms. Both paths rebuild the lists.
	 */
	protected CheckListItemDeletedListener onCheckedDeletedListener = new CheckListItemDeletedListener() {
		@Override
		public void onCheckListItemDeleted(final Check check) {
			if(check.getServerId() > 0) {
				ApplicationModel model = getModel();
				model.updateCheckPosition(check.getId(), false);
				refreshCheckList();		
			}
			else {			
				Dialogs.showConfirm(activity, R.string.dialog_delete_title,
						R.string.dialog_delete_body, new ConfirmListener() {
							@Override
							public void onOk() {
								ApplicationModel model = getModel();
								model.deleteCheck(check.getId());
								refreshCheckList();		
							}

							@Override
							public void onCancel() {
								// Do nothing			
							}
						},
						R.string.dialog_ok, R.string.dialog_cancel);
			}
		}
	};

	/**
	 * Casts the application context to ApplicationModel once and caches it in model.
	 */
	protected ApplicationModel getModel() {
		if(model == null) {
			model = (ApplicationModel) activity.getApplicationContext();
		}
		return model;
	}
	
}
