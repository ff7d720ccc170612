/*
 * Supplies a ViewPager2 with a fixed four pages, each a new ConstantsFragment told its page index
 * under the "arg_category" argument, so the category indices run from 0 to 3.
 */
package e2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.base.ConstantsFragment;

/**
 * The pages of ConstantsActivity's tabs: a list of constants (ConstantsFragment) for each category,
 * universal, physico-chemical, atomic and nuclear, astrophysical.
 */
public final class TabPagerAdapter extends FragmentStateAdapter {

    public static final int CATEGORIES = 4;

    public final int kind;

    public TabPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle, int kind) {
        super(fragmentManager, lifecycle);
        this.kind = kind;
    }

    @Override
    public final Fragment createFragment(int position) {
        // A new instance is built on every call, as FragmentStateAdapter expects; the position is
        // the only data the page receives.
        ConstantsFragment fragment = new ConstantsFragment();
        Bundle args = new Bundle();
        args.putInt("arg_category", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final int getItemCount() {
        // The fixed count bounds the positions createFragment is asked for, and so the
        // "arg_category" values.
        return CATEGORIES;
    }
}
