/*
 * Classifies the device's current connectivity into a Mode (Wi-Fi, mobile, roaming, airplane,
 * missing SIM) and a radio Type, using ConnectivityManager, TelephonyManager and system settings.
 * getDescription bundles both into a NetworkDescription, and isNetworkAvailable reduces its mode
 * to a yes/no answer. The cell helpers read the GSM cell id and location area code, giving 0 when
 * there is no GSM location. No state is kept: each call queries the system services again.
 */
package nl.elmeno.tools.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

public class Network {

	public enum Mode {
		UNKNOWN, NOSIM_WIFI, NOSIM, AIRPLANE, NONE, GSM_ROAMING, GSM, WIFI
	}

	public enum Type {
		GPRS, CDMA, EDGE, UMTS, HSDPA, OTHER, UNKNOWN
	}

	/**
	 * True only for WIFI, NOSIM_WIFI, GSM, GSM_ROAMING and any other mode not listed below. For
	 * example, with no SIM and a Wi-Fi connection the mode is NOSIM_WIFI, so this returns true,
	 * but with no SIM and a mobile connection the mode is NOSIM, so it returns false.
	 */
	public static final boolean isNetworkAvailable(Context context) {
		NetworkDescription description = getDescription(context);
		boolean available = false;

		switch (description.getMode()) {
		case UNKNOWN:
		case NOSIM:
		case AIRPLANE:
		case NONE:
			available = false;
			break;
		default:
			available = true;
			break;
		}
		return available;
	}

	/**
	 * Mode and type come from two separate reads of the active network, so they can differ if the
	 * connection changes between the calls.
	 */
	public static final NetworkDescription getDescription(Context context) {
		NetworkDescription desc = new NetworkDescription();
		desc.setMode(getMode(context));
		desc.setType(getType(context));
		return desc;
	}

	public static final Mode getMode(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		NetworkInfo active = conn.getActiveNetworkInfo();
		// NONE is kept when there is an active network and a usable SIM, but the network is not
		// available yet is connected or connecting, and airplane mode is off.
		Mode mode = Mode.NONE;

		// With no active network, airplane mode is checked first, so a device without a SIM in
		// airplane mode reports AIRPLANE, not NOSIM.
		if (active == null) {
			if (isAirplaneModeOn(context)) {
				mode = Mode.AIRPLANE;
			} else {
				if (tm.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN || tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT
						|| tm.getSimState() == TelephonyManager.SIM_STATE_PIN_REQUIRED
						|| tm.getSimState() == TelephonyManager.SIM_STATE_PUK_REQUIRED) {
					mode = Mode.NOSIM;
				} else {
					mode = Mode.NONE;
				}
			}
		} else {
			int type = active.getType();

			// The SIM check comes before the connection checks, so a SIM that is unknown, absent
			// or locked by PIN or PUK hides roaming and mobile details. Only Wi-Fi still counts as
			// connected.
			if (tm.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN || tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT
					|| tm.getSimState() == TelephonyManager.SIM_STATE_PIN_REQUIRED
					|| tm.getSimState() == TelephonyManager.SIM_STATE_PUK_REQUIRED) {

				if (type == ConnectivityManager.TYPE_WIFI) {
					mode = Mode.NOSIM_WIFI;
				} else {
					mode = Mode.NOSIM;
				}

			} else {
				// A network reported as connected or connecting but not available is treated like
				// no network at all.
				if (!active.isAvailable() && active.isConnectedOrConnecting()) {
					if (isAirplaneModeOn(context)) {
						mode = Mode.AIRPLANE;
					} else {
						mode = Mode.NONE;
					}
				} else {
					if (type == ConnectivityManager.TYPE_WIFI) {
						mode = Mode.WIFI;
					} else if (type == ConnectivityManager.TYPE_MOBILE) {
						if (active.isRoaming()) {
							mode = Mode.GSM_ROAMING;
						} else {
							mode = Mode.GSM;
						}
					} else {
						// Any active connection type other than Wi-Fi or mobile ends up here, and
						// isNetworkAvailable treats UNKNOWN as unavailable.
						mode = Mode.UNKNOWN;
					}
				}
			}
		}

		return mode;
	}

	public static final Type getType(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo active = conn.getActiveNetworkInfo();
		Type type = Type.UNKNOWN;

		// UNKNOWN means there is no active network. An active network whose subtype is not listed
		// below, such as NETWORK_TYPE_UNKNOWN, gives OTHER.
		if (active != null) {
			switch (active.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				type = Type.CDMA;
				break;

			case TelephonyManager.NETWORK_TYPE_GPRS:
				type = Type.GPRS;
				break;

			case TelephonyManager.NETWORK_TYPE_UMTS:
				type = Type.UMTS;
				break;

			case TelephonyManager.NETWORK_TYPE_EDGE:
				type = Type.EDGE;
				break;

			// HSPA and HSUPA are reported as HSDPA, because Type has no value of their own.
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				type = Type.HSDPA;
				break;

			default:
				type = Type.OTHER;
				break;
			}
		}

		return type;
	}

	public static final String getSubTypeName(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo active = conn.getActiveNetworkInfo();
		// null when no network is active.
		return (active != null) ? active.getSubtypeName() : null;
	}

	public static final GsmCellLocation getCellLocation(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// null when no cell location is reported or it is not a GSM one (a CDMA phone).
		CellLocation cell = tm.getCellLocation();
		return (cell instanceof GsmCellLocation) ? (GsmCellLocation) cell : null;
	}

	/**
	 * 0 is returned both when there is no cell location and when it is not a GSM one.
	 */
	public static final int getCellLocationCid(Context context) {
		GsmCellLocation loc = getCellLocation(context);
		return (loc != null) ? loc.getCid() : 0;
	}

	public static final int getCellLocationLac(Context context) {
		GsmCellLocation loc = getCellLocation(context);
		return (loc != null) ? loc.getLac() : 0;
	}

	public static final boolean isAirplaneModeOn(Context context) {
		// The setting is read with a default of 0, so an unset value counts as airplane mode off.
		return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}

	/**
	 * Reads "mobile_data", the setting behind the phone's mobile data switch, which is on when unset.
	 */
	public static final boolean isDataPacketsEnabled(Context context) {
		return Settings.Secure.getInt(context.getContentResolver(), "mobile_data", 1) != 0;
	}

}
