// Stand-in for the shrunk name of androidx.fragment.app.DialogFragment: hands each member on to the real class
// (through s_2, which extends the real DialogFragment).
package androidx.fragment.app;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class n_2 extends s_2 {

    // DialogFragment.requireDialog
    public Dialog h0() {
        return requireDialog();
    }

    // DialogFragment.setCancelable(false)
    public void i0() {
        setCancelable(false);
    }

    // DialogFragment.show
    public void j0(n0_2 manager, String tag) {
        show(manager.manager, tag);
    }

    // DialogFragment.dismissInternal: dismiss, or dismissAllowingStateLoss
    public void f0(boolean allowStateLoss, boolean fromOnDismiss) {
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }
}
