// Stand-in for Google Mobile Ads' support dialog, whose context opens the help link.
package adtools;

import android.content.Context;

public class SupportDialog {

    public final Context context;

    public SupportDialog(Context context) {
        this.context = context;
    }
}
