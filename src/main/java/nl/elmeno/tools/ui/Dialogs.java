/*
 * Static helpers that show Android progress, alert, list, prompt, confirm and date dialogs, short
 * toasts, and status-bar notifications. Most public methods are overload chains that turn resource
 * ids into strings with Context.getString and hand off to one full-argument method per dialog
 * kind. That method builds the dialog, shows it and records it in lastDialog. These full methods
 * first call hasActiveDialog and, while the recorded dialog is still on screen, return null
 * without showing anything, so only one such dialog is up at a time. The date dialog skips that
 * check but is still recorded, and notifications share a static counter that serves as both
 * request code and notification id.
 */
package nl.elmeno.tools.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnMultiChoiceClickListener;
import android.content.Intent;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Usefull dialogs.
 * 
 * 
 */
public final class Dialogs {

	/**
	 * Bumped before each post, so the first notification gets 1, the next 2, and so on; it is
	 * never reset here, not even by clearNotifications, so ids stay distinct for the life of the
	 * process.
	 */
	private static int notificationCount = 0;
	/**
	 * Most recent dialog shown through this class; it keeps pointing at a dismissed dialog until
	 * the next one replaces it, which is why hasActiveDialog also asks isShowing.
	 */
	private static Dialog lastDialog = null;
	
	/**
	 * Each overload resolves whichever of title and message is a resource id via getString and
	 * delegates to the all-String variant.
	 */
	public static final ProgressDialog showLoading(final Context c, final int dialogDefaultTitleId, final int messageId) {
		return showLoading(c, c.getString(dialogDefaultTitleId), c.getString(messageId));
	}
	
	public static final ProgressDialog showLoading(final Context c, final String dialogDefaultTitle, final int messageId) {
		return showLoading(c, dialogDefaultTitle, c.getString(messageId));
	}
	
	public static final ProgressDialog showLoading(final Context c, final int dialogDefaultTitleId, final String message) {
		return showLoading(c, c.getString(dialogDefaultTitleId), message);
	}

	public static final ProgressDialog showLoading(final Context c, final String dialogDefaultTitle, final String message) {
		// While another dialog from this class is showing, nothing is shown and null is returned,
		// so callers must check the result before using or dismissing it.
		if (!hasActiveDialog()) {
			// ProgressDialog.show creates and displays the dialog in one call; the true flag gives
			// a spinner with no percentage.
			final ProgressDialog dialog = ProgressDialog.show(c, dialogDefaultTitle, message, true);
			// indeterminate
			lastDialog = dialog;
			return dialog;
		}
		return null;
	}

	/**
	 * Toasts are not tracked in lastDialog, so they show even while a dialog is up.
	 */
	public static final void showToast(final Context c, final int messageId) {
		Toast.makeText(c, c.getString(messageId), Toast.LENGTH_SHORT).show();
	}

