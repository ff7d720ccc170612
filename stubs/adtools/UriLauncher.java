// Stand-in for Google Mobile Ads' URI launcher: opens a link in the browser.
package adtools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class UriLauncher {

    public static void open(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
