/*
 * Static helpers that show a long-duration Android toast, given either a string resource id or
 * plain text.
 */
package abs.ga.util;

import android.content.Context;
import android.widget.Toast;

public final class CustomToast {

    private CustomToast() {
    }

    public static void showLong(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    public static void showLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