	public static final void showToast(final Context c, final String message) {
		Toast.makeText(c, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * duration goes straight to Toast.makeText, so it should be Toast.LENGTH_SHORT or
	 * Toast.LENGTH_LONG.
	 */
	public static final void showToast(final Context c, final int messageId, final int duration) {
		Toast.makeText(c, c.getString(messageId), duration).show();
	}

	public static final void showToast(final Context c, final String message, final int duration) {
		Toast.makeText(c, message, duration).show();
	}

	/**
	 * Overloads without a listener pass null, which the final variant swaps for a listener that
	 * just closes the dialog; dialogOk stays a resource id until that variant resolves it.
	 */
	public static final AlertDialog showAlert(final Context c, final int titleId, final int messageId, final int  dialogOk) {
		return showAlert(c, c.getString(titleId), c.getString(messageId), c.getString(dialogOk), null);
	}

	public static final AlertDialog showAlert(final Context c, final String title, final String message, final int  dialogOk) {
		return showAlert(c, title, message, c.getString(dialogOk), null);
	}

	public static final AlertDialog showAlert(final Context c, final String title, final int messageId, final int  dialogOk) {
		return showAlert(c, title, c.getString(messageId), c.getString(dialogOk), null);
	}

	public static final AlertDialog showAlert(final Context c, final int titleId, final String message, final int dialogOk, OnClickListener listener) {
		return showAlert(c, c.getString(titleId), message, c.getString(dialogOk), listener);
	}
	
	public static final AlertDialog showAlert(final Context c, final int titleId, final int messageId, final int  dialogOk, OnClickListener listener) {
		return showAlert(c, c.getString(titleId), c.getString(messageId), c.getString(dialogOk), listener);
	}
	
	public static final AlertDialog showAlert(final Context c, final String title, final String message, final int  dialogOk, OnClickListener listener) {
		return showAlert(c, title, message, c.getString(dialogOk), listener);
	}
	
	public static final AlertDialog showAlert(final Context c, final String title, final int messageId, final int  dialogOk, OnClickListener listener) {
		return showAlert(c, title, c.getString(messageId), c.getString(dialogOk), listener);
	}
	
	public static final AlertDialog showAlert(final Context c, final String title, final String message, final String  dialogOk, OnClickListener listener) {
		// A null listener becomes one that dismisses through closeDialog(DialogInterface), so the
		// single OK button always has a handler.
		if (listener == null) {
			listener = new OnClickListener() {
				public void onClick (DialogInterface dialog, int id) {
					closeDialog(dialog);
				};
			};
		}
		// Same single-dialog gate as showLoading: an alert asked for while another is up is
		// dropped and null returned.
		if (!hasActiveDialog()) {
			// Only a positive button is added; the dialog has no negative or neutral button.
			final AlertDialog dialog = new AlertDialog.Builder(c).setTitle(title).setMessage(message).setPositiveButton(dialogOk, listener).create();
			dialog.show();
			lastDialog = dialog;
			return dialog;
		} else {
			return null;
		}
	}
	
    /**
     * Overloads fill gaps with a null selection (no item checked), empty strings for title and
     * buttons, and null button listeners.
     */
    public static final AlertDialog showMultipleChoiceList(Context c, CharSequence[] items, OnMultiChoiceClickListener listener) {
        boolean [] selected = null;
		return showMultipleChoiceList(c, items, selected, listener, "", "", "", null, null);
    }

    public static final AlertDialog showMultipleChoiceList(Context c, CharSequence[] items, boolean [] selected, OnMultiChoiceClickListener listener) {
		return showMultipleChoiceList(c, items, selected, listener, "", "", "", null, null);
    }

    public static final AlertDialog showMultipleChoiceList(Context c, CharSequence[] items, OnMultiChoiceClickListener listener, String title) {
        boolean [] selected = null;
		return showMultipleChoiceList(c, items, selected, listener, title, "", "", null, null);
    }

    public static final AlertDialog showMultipleChoiceList(Context c, CharSequence[] items, boolean [] selected, OnMultiChoiceClickListener listener, String title) {
		return showMultipleChoiceList(c, items, selected, listener, title, "", "", null, null);
    }

    public static final AlertDialog showMultipleChoiceList(Context c, CharSequence[] items, OnMultiChoiceClickListener listener, String title, String positiveButton) {
        boolean [] selected = null;
		return showMultipleChoiceList(c, items, selected, listener, title, positiveButton, "", null, null);
    }

    public static final AlertDialog showMultipleChoiceList(Context c, CharSequence[] items, boolean [] selected, OnMultiChoiceClickListener listener, String title, String positiveButton) {
		return showMultipleChoiceList(c, items, selected, listener, title, positiveButton, "", null, null);
    }

    public static final AlertDialog showMultipleChoiceList(Context c, CharSequence[] items, OnMultiChoiceClickListener listener, String title, String positiveButton, String negativeButton) {
        boolean [] selected = null;
		return showMultipleChoiceList(c, items, selected, listener, title, positiveButton, negativeButton, null, null);
    }

    public static final AlertDialog showMultipleChoiceList(Context c, CharSequence[] items, boolean [] selected, OnMultiChoiceClickListener listener, String title, String positiveButton, String negativeButton) {
		return showMultipleChoiceList(c, items, selected, listener, title, positiveButton, negativeButton, null, null);
    }

    public static final AlertDialog showMultipleChoiceList(Context c, CharSequence[] items, OnMultiChoiceClickListener listener, String title, String positiveButton, String negativeButton, OnClickListener positiveButtonListener, OnClickListener negativeButtonListener) {
        boolean [] selected = null;
		return showMultipleChoiceList(c, items, selected, listener, title, positiveButton, negativeButton, positiveButtonListener, negativeButtonListener);
    }

    public static final AlertDialog showMultipleChoiceList(Context c, CharSequence[] items, boolean [] selected, OnMultiChoiceClickListener listener, String title, String positiveButton, String negativeButton, OnClickListener positiveButtonListener, OnClickListener negativeButtonListener) {
		if (!hasActiveDialog()) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(c);
			builder.setTitle(title);
			// listener is called with the item index and new checked state on every toggle; a null
			// selected array starts with all items unchecked, otherwise it must hold one entry per
			// item.
			builder.setMultiChoiceItems(items, selected, listener);
			// An empty string leaves the button out, and button texts must be non-null because
			// equals is called on them; with a null button listener a click just dismisses the
			// dialog, as AlertDialog buttons do.
			if (!positiveButton.equals("")) {
				builder.setPositiveButton(positiveButton, positiveButtonListener);
			}
			if (!negativeButton.equals("")) {
				builder.setNegativeButton(negativeButton, negativeButtonListener);
			}
			final AlertDialog dialog = builder.create();
			dialog.show();
			lastDialog = dialog;
			return dialog;
		} else {
			return null;
		}
    }

    /**
     * selected is the index of the preselected item; overloads without it pass -1, which leaves
     * every item unchecked.
     */
    public static final AlertDialog showSingleItemList(Context c, CharSequence[] items, int selected, OnClickListener listener) {
		return showSingleItemList(c, items, selected, listener, "", "", "", null, null);
    }

    public static final AlertDialog showSingleItemList(Context c, CharSequence[] items, OnClickListener listener) {
		return showSingleItemList(c, items, -1, listener, "", "", "", null, null);
    }

    public static final AlertDialog showSingleItemList(Context c, CharSequence[] items, int selected, OnClickListener listener, String title) {
        return showSingleItemList(c, items, selected, listener, title, "", "", null, null);
    }

    public static final AlertDialog showSingleItemList(Context c, CharSequence[] items, OnClickListener listener, String title) {
		return showSingleItemList(c, items, -1, listener, title, "", "", null, null);
    }

    public static final AlertDialog showSingleItemList(Context c, CharSequence[] items, int selected, OnClickListener listener, String title, String positiveButton) {
		return showSingleItemList(c, items, selected, listener, title, positiveButton, "", null, null);
    }

    public static final AlertDialog showSingleItemList(Context c, CharSequence[] items, OnClickListener listener, String title, String positiveButton) {
		return showSingleItemList(c, items, -1, listener, title, positiveButton, "", null, null);
    }

    public static final AlertDialog showSingleItemList(Context c, CharSequence[] items, int selected, OnClickListener listener, String title, String positiveButton, String negativeButton) {
		return showSingleItemList(c, items, selected, listener, title, positiveButton, negativeButton, null, null);
    }

    public static final AlertDialog showSingleItemList(Context c, CharSequence[] items, OnClickListener listener, String title, String positiveButton, String negativeButton) {
		return showSingleItemList(c, items, -1, listener, title, positiveButton, negativeButton, null, null);
    }

    public static final AlertDialog showSingleItemList(Context c, CharSequence[] items, OnClickListener listener, String title, String positiveButton, String negativeButton, OnClickListener positiveButtonListener, OnClickListener negativeButtonListener) {
		return showSingleItemList(c, items, -1, listener, title, positiveButton, negativeButton, positiveButtonListener, negativeButtonListener);
    }

    public static final AlertDialog showSingleItemList(Context c, CharSequence[] items, int selected, OnClickListener listener, String title, String positiveButton, String negativeButton, OnClickListener positiveButtonListener, OnClickListener negativeButtonListener) {
		if (!hasActiveDialog()) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(c);
			builder.setTitle(title);
			// A tap on an item calls listener with that index but does not close the dialog, so
			// the caller or a button has to dismiss it.
			builder.setSingleChoiceItems(items, selected, listener);
			// As in the multiple-choice variant, an empty text omits a button and a null text
			// throws NullPointerException.
			if (!positiveButton.equals("")) {
				builder.setPositiveButton(positiveButton, positiveButtonListener);
			}
			if (!negativeButton.equals("")) {
				builder.setNegativeButton(negativeButton, negativeButtonListener);
			}
			final AlertDialog dialog = builder.create();
			dialog.show();
			lastDialog = dialog;
			return dialog;
		} else {
			return null;
		}
    }

