package androidx.activity;

import android.content.res.Resources;
import android.text.Html;
import android.widget.TextView;

// Labels of the screens.
public final class Labels {

    private Labels() {
    }

    // Sets a label from a string resource that holds HTML (symbols carry <sub> and <sup> tags)
    public static void setHtml(Resources resources, int stringId, TextView label) {
        // The one-argument fromHtml parses in legacy mode, so <sub> and <sup> become spans on the
        // label.
        label.setText(Html.fromHtml(resources.getString(stringId)));
    }
}
