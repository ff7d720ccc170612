/*
 * Builds the app's main screen: once the saved settings are applied to the locale, it inflates the
 * layout, wires the toolbar to the navigation drawer, fills a four-page ViewPager2 of
 * ExpandableListFragment pages paired with titled, iconed tabs, hooks up the drawer's menu buttons
 * and loads a banner ad into its container.
 */
package br.com.seldemex.android.apps.physicscalc.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import br.com.seldemex.android.apps.physicscalc.R;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.base.ExpandableListFragment;
import app.clip.CreditsDialog;
import app.clip.LanguageDialog;
import app.clip.OnLanguageDialogListener;
import app.clip.OnPrivacyPolicyDialogListener;
import app.clip.PrivacyPolicyDialog;
import app.ui.DrawerToggle;
import app.ui.MainClickListener;
import app.ui.QuizLongClickListener;
import app.ui.TabConfigurator;

import f2.AppSettings;

import w3.AppLocale;

public class MainActivity extends BaseActivity implements OnLanguageDialogListener, OnPrivacyPolicyDialogListener {


    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Runs before setContentView, so the locale from the loaded settings is in place before
        // the layout below is inflated.
        AppLocale.apply(this, new AppSettings(this, Context.MODE_PRIVATE).load());

        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        DrawerToggle drawerToggle = new DrawerToggle(this, this, drawerLayout, toolbar);
        // Registered as a drawer listener so the toggle receives the drawer's slide, open and
        // close callbacks.
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        // The four formula areas, in FormulaActivity's formula types
        final ViewPager2 viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(new FragmentStateAdapter(this) {

            @Override
            public Fragment createFragment(int position) {
                ExpandableListFragment fragment = new ExpandableListFragment();
                Bundle args = new Bundle();
                // The page position, 0 to 3, is the formula type the page lists, so the page
                // order, the tab titles and tabIcon must stay in the same order.
                args.putInt("param_formula_type", position);
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getItemCount() {
                // Must stay equal to the number of entries in tabIcon below, one icon per page.
                return 4;
            }
        });

        final TabLayout tabLayout = findViewById(R.id.tablayout);
        final String[] tabTitle = getResources().getStringArray(R.array.main_tab_title);
        final int[] tabIcon = {R.drawable.ic_tab_mechanics, R.drawable.ic_tab_thermology, R.drawable.ic_tab_electricity, R.drawable.ic_tab_optics};

        final TabLayoutMediator layoutMediator = new TabLayoutMediator(tabLayout, viewPager, new TabConfigurator(tabTitle, tabIcon));
        // attach needs the adapter set above, as TabLayoutMediator throws when the ViewPager2 has
        // none; it then makes one tab per page and keeps the selected tab and page in step.
        layoutMediator.attach();

        // The drawer's menu
        findViewById(R.id.btn_nav_constants).setOnClickListener(v -> startActivity(new Intent(this, ConstantsActivity.class)));
        View quizButton = findViewById(R.id.btn_nav_quiz);
        quizButton.setOnClickListener(new MainClickListener(this, 0));
        // A long press on the quiz entry has its own listener besides the tap one.
        quizButton.setOnLongClickListener(new QuizLongClickListener(this));
        // Only the language dialog is given a tag, so it can be found again in the fragment
        // manager by "tag_dialog_locale".
        findViewById(R.id.btn_nav_language).setOnClickListener(v -> new LanguageDialog().show(getSupportFragmentManager(), "tag_dialog_locale"));
        findViewById(R.id.btn_nav_credits).setOnClickListener(v -> new CreditsDialog().show(getSupportFragmentManager(), null));
        findViewById(R.id.btn_nav_privacy_policy).setOnClickListener(v -> new PrivacyPolicyDialog().show(getSupportFragmentManager(), null));
        findViewById(R.id.btn_nav_exit).setOnClickListener(new MainClickListener(this, 1));

        loadBanner(this, findViewById(R.id.ad_container_view), getResources().getString(R.string.admob_banner_id_formula));

    }

}
