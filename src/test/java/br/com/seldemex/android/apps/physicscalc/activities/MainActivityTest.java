/*
 * Checks the main screen. It shows four area tabs, and choosing a formula in an area's expandable
 * list starts FormulaActivity with extras for the area, group and child. It also checks that a
 * language picked in the language dialog is stored in the shared preferences and applied to the
 * activity's configuration.
 */
package br.com.seldemex.android.apps.physicscalc.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager2.widget.ViewPager2;

import br.com.seldemex.android.apps.physicscalc.R;

import com.google.android.material.tabs.TabLayout;

import app.base.ExpandableListFragment;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void resetLocale() {
        // Puts the JVM default locale back after each test, so a locale change during a test does
        // not carry into later tests in the same JVM.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void showsTheFourAreasAndOpensTheChosenFormula() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        TabLayout tabs = activity.findViewById(R.id.tablayout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("MECHANICS", tabs.getTabAt(0).getText().toString());
        assertEquals("OPTICS AND WAVES", tabs.getTabAt(3).getText().toString());

        // Electricity and magnetism: Ohm's laws, the second one
        ((ViewPager2) activity.findViewById(R.id.pager)).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        // ViewPager2's fragment adapter tags each page's fragment "f" plus its item id, so "f2" is
        // page 2.
        ExpandableListFragment area = (ExpandableListFragment) activity.getSupportFragmentManager().findFragmentByTag("f2");
        ExpandableListView list = area.listView;
        assertEquals(11, list.getExpandableListAdapter().getGroupCount());
        // Children of a collapsed group have no flat position, so group 5 is expanded first.
        list.expandGroup(5);
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(5, 1));
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        assertEquals("Ohm's second law", ((TextView) area.selectedView).getText().toString());
        activity.findViewById(R.id.btn_open_formula).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FormulaActivity.class.getName(), intent.getComponent().getClassName());
        // The extras carry the tab index, the group and the child that were picked.
        assertEquals(2, intent.getIntExtra("param_formula_type", -1));
        assertEquals(5, intent.getIntExtra("param_formula_group", -1));
        assertEquals(1, intent.getIntExtra("param_formula_child", -1));
    }

    @Test
    public void chosenLanguageIsKeptAndAppliedOnRecreate() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.btn_nav_language).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Português, then OK
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 3 of the language list is clicked with no view and with id 3.
        dialog.getListView().performItemClick(null, 3, 3);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences preferences = controller.get().getSharedPreferences("prefs_physics_calc", Context.MODE_PRIVATE);
        assertEquals("pt", preferences.getString("settings_locale", ""));
        // The language is applied to the resources' configuration, not only saved.
        assertEquals("pt", controller.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
