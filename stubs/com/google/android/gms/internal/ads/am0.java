// Stand-in for the shrunk name of androidx.appcompat.app.AlertDialog.Builder (the dialogs' builder, whatever its package says):
// hands each member on to the real builder.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import alert.DialogParams;

public class am0 extends AlertDialog.Builder {

    // The parameters set directly by the dialogs, handed on in e()
    public final DialogParams k;

    public am0(Context context, int themeResId) {
        super(context, themeResId);
        this.k = new DialogParams(getContext());
    }

    // AlertDialog.Builder.setView
    public am0 l(View view) {
        setView(view);
        return this;
    }

    // AlertDialog.Builder.setPositiveButton
    public am0 k(CharSequence text, DialogInterface.OnClickListener listener) {
        setPositiveButton(text, listener);
        return this;
    }

    // AlertDialog.Builder.setNegativeButton
    public am0 j(CharSequence text, DialogInterface.OnClickListener listener) {
        setNegativeButton(text, listener);
        return this;
    }

    // AlertDialog.Builder.create, with the parameters set in k
    public AlertDialog e() {
        if (k.title != null) setTitle(k.title);
        if (k.message != null) setMessage(k.message);
        if (k.singleChoice) {
            if (k.items != null) {
                setSingleChoiceItems(k.items, k.selectedIndex, k.onClickListener);
            } else if (k.adapter != null) {
                setSingleChoiceItems(k.adapter, k.selectedIndex, k.onClickListener);
            }
        }
        return create();
    }
}
