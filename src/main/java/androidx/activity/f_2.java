package androidx.activity;

import android.content.res.Resources;
import android.text.Html;
import android.widget.TextView;

// Static helpers the screens share (their shrunk names kept, as the callers name them).
public final class f_2 {

    private f_2() {
    }

    // Builds a message that starts with the object's text, e.g. the host of a fragment
    public static String q(Object owner, String text) {
        return owner + text;
    }

    // Sets a label from a string resource that holds HTML (symbols carry <sub> and <sup> tags)
    public static void x(Resources resources, int stringId, TextView label) {
        label.setText(Html.fromHtml(resources.getString(stringId)));
    }

    // Null check of the given object
    public static void A(Object target) {
        target.getClass();
    }
}
