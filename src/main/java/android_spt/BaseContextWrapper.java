/*
 * Wraps a context in a plain ContextWrapper that passes every call through unchanged.
 */
package android_spt;

import android.content.Context;
import android.content.ContextWrapper;

public class BaseContextWrapper {
    public static ContextWrapper wrap(Context context) {
        return new ContextWrapper(context);
    }
}
