// Stand-in for the shrunk name of androidx.fragment.app.Fragment; its subclasses override the real lifecycle methods.
// It extends DialogFragment rather than Fragment because the dialogs' base n_2 (DialogFragment) must
// be an s_2, as callers cast an s_2 to n_2; a plain s_2 turns the dialog off in onCreate, so it acts
// as a plain Fragment (also when added without a container, as ViewPager2 adds its pages).
package androidx.fragment.app;

import android.os.Bundle;

import androidx.annotation.Nullable;

public class s_2 extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!(this instanceof n_2)) setShowsDialog(false);
    }
}
