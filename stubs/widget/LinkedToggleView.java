// Stand-in for a Material view enabled and disabled together with a linked view while it animates.
package widget;

import android.content.Context;
import android.view.View;

public class LinkedToggleView extends View {

    // The view enabled and disabled with this one
    public View linkedView;

    public LinkedToggleView(Context context) {
        super(context);
    }
}
