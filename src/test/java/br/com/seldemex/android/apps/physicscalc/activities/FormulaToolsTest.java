/*
 * Tests the tools around a formula screen rather than its formulas: the unknown chooser, the
 * constants settings, the result memory, the auxiliary calculator and the copy button. Each test
 * opens a screen through FormulaScreen, taps a control and calls settle so posted work and
 * animations finish. Dialogs are then looked up by class in the activity's fragment manager,
 * newest first, through last and dialog. Rows of a RecyclerView are measured and laid out by hand
 * in row, so that view holders exist to be clicked.
 */
package br.com.seldemex.android.apps.physicscalc.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import adapter.ItemAdapter;
import app.clip.AuxiliaryCalcDialog;
import app.clip.CalcSelectDialog;
import app.clip.FormulaSelectDialog;
import app.clip.MemoryDialog;
import app.clip.SettingsDialog;
import br.com.seldemex.android.apps.physicscalc.R;

/** The formula screen's tools: unknown choice, constants settings, memory, auxiliary calculator, copy. */
@RunWith(RobolectricTestRunner.class)
public class FormulaToolsTest {

    // Newton's second law F = m·a (type 0, group 4, child 0) and universal gravitation F = G·M·m/d²
    private static FormulaScreen newtonLaw() {
        // Group 4, child 0 is the screen the mechanics table solves as F = m a. Its first three
        // modes give F, m and a in that order.
        return FormulaScreen.open(0, 4, 0);
    }

    @Test
    public void choosingTheUnknownSwitchesTheScreenToIt() {
        FormulaScreen screen = newtonLaw();
        screen.view("imb_equation").performClick();
        settle();
        AlertDialog choice = dialog(screen, FormulaSelectDialog.class);
        ListView list = choice.getListView();
        // One entry per quantity of F = m·a, so three.
        assertEquals(3, list.getAdapter().getCount());
        // Position 2 is also passed as the id, the way a real list click reports it.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2); // the acceleration
        settle();

        // Picking an entry closes the chooser by itself.
        assertFalse(choice.isShowing());
        ImageButton equation = screen.view("imb_equation");
        assertEquals(R.drawable.img_calc_f1_force_2_newton_law_a,
                shadowOf(equation.getDrawable()).getCreatedFromResId());
        assertEquals(screen.activity.getString(R.string.var_acceleration_scale),
                ((TextView) screen.view("txv_unknown")).getText().toString());
        // The unknown's input row is hidden and the force, no longer the unknown, becomes an
        // input.
        assertEquals(View.GONE, screen.view("lnl_acceleration").getVisibility());
        assertEquals(View.VISIBLE, screen.view("lnl_force_1").getVisibility());
        assertEquals(screen.activity.getResources().getStringArray(R.array.units_acceleration)[0],
                ((Spinner) screen.view("spn_answer")).getAdapter().getItem(0).toString());
        // a = F / m
        screen.type("tie_force_1", "10").type("tie_mass_1", "4");
        // a = 10 / 4 = 2.5 in the first acceleration unit.
        assertEquals(2.5, FormulaScreen.value(screen.calculate()), 1e-9);
    }

    @Test
    public void constantsSettingIsKeptAndTheFormulasComputeWithIt() {
        // Universal gravitation in its opening mode, which gives F from the two masses and the
        // distance.
        FormulaScreen screen = FormulaScreen.open(0, 5, 0);
        screen.type("tie_mass_huge_1", "1000").type("tie_mass_huge_2", "1000").type("tie_length_huge_1", "1");
        // The baseline is computed with the default G. Only its ratio to the second result is
        // checked, so its absolute size does not matter.
        double withDefault = FormulaScreen.value(screen.calculate());

        shadowOf(screen.activity).clickMenuItem(R.id.action_settings);
        settle();
        AlertDialog settings = dialog(screen, SettingsDialog.class);
        int[] spinners = {R.id.spn_constant_speed_light_vacuum, R.id.spn_constant_electron_charge,
                R.id.spn_constant_gravitational_universal, R.id.spn_constant_coulomb, R.id.spn_constant_pi};
        // Each of the five constants offers three precisions.
        for (int id : spinners) assertEquals(3, ((Spinner) settings.findViewById(id)).getCount());
        Spinner gravitational = settings.findViewById(R.id.spn_constant_gravitational_universal);
        assertTrue(gravitational.getItemAtPosition(2).toString().contains("6.6743"));
        // Position 2 is the entry whose text shows 6.6743.
        gravitational.setSelection(2);
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        // The default of 0 passed to getInt means a missing key would fail the check, so this
        // proves OK wrote position 2.
        assertEquals(2, screen.activity.getSharedPreferences("prefs_physics_calc", Context.MODE_PRIVATE)
                .getInt("settings_constant_gravitational_universal", 0));
        // G from 6.67e-11 to 6.6743e-11
        assertEquals(withDefault * 6.6743 / 6.67, FormulaScreen.value(screen.calculate()), withDefault * 1e-5);
    }