    /**
     * Plain list without radio buttons or buttons; the overload without a title passes an empty
     * one.
     */
    public static final AlertDialog showList(Context c, int titleId, CharSequence[] items, OnClickListener listener) {
        return showList(c, items, listener, c.getString(titleId));
    }

    public static final AlertDialog showList(Context c, CharSequence[] items, OnClickListener listener) {
		return showList(c, items, listener, "");
    }
    
    public static final AlertDialog showList(Context c, CharSequence[] items, OnClickListener listener, String title) {
		if (!hasActiveDialog()) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(c);
			builder.setTitle(title);
			// Tapping an item calls listener with its index and dismisses the dialog.
			builder.setItems(items, listener);
			final AlertDialog dialog = builder.create();
			dialog.show();
			lastDialog = dialog;
			return dialog;
		} else {
			return null;
		}
	}

    /**
     * Overloads without default text pass an empty string; dialogOk and dialogCancel stay resource
     * ids until the full variant resolves them.
     */
    public static final AlertDialog showPrompt(final Context c, final int titleId, final String message, final IPromptListener listener, final int  dialogOk, final int dialogCancel) {
		return showPrompt(c, c.getString(titleId), message, "", listener, dialogOk, dialogCancel);
	}
	
	public static final AlertDialog showPrompt(final Context c, final int titleId, final int messageId, final IPromptListener listener, final int  dialogOk, final int dialogCancel) {
		return showPrompt(c, c.getString(titleId), c.getString(messageId), "", listener, dialogOk, dialogCancel);
	}
	
	public static final AlertDialog showPrompt(final Context c, final String title, final String message, final IPromptListener listener, final int  dialogOk, final int dialogCancel) {
		return showPrompt(c, title, message, "", listener, dialogOk, dialogCancel);
	}
	
	public static final AlertDialog showPrompt(final Context c, final String title, final int messageId, final IPromptListener listener, final int  dialogOk, final int dialogCancel) {
		return showPrompt(c, title, c.getString(messageId), "", listener, dialogOk, dialogCancel);
	}
	
	public static final AlertDialog showPrompt(final Context c, final int titleId, final int messageId, String defaultText, final IPromptListener listener, final int  dialogOk, final int dialogCancel) {
		return showPrompt(c, c.getString(titleId), c.getString(messageId), defaultText, listener, dialogOk, dialogCancel);
	}
	
	public static final AlertDialog showPrompt(final Context c, final int titleId, final int messageId, final int defaultId, final IPromptListener listener, final int  dialogOk, final int dialogCancel) {
		return showPrompt(c, c.getString(titleId), c.getString(messageId), c.getString(defaultId), listener, dialogOk, dialogCancel);
	}
	
	public static final AlertDialog showPrompt(final Context c, final String title, final String message, final String defaultText, final IPromptListener listener, final int  dialogOk, final int dialogCancel) {
		if (!hasActiveDialog()) {
			AlertDialog.Builder alert = new AlertDialog.Builder(c);
			alert.setTitle(title);
			alert.setMessage(message);
			// The field starts filled with defaultText and uses it as hint too, so the hint only
			// appears once the user clears the text; input is single-line plain text with a Done
			// action key.
			final EditText input = new EditText(c);
			input.setText(defaultText);
			input.setHint(defaultText);
			input.setFocusable(true);
			input.setImeOptions(EditorInfo.IME_ACTION_DONE);
			input.setInputType(InputType.TYPE_CLASS_TEXT);
			alert.setView(input);
			// The text is read at click time, so onOk gets whatever the user typed, e.g. "abc" if
			// they replaced the default with it; the button then closes the dialog.
			alert.setPositiveButton(c.getString(dialogOk), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				  listener.onOk(input.getText().toString());
				}
			  });

			  // Only the Cancel button reaches onCancel; closing the dialog with the back key
			  // calls neither listener method, since no cancel listener is set.
			  alert.setNegativeButton(c.getString(dialogCancel), new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int whichButton) {
			      listener.onCancel();
			    }
			  });
			  AlertDialog dialog = alert.create();
			  dialog.show();
			  lastDialog = dialog;
			  return dialog;
		} else {
			return null;
		}
		
	}
	
	/**
	 * dialogDefaultTitle here is a title resource id, resolved through getString before
	 * delegating.
	 */
	public static final AlertDialog showConfirm(final Context c, final int dialogDefaultTitle, final String message, final IConfirmListener listener, final int  dialogOk, final int dialogCancel) {
		return showConfirm(c, c.getString(dialogDefaultTitle), message, listener, dialogOk, dialogCancel);
	}
	
	public static final AlertDialog showConfirm(final Context c, final int dialogDefaultTitle, final int messageId, final IConfirmListener listener, final int  dialogOk, final int dialogCancel) {
		return showConfirm(c, c.getString(dialogDefaultTitle), c.getString(messageId), listener, dialogOk, dialogCancel);
	}
	
	public static final AlertDialog showConfirm(final Context c, final String title, final int messageId, final IConfirmListener listener, final int  dialogOk, final int dialogCancel) {
		return showConfirm(c, title, c.getString(messageId), listener, dialogOk, dialogCancel);
	}
	
	/**
	 * Same layout as showPrompt without the text field: OK calls onOk, Cancel calls onCancel, and
	 * both buttons close the dialog.
	 */
	public static final AlertDialog showConfirm(final Context c, final String title, final String message, final IConfirmListener listener, final int  dialogOk, final int dialogCancel) {
		if (!hasActiveDialog()) {
			final AlertDialog.Builder alert = new AlertDialog.Builder(c);
			alert.setTitle(title);
			alert.setMessage(message);
			alert.setPositiveButton(c.getString(dialogOk), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				  listener.onOk();
				}
			  });
	
			  alert.setNegativeButton(c.getString(dialogCancel), new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int whichButton) {
			      listener.onCancel();
			    }
			  });
	
			  // Recorded as lastDialog so that the other show methods refuse to open while the
			  // confirmation is pending.
			  final AlertDialog dialog = alert.create();
			  dialog.show();
			  lastDialog = dialog;
			  return dialog;
		} else {
			return null;
		}
	}
	
	/**
	 * Unlike the other dialogs this one ignores hasActiveDialog and always shows, replacing
	 * lastDialog; month follows DatePickerDialog's zero-based convention, so 0 is January.
	 */
	public static final DatePickerDialog showDateDialog(final Context c, final OnDateSetListener listener, final int year, final int month, final int day) {
		final DatePickerDialog dialog = new DatePickerDialog(c, listener, year, month, day);
		dialog.show();
		lastDialog = dialog;
		return dialog;
	}
	
	/**
	 * Overloads without an intent pass null, which later becomes an empty Intent, and leave the
	 * count badge off.
	 */
	public static final void notify(final Context c, final String notification, final String title, final String message, final long when, final int resourceId) {
		notify(c, notification, title, message, when, resourceId, null, false);
	}
	
	public static final void notify(final Context c, final String notification, final String title, final String message, final long when, final int resourceId, final Intent intent) {
		notify(c, notification, title, message, when, resourceId, intent, false);
	}

	public static final void notify(final Context c, final String notification, final String title, final String message, final long when, final int resourceId, final Intent intent, boolean showNumber) {
		final NotificationManager mgr = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);

		// The constructor takes title as ticker text and the current time, but that time is
		// replaced by when below.
		final Notification note = new Notification(resourceId, title, System.currentTimeMillis());

		// The request code differs per call, so PendingIntents whose intents differ only in extras
		// are kept apart rather than merged into one. Without an intent an empty one is used.
		final PendingIntent pendingIntent = PendingIntent.getActivity(c, ++notificationCount, intent != null ? intent : new Intent(), 0);

		// Sets the expanded entry's title, text and tap target.
		note.setLatestEventInfo(c, title, message, pendingIntent);
		// With showNumber the badge shows the running counter, so the third notification posted
		// since the process started shows 3, not the number still pending.
		if (showNumber) {
			note.number = notificationCount;
		}
		note.when = when;

		// AUTO_CANCEL removes the entry when the user taps it; SHOW_LIGHTS asks for the
		// notification light.
		note.flags |= Notification.FLAG_AUTO_CANCEL;
		note.flags |= Notification.FLAG_SHOW_LIGHTS;

		// Using the counter as id means each call adds a new entry instead of replacing an earlier
		// one; passing that same number to clearNotification removes it.
		mgr.notify(notificationCount, note);
	}

	/**
	 * requestCode is matched against notification ids, which notify takes from notificationCount.
	 */
	public static final void clearNotification(final Context c, final int requestCode) {
		final NotificationManager mgr = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		mgr.cancel(requestCode);
	}
	
	/**
	 * Removes every notification this app has posted, but leaves notificationCount as it is.
	 */
	public static final void clearNotifications(final Context c) {
		final NotificationManager mgr = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		mgr.cancelAll();
	}
	
	/**
	 * Only dialogs shown through this class count; a recorded dialog that was dismissed no longer
	 * blocks new ones.
	 */
	public static final boolean hasActiveDialog() {
		return lastDialog != null && lastDialog.isShowing();
	}

	/**
	 * Chosen for DialogInterface arguments, as in the default alert listener; with no isShowing on
	 * the interface it dismisses unconditionally and swallows any exception.
	 */
	public static final void closeDialog(DialogInterface dialog) {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				// ignore
			}
		}
	}

	/**
	 * Chosen when the static type is Dialog; it skips dialogs that are not showing and swallows
	 * any exception from dismiss.
	 */
	public static final void closeDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				// ignore
			}
		}
	}
	
	/**
	 * Leaves lastDialog in place, but since it is no longer showing, hasActiveDialog returns false
	 * and the next dialog can open.
	 */
	public static final void closeLastDialog() {
		closeDialog(lastDialog);
	}

	
	
}
