/*
 * Static helpers that hand common user actions to other apps through intents: composing e-mail in
 * a chooser, dialing or placing calls, opening a URL or SMS screen, sending an SMS directly, and
 * sharing text or a stream. Each action has a family of overloads. They resolve string resource
 * ids with Context.getString, wrap a single address into an array and fill defaults, then delegate
 * to one full method that builds and starts the intent. The sendSMS family is the only one without
 * a Context; it goes through SmsManager and shows no screen.
 */
package nl.elmeno.tools.media;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;

public class Media {
	/**
	 * Public and non-final, so assigning it changes the chooser title for every later call that
	 * relies on the default.
	 */
	public static String defaultEmailClientSelectionMessage = "Kies een applicatie om te mailen";
	
	/**
	 * All three ids are resolved before delegating. Overloads without a debug argument pass false,
	 * so the message/rfc822 type is used.
	 */
	public static void sendMail(Context c, int emailToId, int subjectId, int messageId) {
		sendMail(c, new String[]{c.getString(emailToId)}, c.getString(subjectId), c.getString(messageId), defaultEmailClientSelectionMessage, false);
	}
	
	public static void sendMail(Context c, String emailTo, int subjectId, int messageId) {
		sendMail(c, new String[]{emailTo}, c.getString(subjectId), c.getString(messageId), defaultEmailClientSelectionMessage, false);
	}
	
	public static void sendMail(Context c, String emailTo, int subjectId, int messageId, Boolean debug) {
		sendMail(c, new String[]{emailTo}, c.getString(subjectId), c.getString(messageId), defaultEmailClientSelectionMessage, debug);
	}
	
	/**
	 * Unlike the earlier single-address overloads, this one also reads the chooser title from a
	 * resource id.
	 */
	public static void sendMail(Context c, String emailTo, int subjectId, int messageId, int emailClientSelectionMessageId, Boolean debug) {
		sendMail(c, new String[]{emailTo}, c.getString(subjectId), c.getString(messageId), c.getString(emailClientSelectionMessageId), debug);
	}
	
	public static void sendMail(Context c, String[] emailTo, int subjectId, int messageId) {
		sendMail(c, emailTo, c.getString(subjectId), c.getString(messageId), defaultEmailClientSelectionMessage, false);
	}
	
	public static void sendMail(Context c, String[] emailTo, int subjectId, int messageId, Boolean debug) {
		sendMail(c, emailTo, c.getString(subjectId), c.getString(messageId), defaultEmailClientSelectionMessage, debug);
	}
	
	public static void sendMail(Context c, String[] emailTo, int subjectId, int messageId, int emailClientSelectionMessageId, Boolean debug) {
		sendMail(c, emailTo, c.getString(subjectId), c.getString(messageId), c.getString(emailClientSelectionMessageId), debug);
	}
	
	public static void sendMail(Context c, String emailTo, String subject, String message) {
		sendMail(c, new String[]{emailTo}, subject, message, defaultEmailClientSelectionMessage, false);
	}
	
	public static void sendMail(Context c, String emailTo, String subject, String message, Boolean debug) {
		sendMail(c, new String[]{emailTo}, subject, message, defaultEmailClientSelectionMessage, debug);
	}
	
	public static void sendMail(Context c, String emailTo, String subject, String message, String emailClientSelectionMessage, Boolean debug) {
		sendMail(c, new String[]{emailTo}, subject, message, emailClientSelectionMessage, debug);
	}
	
	public static void sendMail(Context c, String[] emailTo, String subject, String message) {
		sendMail(c, emailTo, subject, message, defaultEmailClientSelectionMessage, false);
	}
	
	public static void sendMail(Context c, String[] emailTo, String subject, String message, Boolean debug) {
		sendMail(c, emailTo, subject, message, defaultEmailClientSelectionMessage, debug);
	}
	
	/**
	 * Opens a chooser to send an e-mail. With debug set, the type is text/plain
	 * instead of message/rfc822.
	 */
	public static void sendMail(Context c, String[] emailTo, String subject, String message, String emailClientSelectionMessage, Boolean debug) {
		// EXTRA_EMAIL must be a String array, which is why the single-address overloads wrap their
		// address in one.
		Intent i = new Intent(Intent.ACTION_SEND);
		if(debug) {
			i.setType("text/plain");
		}
		else {
			i.setType("message/rfc822");
		}
		i.putExtra(Intent.EXTRA_EMAIL, emailTo);
		i.putExtra(Intent.EXTRA_SUBJECT, subject);
		i.putExtra(Intent.EXTRA_TEXT, message);
		// createChooser makes the system show its app picker on each call, titled with the given
		// text, instead of going straight to a default app.
		c.startActivity(Intent.createChooser(i, emailClientSelectionMessage));
	}
	
	public static void dial(Context c, int phoneNumberId) {
		dial(c, c.getString(phoneNumberId));
	}

