/*
 * Static helpers that choose REST or SOAP from the stored server version, toggle the soft keyboard
 * and format a time of day.
 */
package abs.ga.util;

import abs.ga.GarmentAssistantApp;
import abs.ga.dao.DevicePreferences;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class Utils {

    private Utils() {
    }

    /**
     * True when the stored server version serves REST; older servers serve SOAP only.
     */
    public static boolean isRestWebservice() {
        // When no preferences are stored the answer is false, so SOAP is used.
        DevicePreferences preferences = GarmentAssistantApp.getDevicePreferences();
        return preferences != null
                && GarmentAssistantApp.isABSSoluteVersionCompatible(preferences.getAbsVersion());
    }

    /**
     * Shows the soft keyboard when it is hidden and hides it when it is shown.
     *
     * @return whether the keyboard is shown now
     */
    public static boolean isKeyboardDisplayed(Context context, IBinder windowToken, boolean displayed) {
        // The caller passes the current state and keeps the one returned: passing true hides the
        // keyboard and returns false.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (displayed) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        } else {
            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
        return !displayed;
    }

    public static String formatTimeHoursMinutes(Date date) {
        // A new formatter on each call shares no state, because SimpleDateFormat is not
        // thread-safe; 9:05 in the evening gives "21:05".
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
    }
}