    @Test
    public void memoryListsTheSixteenNewestResultsAndARowTappedIsCopied() {
        // Mode 0 makes the force the unknown, so each run stores F = mass · 1.
        FormulaScreen screen = newtonLaw().mode(0);
        // Seventeen runs, one more than the memory lists, so the run with mass 1 must drop out.
        for (int mass = 1; mass <= 17; mass++) {
            screen.type("tie_mass_1", String.valueOf(mass)).type("tie_acceleration", "1").calculate();
        }
        shadowOf(screen.activity).clickMenuItem(R.id.action_memory);
        settle();
        RecyclerView rows = dialog(screen, MemoryDialog.class).findViewById(R.id.recycler);
        ItemAdapter memory = (ItemAdapter) rows.getAdapter();

        assertEquals(16, memory.getItemCount());
        // Newest first: scores run from 17 down to 2, one per kept run.
        for (int i = 0; i < 16; i++) assertEquals(17 - i, memory.items.get(i).score, 0);
        String newest = memory.items.get(0).label;
        assertTrue(newest, newest.contains("17") && newest.contains("["));
        // Row 1 is the second newest run, whose result is 16, so it is copied as "16.0".
        row(rows, 1).performClick();
        settle();
        assertEquals("16.0", clipboard(screen));
    }

    // {operation (its place in the list), x, y, z, θ, θ unit (0 °, 1 rad, 2 grad), expected}
    private static final Object[][] AUXILIARY = {
            {3, "7", "2", "", "", 0, 3.5},                 // x / y
            {7, "16", "3", "2", "", 0, 6.0},               // y·√x / z
            {14, "2", "10", "", "", 0, 1024.0},            // x^y
            {15, "", "", "", "30", 0, 0.5},                // sin θ
            {16, "", "", "", "3.14159265358979", 1, -1.0}, // cos θ
            {17, "", "", "", "50", 2, 1.0},                // tan θ
            {18, "0.5", "", "", "", 0, 30.0},              // asin x, in degrees
            {20, "1", "", "", "", 0, 45.0},                // atan x, in degrees
    };

    @Test
    public void auxiliaryCalculatorComputesEachOperationFromItsFields() {
        FormulaScreen screen = newtonLaw();
        for (Object[] row : AUXILIARY) {
            // The calculator is dismissed at the end of each pass, so each row reopens it from the
            // list.
            AuxiliaryCalcDialog calc = openAuxiliary(screen, (int) row[0]);
            type(calc, row);
            calc.calcButton.performClick();
            settle();
            // The 1e-4 tolerance absorbs the truncated π in the cos row. 50 grad is 45°, so tan
            // gives 1.
            assertEquals("operation " + row[0], (double) row[6],
                    FormulaScreen.value(calc.answerView.getText().toString()), 1e-4);
            calc.dismiss();
            settle();
        }
    }

    @Test
    public void inverseFunctionsOutsideTheirRangeShowTheRangeError() {
        FormulaScreen screen = newtonLaw();
        // asin of 2 and acos of −1.5 lie outside [−1, 1]. Here the last element is the expected
        // message's string resource, not a number.
        Object[][] rows = {{18, "2", "", "", "", 0, R.string.error_asin_90}, {19, "-1.5", "", "", "", 0, R.string.error_acos_90}};
        for (Object[] row : rows) {
            AuxiliaryCalcDialog calc = openAuxiliary(screen, (int) row[0]);
            type(calc, row);
            calc.calcButton.performClick();
            settle();
            assertEquals(screen.activity.getString((int) row[6]), calc.xLayout.getError().toString());
            // No result is shown when the input is out of range.
            assertEquals("-", calc.answerView.getText().toString());
            calc.dismiss();
            settle();
        }
    }

