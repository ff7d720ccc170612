/*
 * Shared base for calculator screens. Static helpers check inputs, show or hide the soft keyboard
 * and copy results to the clipboard. Instance methods format a computed value into an HTML answer
 * line, then pass it to saveToMemory, which pushes it onto a 16-slot history in shared preferences
 * and drops the oldest entry. Instance methods read the context field set in onAttach, so they
 * only work once the fragment is attached.
 */
package app.base;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import adapter.UnitSpinnerAdapter;
import app.util.ToastUtil;

import java.math.BigDecimal;
import java.util.Locale;

public class CalculatorFragment extends Fragment {

    /**
     * Assigned in onAttach and read by the instance methods for resources and preferences, so
     * those methods must only run after attachment.
     */
    public Context context;

    // A single input must be filled; with several inputs, at most one may be empty
    public static boolean atMostOneEmpty(EditText[] inputList) {
        // An empty array takes the else branch and returns true, since zero empty fields is at
        // most one. With three fields and one blank the count is 1, giving true; with two blank it
        // is 2, giving false.
        if (inputList.length == 1)
            return !(inputList[0].getText().toString().isEmpty());
        else {
            int emptyCount = 0;
            for (EditText input : inputList) {
                if (input.getText().toString().isEmpty()) emptyCount++;
            }
            return (emptyCount <= 1);
        }
    }

    public static void copyResultToClipboard(Context context, TextView resultView, Double result) {
        // A null view, or one whose text equals "-", counts as having no result yet, so the
        // failure toast is shown instead of copying.
        if ((resultView == null) || (resultView.getText().equals("-")))
            ToastUtil.show(
                    context,
                    context.getResources().getString(br.com.seldemex.android.apps.physicscalc.R.string.error_clipboard_copy_fail)
            );
        else copyToClipboard(context, result);
    }

