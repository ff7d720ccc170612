/*
 * Drives a FormulaActivity started by Robolectric through its formula fragment's views, so tests
 * can act on the screen the way a user would. open starts the activity with the three extras.
 * mode, type and unit fill the screen, then calculate presses the button and answer reads the
 * result. After each step that posts work, idle drains the main looper so the fragment's queued
 * updates finish before the next read. solve runs one table row through that whole sequence, and
 * value turns the shown answer text into a double.
 */
package br.com.seldemex.android.apps.physicscalc.activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.listener.ModeChangeListener;

/** Drives one formula screen of FormulaActivity as a user would: type, pick units, calculate. */
public final class FormulaScreen {

    public final FormulaActivity activity;

    private FormulaScreen(FormulaActivity activity) {
        this.activity = activity;
    }

    /**
     * The type picks the area and group and child pick the formula inside it. setup() takes the
     * activity through create, start, resume and visible before the first idle.
     */
    public static FormulaScreen open(int type, int group, int child) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FormulaActivity.class)
                .putExtra("param_formula_type", type)
                .putExtra("param_formula_group", group)
                .putExtra("param_formula_child", child);
        FormulaScreen screen = new FormulaScreen(
                Robolectric.buildActivity(FormulaActivity.class, intent).setup().get());
        screen.idle();
        return screen;
    }

    public Fragment fragment() {
        return activity.getSupportFragmentManager().findFragmentById(
                br.com.seldemex.android.apps.physicscalc.R.id.frg_formula_container_view);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T view(String idName) {
        // The name is resolved at run time, so a misspelled id finds no view and ends in the
        // AssertionError below, which names it.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        // Only the current formula fragment's views are searched. requireView throws if the
        // fragment has no view yet.
        View view = fragment().requireView().findViewById(id);
        if (view == null) throw new AssertionError("no view " + idName);
        return (T) view;
    }

    // Picks the unknown, as FormulaSelectDialog's choice does
    public FormulaScreen mode(int mode) {
        ((ModeChangeListener) fragment()).onModeChanged(mode);
        idle();
        return this;
    }

    public FormulaScreen type(String inputId, String text) {
        EditText input = view(inputId);
        // Nothing is posted here, so there is no idle. calculate idles after its click.
        input.setText(text);
        return this;
    }

    public FormulaScreen unit(String spinnerId, int position) {
        Spinner spinner = view(spinnerId);
        // The selection callback is delivered through the main looper, so without the idle the
        // unit would not be applied before the next step.
        spinner.setSelection(position);
        idle();
        return this;
    }

    // Presses calculate and returns the answer as shown
    public String calculate() {
        view("btn_calc").performClick();
        idle();
        return answer();
    }

    public String answer() {
        // After a failed calculation the tests expect "-" here.
        return ((TextView) view("txv_answer")).getText().toString();
    }

    public CharSequence error(String layoutId) {
        return ((TextInputLayout) view(layoutId)).getError();
    }

    /**
     * Works one row of an area's table: {group, child, mode (-1: the screen's first), "field=value;...",
     * "spinner=position;...", expected}: opens the screen, picks the unknown, types, picks the units and
     * returns the answer shown after calculate.
     */
    public static String solve(int type, Object[] row) {
        // The casts assume the row layout in the javadoc. A misordered row fails at once with a
        // ClassCastException.
        FormulaScreen screen = open(type, (int) row[0], (int) row[1]);
        // A negative mode skips the choice and keeps the unknown the screen opened with.
        if ((int) row[2] >= 0) screen.mode((int) row[2]);
        for (String pair : ((String) row[3]).split(";")) {
            String[] field = pair.split("=");
            screen.type(field[0], field[1]);
        }
        for (String pair : ((String) row[4]).split(";")) {
            // An empty spinner string splits into one empty element, which is skipped here. For
            // example, "".split(";") gives [""].
            if (pair.isEmpty()) continue;
            String[] spinner = pair.split("=");
            screen.unit(spinner[0], Integer.parseInt(spinner[1]));
        }
        return screen.calculate();
    }

    // The number of an answer shown as "symbol = 1.5" or "symbol = 1.5•10-3"
    public static double value(String answer) {
        // Only the text after the last '=' is kept. For example, "F = 6.0" gives "6.0".
        String number = answer.substring(answer.lastIndexOf('=') + 1).trim();
        // "•10" is three characters long, so for "1.5•10-3" times is 3, the mantissa is "1.5", the
        // exponent is "-3", and the value is 0.0015.
        int times = number.indexOf("\u202210");
        if (times < 0) return Double.parseDouble(number);
        return Double.parseDouble(number.substring(0, times))
                * Math.pow(10, Double.parseDouble(number.substring(times + 3)));
    }

    private void idle() {
        // Runs the tasks already due on the paused main looper without moving its clock, unlike
        // the one-second settle in the tools tests.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