	public static void dial(Context c, String phoneNumber) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user still has to press
		// call.
		Intent callIntent = new Intent(Intent.ACTION_DIAL);
		// The number is appended to the tel: scheme as is. For example, 0201234567 gives
		// tel:0201234567.
		callIntent.setData(Uri.parse("tel:" + phoneNumber));
		c.startActivity(callIntent);
	}

	public static void call(Context c, int phoneNumberId) {
		call(c, c.getString(phoneNumberId));
	}

	public static void call(Context c, String phoneNumber) {
		// ACTION_CALL places the call at once. The platform requires the CALL_PHONE permission and
		// throws SecurityException from startActivity without it.
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse("tel:" + phoneNumber));
		c.startActivity(callIntent);
	}
	
	public static void openBrowser(Context c, int urlId) {
		openBrowser(c, c.getString(urlId));
	}
	
	public static void openBrowser(Context c, String url) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		c.startActivity(browserIntent);
	}

	public static void openSMS(Context c, String number) {
		// Uri.fromParts escapes the number as the scheme-specific part, so spaces or symbols do
		// not break the URI. This only opens the messaging app with the recipient filled in.
		c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", number, null)));
	}
	
	public static void sendSMS(String number, String message) {
		sendSMS(number, message, null, null);
	}
	
	public static void sendSMS(String number, String message, PendingIntent sentIntent) {
		sendSMS(number, message, sentIntent, null);
	}
	
	/**
	 * Sends immediately with no user interface and needs the SEND_SMS permission. The sent and
	 * delivery intents may be null, in which case no status is reported back.
	 */
	public static void sendSMS(String number, String message, PendingIntent sentIntent, PendingIntent deliveryIntent) {
		SmsManager sm = SmsManager.getDefault();
		sm.sendTextMessage(number, null, message, sentIntent, deliveryIntent);
	}

	/**
	 * Every share overload funnels into the full shareStream with an empty type and stream. As a
	 * result, no EXTRA_STREAM is attached and the type stays text/plain. The id defaults to the
	 * empty string.
	 */
	public static void share(Context c, int titleId, int subjectId, String text) {
		share(c, c.getString(titleId), c.getString(subjectId), text, "");
	}

	public static void share(Context c, int titleId, int subjectId, String text, String id) {
		share(c, c.getString(titleId), c.getString(subjectId), text, id);
	}

	public static void share(Context c, int titleId, int subjectId, int textId) {
		share(c, c.getString(titleId), c.getString(subjectId), c.getString(textId), "");
	}

	/**
	 * One resource supplies both the title and the subject.
	 */
	public static void share(Context c, int titleSubjectId, int textId) {
		share(c, c.getString(titleSubjectId), c.getString(titleSubjectId), c.getString(textId), "");
	}

	public static void share(Context c, int titleId, int subjectId, int textId, String id) {
		share(c, c.getString(titleId), c.getString(subjectId), c.getString(textId), id);
	}

	public static void share(Context c, String titleSubject, String txt) {
		share(c, titleSubject, titleSubject, txt, "");
	}

	public static void share(Context c, String title, String subject, String txt) {
		share(c, title, subject, txt, "");
	}

	public static void share(Context c, String title, String subject, String txt, String id) {
		shareStream(c, title, subject, "", "", txt, id);
	}

	/**
	 * The stream overloads default the text and the id to empty strings.
	 */
	public static void shareStream(Context c, int titleSubjectId, String type, String stream) {
		shareStream(c, c.getString(titleSubjectId), c.getString(titleSubjectId), type, stream, "", "");
	}

	public static void shareStream(Context c, int titleId, int subjectId, String type, String stream) {
		shareStream(c, c.getString(titleId), c.getString(subjectId), type, stream, "", "");
	}

	public static void shareStream(Context c, int titleId, int subjectId, String type, String stream, String txt) {
		shareStream(c, c.getString(titleId), c.getString(subjectId), type, stream, txt, "");
	}

	public static void shareStream(Context c, int titleId, int subjectId, String type, String stream, int txtId) {
		shareStream(c, c.getString(titleId), c.getString(subjectId), type, stream, c.getString(txtId), "");
	}

	public static void shareStream(Context c, String titleSubject, String type, String stream) {
		shareStream(c, titleSubject, titleSubject, type, stream, "", "");
	}

	public static void shareStream(Context c, String title, String subject, String type, String stream) {
		shareStream(c, title, subject, type, stream, "", "");
	}

	public static void shareStream(Context c, String title, String subject, String type, String stream, String txt) {
		shareStream(c, title, subject, type, stream, txt, "");
	}

	public static void shareStream(Context c, String title, String subject, String type, String stream, String txt, String id) {
		// Unlike sendMail, no chooser wraps this intent; it goes to startActivity directly.
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_TITLE, title);
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, txt);
		// EXTRA_UID carries the caller's id, which is empty unless given.
		shareIntent.putExtra(android.content.Intent.EXTRA_UID, id);
		// An empty stream means text only. Otherwise the stream string is parsed into a URI for
		// EXTRA_STREAM, and the type argument replaces text/plain, e.g. image/png for a picture.
		if(!"".equals(stream)) {
			shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse(stream));
			shareIntent.setType(type);
		}
		c.startActivity(shareIntent);
	}

}
