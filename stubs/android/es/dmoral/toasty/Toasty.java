/*
 * Stand-in for Toasty (es.dmoral:toasty), which no registry here serves: only the call the app makes,
 * shown as a plain Toast.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public class Toasty {

    public static Toast normal(Context context, CharSequence message, int duration) {
        // Toasty's own normal draws the text in its own tinted layout; this returns the platform's
        // default toast.
        return Toast.makeText(context, message, duration);
    }
}