    public static void copyToClipboard(Context context, Double result) {
        if (result != null) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

            String label = context.getResources().getString(
                    br.com.seldemex.android.apps.physicscalc.R.string.clipboard_manager_calc_copy
            );
            Locale locale = Locale.getDefault();

            // Sets the formatting accordingly
            String itemFormatted = (result == Math.floor(result) && Math.abs(result) < 100000)
                    ? String.format(locale, "%.0f", result)
                    : String.format(locale, "%.5G", result);

            // The clipboard gets the full value in plain digits rather than the rounded toast
            // text, so 1.5E-7 is copied as "0.00000015" through BigDecimal.toPlainString.
            ClipData clip = ClipData.newPlainText(
                    label, (new BigDecimal(String.valueOf(result))).toPlainString()
            );

            // getSystemService can return null; in that case nothing is copied and no success
            // toast appears.
            if (clipboard == null) return;
            clipboard.setPrimaryClip(clip);

            ToastUtil.show(
                    context,
                    context.getResources().getString(br.com.seldemex.android.apps.physicscalc.R.string.error_clipboard_copy_successful, itemFormatted)
            );
        } else {
            ToastUtil.show(
                    context,
                    context.getResources().getString(br.com.seldemex.android.apps.physicscalc.R.string.error_clipboard_copy_fail)
            );
        }
    }

    /**
     * Both keyboard helpers return silently on a null context or view, and do nothing if the input
     * method service is unavailable.
     */
    public static void hideKeyboard(final Context context, final TextInputEditText input) {
        if ((context == null) || (input == null)) return;

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    public static void showKeyboard(final Context context, final TextInputLayout section) {
        if ((context == null) || (section == null)) return;

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) imm.showSoftInput(section, 0);
    }

    // Turns an exponent notation into "mantissa•10^exponent" HTML
    public static String formatScientific(@NonNull String result) {
        // Without an exponent the value is only trimmed, so "2.5000" becomes "2.5". The string
        // must then be a number that BigDecimal can parse.
        if (!result.toUpperCase().contains("E"))
            return (new BigDecimal(result)).stripTrailingZeros().toPlainString();

        // Searching the upper-cased copy finds either 'e' or 'E'. For example, "1.5000E-07" splits
        // at index 6 into mantissa "1.5" and exponent -7, because BigDecimal drops the leading
        // zero. The result is "1.5•10<sup><small>-7</small></sup>".
        int cursor = result.toUpperCase().indexOf("E");
        int length = result.length();

        return String.format(
                Locale.getDefault(),
                "%s\u202210<sup><small>%s</small></sup>",
                (new BigDecimal(result.substring(0, cursor))).stripTrailingZeros().toPlainString(),
                (new BigDecimal(result.substring(cursor + 1, length)))
        );
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public final String appendAnswer(@NonNull String formula, @NonNull String symbols, double result) {
        // Integers under 100000 print bare, other values between 0.001 and 100000 get four
        // decimals, and the rest use %.5G, which may give exponent form. Locale.US keeps '.' as
        // the decimal point so BigDecimal in formatScientific can parse it. For example, 2.5
        // becomes "2.5000" and then "2.5", while 1.5e-7 becomes "1.5000E-07" and then the
        // superscript form.
        String answer = (result == Math.floor(result) && Math.abs(result) < 100000)
                ? String.format(Locale.US, "%.0f", result)
                : formatScientific(
                        Math.abs(result) < 100000 && Math.abs(result) > 0.001
                                ? String.format(Locale.US, "%.4f", result)
                                : String.format(Locale.US, "%.5G", result)
                );

        // formula_answer receives the formula and the formatted value as its two format arguments;
        // this combined string is what gets stored in the history.
        answer = context.getResources().getString(br.com.seldemex.android.apps.physicscalc.R.string.formula_answer, formula, answer);

        saveToMemory(answer, symbols, result);
        return answer;
    }

    public final String appendTwoAnswers(
            @NonNull String formula, @NonNull String symbols, double result1, double result2
    ) {
        String answer1 = (result1 == Math.floor(result1) && Math.abs(result1) < 100000)
                ? String.format(Locale.US, "%.0f", result1)
                : formatScientific(
                        Math.abs(result1) < 100000 && Math.abs(result1) > 0.001
                                ? String.format(Locale.US, "%.4f", result1)
                                : String.format(Locale.US, "%.5G", result1)
                );
        String answer2 = (result2 == Math.floor(result2) && Math.abs(result2) < 100000)
                ? String.format(Locale.US, "%.0f", result2)
                : formatScientific(
                        Math.abs(result2) < 100000 && Math.abs(result2) > 0.001
                                ? String.format(Locale.US, "%.4f", result2)
                                : String.format(Locale.US, "%.5G", result2)
                );

        answer1 = context.getResources().getString(br.com.seldemex.android.apps.physicscalc.R.string.formula_answer, formula, answer1);
        answer2 = context.getResources().getString(br.com.seldemex.android.apps.physicscalc.R.string.formula_answer, formula, answer2);

        // Saved in this order, so result2 ends up in the newest slot and result1 directly below
        // it.
        saveToMemory(answer1, symbols, result1);
        saveToMemory(answer2, symbols, result2);
        // The two answers are joined with an HTML line break tag.
        return (answer1 + "<br />" + answer2);
    }

    public final ArrayAdapter createSpinnerAdapter(int arrayResource) {
        return ArrayAdapter.createFromResource(
                context,
                arrayResource,
                br.com.seldemex.android.apps.physicscalc.R.layout.adapter_spinner_unit
        );
    }

    public final UnitSpinnerAdapter createUnitAdapter(int arrayResource) {
        // Uses the fragment's own getResources, which also needs the fragment to be attached.
        String[] items = getResources().getStringArray(arrayResource);
        return new UnitSpinnerAdapter(context, items, 0);
    }

    public final String getOverflowMessage(int inputDigits) {
        return context.getResources().getString(br.com.seldemex.android.apps.physicscalc.R.string.error_digits_overflow);
    }

    public final int getTieMaxLength() {
        return context.getResources().getInteger(br.com.seldemex.android.apps.physicscalc.R.integer.warning_tie_max_length);
    }

    public final void saveToMemory(@NonNull String formula, @NonNull String symbols, double result) {
        // Each entry is stored as "<answer> [ <symbols> ]|<result>", for example "x = 2 [ v
        // ]|2.0", with the raw double after the '|'.
        formula += " [ " + symbols + " ]|" + result;

        SharedPreferences prefs = context.getSharedPreferences(
                "prefs_physics_calc", Context.MODE_PRIVATE
        );

        // Sixteen history slots, where slot 00 holds the newest entry.
        final String[] values = {
                "settings_memory_value_00",
                "settings_memory_value_01",
                "settings_memory_value_02",
                "settings_memory_value_03",
                "settings_memory_value_04",
                "settings_memory_value_05",
                "settings_memory_value_06",
                "settings_memory_value_07",
                "settings_memory_value_08",
                "settings_memory_value_09",
                "settings_memory_value_10",
                "settings_memory_value_11",
                "settings_memory_value_12",
                "settings_memory_value_13",
                "settings_memory_value_14",
                "settings_memory_value_15"
        };
        String[] memories = new String[values.length];

        for (int i = 0; i < values.length; i++) {
            try {
                // A missing slot defaults to "-|0.0", which has the same shape as a real entry
                // with "-" as its text. A read that throws falls back to the same value.
                memories[i] = prefs.getString(values[i], "-|0.0");
            } catch (ClassCastException | NumberFormatException | NullPointerException e) {
                memories[i] = "-|0.0";
            }
        }

        // Shifts the stored entries down by one, dropping the oldest
        for (int i = values.length - 1; i > 0; i--) {
            // Walking from the end copies each entry before it can be overwritten, and the old
            // value of slot 15 is lost.
            memories[i] = memories[i - 1];
        }

        memories[0] = formula;

        SharedPreferences.Editor editor = prefs.edit();

        for (int i = 0; i < values.length; i++) {
            editor.putString(values[i], memories[i]);
        }

        // apply updates the in-memory preferences at once and writes to disk in the background,
        // reporting no result.
        editor.apply();
    }
}
