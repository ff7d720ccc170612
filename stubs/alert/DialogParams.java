// Stand-in for androidx.appcompat.app.AlertController.AlertParams (package-private in AppCompat, shrunk as e.h_2):
// the parameters the dialogs set on com.google.android.gms.internal.ads.am0, which hands them on to the real builder in e().
package alert;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListAdapter;

public class DialogParams {

    // The builder's themed context
    public final Context context;

    public CharSequence title;
    public CharSequence message;

    // A list of choices, given as text items or as an adapter
    public CharSequence[] items;
    public ListAdapter adapter;
    public DialogInterface.OnClickListener onClickListener;
    public int selectedIndex = -1;
    public boolean singleChoice;

    public DialogParams(Context context) {
        this.context = context;
    }
}
