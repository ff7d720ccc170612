// Stand-in for the shrunk name of androidx.fragment.app.Fragment: hands each member on to the real class.
// The real lifecycle calls the shrunk hooks its subclasses override: onAttach calls H, onCreate
// calls I, onCreateView calls onCreateView(inflater, container), which calls K, onViewCreated calls
// onViewCreated(), which calls V, onCreateOptionsMenu calls J and onOptionsItemSelected calls P.
// It extends DialogFragment rather than Fragment because the dialogs' base n_2 (DialogFragment) must
// be an s_2, as callers cast an s_2 to n_2; a plain s_2 turns the dialog off in onCreate, so it acts
// as a plain Fragment (also when added without a container, as ViewPager2 adds its pages).
package androidx.fragment.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class s_2 extends DialogFragment {

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        H(context);
    }

    // Fragment.onAttach(Context)
    public void H(Context context) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!(this instanceof n_2)) setShowsDialog(false);
        I(savedInstanceState);
    }

    // Fragment.onCreate
    public void I(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return onCreateView(inflater, container);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return K(inflater, container);
    }

    // Fragment.onCreateView
    public View K(LayoutInflater inflater, ViewGroup container) {
        return super.onCreateView(inflater, container, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated();
    }

    public void onViewCreated() {
        V();
    }

    // Fragment.onViewCreated
    public void V() {
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        J(menu, inflater);
    }

    // Fragment.onCreateOptionsMenu
    public void J(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        return P(item);
    }

    // Fragment.onOptionsItemSelected
    public boolean P(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