    @Test
    public void auxiliaryResultIsCopiedAndItsEquationButtonReturnsToTheList() {
        FormulaScreen screen = newtonLaw();
        AuxiliaryCalcDialog calc = openAuxiliary(screen, 2); // x · y
        // Only elements 1 to 5 are read by type, so this short row is enough. 1.5 · 3 = 4.5.
        type(calc, new Object[] {2, "1.5", "3", "", "", 0});
        calc.calcButton.performClick();
        settle();
        calc.copyButton.performClick();
        settle();
        assertEquals("4.5", clipboard(screen));

        calc.equationButton.performClick();
        settle();
        // The equation button removes the calculator fragment and shows the list again.
        assertFalse(calc.isAdded());
        assertTrue(dialog(screen, CalcSelectDialog.class).isShowing());
        // the list names each calculation on its image
        RecyclerView grid = dialog(screen, CalcSelectDialog.class).findViewById(R.id.recycler);
        // The row's second child holds the calculation's name.
        assertEquals("x · y", ((TextView) ((ViewGroup) row(grid, 2)).getChildAt(1)).getText().toString());
    }

    @Test
    public void copyButtonCopiesTheShownAnswerOrSaysThereIsNone() {
        // Copy is pressed before any calculation, so there is no answer to copy.
        FormulaScreen screen = newtonLaw().mode(0);
        screen.view("imb_copy").performClick();
        settle();
        assertEquals(screen.activity.getString(R.string.error_clipboard_copy_fail), ShadowToast.getTextOfLatestToast());
        assertNull(screen.activity.getSystemService(ClipboardManager.class).getPrimaryClip());

        screen.type("tie_mass_1", "2").type("tie_acceleration", "3").calculate();
        screen.view("imb_copy").performClick();
        settle();
        // 2 · 3 = 6 goes to the clipboard as "6.0", while the toast is built with the text "6".
        assertEquals("6.0", clipboard(screen));
        assertEquals(screen.activity.getString(R.string.error_clipboard_copy_successful, "6"),
                ShadowToast.getTextOfLatestToast());
    }

    // The floating button's list of calculators, then the one at that place
    private static AuxiliaryCalcDialog openAuxiliary(FormulaScreen screen, int operation) {
        screen.activity.findViewById(R.id.fab_aux_calc).performClick();
        settle();
        RecyclerView grid = dialog(screen, CalcSelectDialog.class).findViewById(R.id.recycler);
        // Twenty-seven calculators. The operation numbers in the tables are positions in this
        // list.
        assertEquals(27, grid.getAdapter().getItemCount());
        row(grid, operation).performClick();
        settle();
        AuxiliaryCalcDialog calc = (AuxiliaryCalcDialog) last(screen, AuxiliaryCalcDialog.class);
        // The opened calculator records the position that was tapped.
        assertEquals(operation, calc.choice);
        return calc;
    }

    private static void type(AuxiliaryCalcDialog calc, Object[] row) {
        EditText[] inputs = {calc.xInput, calc.yInput, calc.zInput, calc.angleInput};
        // The inputs are in the same order as row elements 1 to 4. An empty string leaves its
        // field empty.
        for (int i = 0; i < inputs.length; i++) inputs[i].setText((String) row[i + 1]);
        // Element 5 is the θ unit's spinner position.
        calc.unitSpinner.setSelection((int) row[5]);
        settle();
    }

    private static View row(RecyclerView list, int position) {
        // An exact width of 1000 and a height of up to 100000 let every row be bound. A position
        // left unbound would make findViewHolderForAdapterPosition return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Fragment last(FormulaScreen screen, Class<?> type) {
        List<Fragment> fragments = screen.activity.getSupportFragmentManager().getFragments();
        // Searching from the end returns the most recently added fragment of the class when
        // several are present.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (type.isInstance(fragments.get(i))) return fragments.get(i);
        }
        throw new AssertionError("no " + type.getSimpleName() + " open");
    }

    private static AlertDialog dialog(FormulaScreen screen, Class<? extends DialogFragment> type) {
        // The cast holds only for dialog fragments that build an AlertDialog.
        return (AlertDialog) ((DialogFragment) last(screen, type)).getDialog();
    }

    private static String clipboard(FormulaScreen screen) {
        return screen.activity.getSystemService(ClipboardManager.class).getPrimaryClip()
                .getItemAt(0).getText().toString();
    }

    // Lets the taps' animations end
    private static void settle() {
        // Moves the looper clock one second ahead, so tasks delayed within that window also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
