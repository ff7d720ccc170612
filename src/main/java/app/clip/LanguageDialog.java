/*
 * Shows a single-choice list of languages with the saved language pre-checked, plus OK and Cancel
 * buttons. onAttach requires the host to implement OnLanguageDialogListener and keeps it as both
 * listener and context. onCreateDialog then loads the saved language code through AppSettings,
 * maps it to a list position and builds the AlertDialog. Row taps, OK and Cancel go to the three
 * listener objects created with the fragment, and the first two of them receive this dialog.
 */
package app.clip;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import br.com.seldemex.android.apps.physicscalc.R;

import f2.AppSettings;

public class LanguageDialog extends DialogFragment {

    public static final int DEFAULT_ID = 0;

    public Context context;

    public String language = "";

    public int selectedIndex = 0;

    public OnLanguageDialogListener listener;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // The context field is set only in this branch, and onCreateDialog needs it for both
        // AppSettings and the builder.
        if (context instanceof OnLanguageDialogListener) {
            listener = (OnLanguageDialogListener) context;
            this.context = context;
        } else {
            throw new RuntimeException(context + " Must implement OnLanguageDialogListener()!");
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        String language;

        language = new AppSettings(context, Context.MODE_PRIVATE).load();
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
        // Maps the saved code to its row in R.array.language_title_list, so the case values have
        // to follow that array's order. For example, "de" gives 6, which checks the seventh row.
        // Any code not listed here falls to row 0.
        switch (language) {
            case "ar": selectedIndex = 14; break;
            case "de": selectedIndex = 6; break;
            case "en": selectedIndex = 1; break;
            case "es": selectedIndex = 2; break;
            case "fr": selectedIndex = 4; break;
            case "it": selectedIndex = 5; break;
            case "in": selectedIndex = 8; break;
            case "ja": selectedIndex = 16; break;
            case "ko": selectedIndex = 17; break;
            case "pt": selectedIndex = 3; break;
            case "hi": selectedIndex = 11; break;
            case "ro": selectedIndex = 7; break;
            case "ru": selectedIndex = 9; break;
            case "zh": selectedIndex = 12; break;
            case "th": selectedIndex = 10; break;
            case "tl": selectedIndex = 15; break;
            case "tr": selectedIndex = 13; break;
            default: selectedIndex = 0; break;
        }
        int selected = selectedIndex;
        // single-choice list of languages with the current one checked
        builder.setSingleChoiceItems(builder.getContext().getResources().getTextArray(R.array.language_title_list),
                selected, languageListener);
        builder.setPositiveButton(getResources().getString(R.string.system_ok), okListener);
        builder.setNegativeButton(getResources().getString(R.string.system_cancel), cancelListener);
        return builder.create();
    }

    /**
     * These are field initializers, so they exist from construction, before onAttach supplies the
     * context.
     */
    public final LocaleClickListener languageListener = new LocaleClickListener(this);

    public final DialogClickListener okListener = new DialogClickListener(1, this);

    public final CancelClickListener cancelListener = new CancelClickListener(4);
}
