package androidx.core.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for androidx.core's ContextCompat, which no registry here serves: getDrawable only.
 */
public final class ContextCompat {

    private ContextCompat() {
    }

    public static Drawable getDrawable(Context context, int id) {
        // Always calls Context.getDrawable, unlike androidx, which branches on the API level for
        // older platforms.
        return context.getDrawable(id);
    }
}
