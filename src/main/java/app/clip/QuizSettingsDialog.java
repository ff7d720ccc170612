/*
 * Lets the user toggle quiz sound and vibration in an AlertDialog with a Back button.
 * onCreateDialog inflates the settings layout through the host QuizActivity and reads the two
 * flags from the SharedPreferences held by AppSettings. It checks the switches to match and then
 * attaches switchListener, a CheckedChangeListener holding this dialog, to both. onCreateView only
 * keeps the layout's R.id.scv_settings group in container, which serves as the inflation root, and
 * returns null so the AlertDialog's content is used.
 */
package app.clip;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.QuizActivity;

import listener.CheckedChangeListener;

import f2.AppSettings;

public class QuizSettingsDialog extends DialogFragment {

    public static final int DEFAULT_ID = 0;

    public ViewGroup container;

    public AppSettings preferences;

    public Context context;

    public SwitchCompat soundSwitch;
    public SwitchCompat vibratorSwitch;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        ViewGroup scrollView;

        rootView = inflater.inflate(R.layout.dialog_quiz_settings, container, false);
        scrollView = (ViewGroup) rootView.findViewById(R.id.scv_settings);
        this.container = scrollView;
        return null;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context;
        AlertDialog.Builder builder;
        View customView;

        // The context saved in onAttach must be a QuizActivity, or the inflater cast below throws.
        context = this.context;
        builder = new AlertDialog.Builder(context, R.style.DialogStyle);
        customView = ((QuizActivity) context).getLayoutInflater()
                .inflate(R.layout.dialog_quiz_settings, container);
        soundSwitch = customView.findViewById(R.id.swt_sound);
        vibratorSwitch = customView.findViewById(R.id.swt_vibrator);
        preferences = new AppSettings(context, Context.MODE_PRIVATE);
        boolean soundActive = true;
        // A missing key reads as true, so both features start on until the user turns them off.
        try {
            soundActive = ((SharedPreferences) preferences.preferences).getBoolean("transitbr_settings_sound", true);
        } catch (ClassCastException e) {
            // a value of another type is stored; keep the default
        }
        soundSwitch.setChecked(soundActive);
        boolean vibratorActive = true;
        try {
            vibratorActive = ((SharedPreferences) preferences.preferences).getBoolean("transitbr_settings_vibrator", true);
        } catch (ClassCastException e) {
            // a value of another type is stored; keep the default
        }
        vibratorSwitch.setChecked(vibratorActive);
        // The listeners are attached only after setChecked, so applying the state loaded from
        // preferences does not fire switchListener.
        soundSwitch.setOnCheckedChangeListener(switchListener);
        vibratorSwitch.setOnCheckedChangeListener(switchListener);
        builder.setView(customView);
        builder.setNegativeButton(getResources().getString(R.string.system_back), new CancelClickListener(7));
        return builder.create();
    }

    /**
     * Shared by both switches. It receives this dialog, whose soundSwitch and vibratorSwitch
     * fields are already set before the listener is attached to them.
     */
    public final CheckedChangeListener switchListener = new CheckedChangeListener(3, this);
}
