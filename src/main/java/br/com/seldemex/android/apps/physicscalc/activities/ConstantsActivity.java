/*
 * Shows paged content in a ViewPager2 linked to a TabLayout whose titles come from the
 * constants_tab_title array. Before inflating the layout it applies the saved locale, then it sets
 * a toolbar with an up button and loads a banner with this screen's ad unit.
 */
package br.com.seldemex.android.apps.physicscalc.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import b5.e_2;

import br.com.seldemex.android.apps.physicscalc.R;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import e2.TabPagerAdapter;

import f2.AppSettings;

import l0.TitleStrategy;

import w3.AppLocale;

public class ConstantsActivity extends BaseActivity {


    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The locale is applied before setContentView, so the layout is inflated only after it.
        AppLocale.apply(this, new AppSettings(this, Context.MODE_PRIVATE).load());

        setContentView(R.layout.activity_constants);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        final ViewPager2 viewPager = findViewById(R.id.pager);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), getLifecycle(), 0);

        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(new e_2(28, null));

        final TabLayout tabLayout = findViewById(R.id.tablayout);
        final String[] tabTitle = getResources().getStringArray(R.array.constants_tab_title);

        final TabLayoutMediator layoutMediator = new TabLayoutMediator(tabLayout, viewPager, new TitleStrategy(tabTitle));
        // The mediator creates the tabs only once attach() runs, after the adapter is set on the
        // pager.
        layoutMediator.attach();

        loadBanner(this, findViewById(R.id.ad_container_view), getResources().getString(R.string.admob_banner_id_constants));

    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // The result of super is ignored: the up button returns true and every other item returns
        // false.
        super.onOptionsItemSelected(item);

        if (item.getItemId() == android.R.id.home) {

            onBackPressed();

            return true;

        }

        return false;

    }

}
