/*
 * Handles dialog button and list clicks for several dialogs: the type code picks the action, and
 * target holds the object it acts on. Type 0 passes a formula mode choice to the fragment in the
 * formula container, 1 saves a chosen language and recreates the main activity, 2 leaves a quiz
 * for its home screen, 3 stores changed constant choices from the settings spinners, 4 records a
 * list position, 5 runs an action, and any other type opens a web page with a support dialog's
 * context.
 */
package app.clip;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.DialogFragment;

import adtools.DialogAction;
import adtools.SupportDialog;
import adtools.UriLauncher;
import fragments.QuizHomeFragment;
import app.listener.ModeChangeListener;
import runtime.AdRuntime;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;
import br.com.seldemex.android.apps.physicscalc.activities.MainActivity;
import br.com.seldemex.android.apps.physicscalc.activities.QuizActivity;

import java.util.concurrent.atomic.AtomicInteger;

public final class DialogClickListener implements DialogInterface.OnClickListener {

  public final int type;
  /**
   * Its runtime type must match type: FormulaSelectDialog for 0, LanguageDialog for 1,
   * QuitSimulatedDialog for 2, SettingsDialog for 3, AtomicInteger for 4, DialogAction for 5 and
   * SupportDialog otherwise; a mismatch throws ClassCastException in onClick.
   */
  public final Object target;

  public DialogClickListener(int type, Object target) {
    this.type = type;
    this.target = target;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int position) {
    switch (type) {
      case 0:
        FormulaSelectDialog dialog = (FormulaSelectDialog) target;
        androidx.fragment.app.Fragment fragment = ((FormulaActivity) dialog.listener).getSupportFragmentManager()
            .findFragmentById(R.id.frg_formula_container_view);
        // The fragment in the container, when present, must implement ModeChangeListener; position
        // is the clicked row index, so picking the second row passes 1.
        if (fragment != null) {
          ((ModeChangeListener) fragment).onModeChanged(position);
        }
        dialogInterface.dismiss();
        break;
      case 1:
        LanguageDialog languageDialog = (LanguageDialog) target;
        // An empty language skips saving and recreating, but the dialog is still dismissed below.
        if (!languageDialog.language.isEmpty()) {
          SharedPreferences sharedPreferences = languageDialog.context.getSharedPreferences(
              "prefs_physics_calc",
              Context.MODE_PRIVATE
          );
          String language = languageDialog.language;
          SharedPreferences.Editor editor = sharedPreferences.edit();
          editor.putString("settings_locale", language);
          // apply updates the in-memory preferences at once and writes to disk in the background,
          // so the value is already there when recreate runs.
          editor.apply();
          MainActivity activity = (MainActivity) languageDialog.listener;
          fragment = activity.getSupportFragmentManager().findFragmentByTag("tag_dialog_locale");
          if (fragment != null) {
            ((DialogFragment) fragment).dismiss();
          }
          // The tagged locale dialog is dismissed first, so recreate rebuilds the activity without
          // it.
          activity.recreate();
        }
        dialogInterface.dismiss();
        break;
      case 2:
        QuizActivity quizActivity = (QuizActivity) ((QuitSimulatedDialog) target).listener;
        fragment = quizActivity.getSupportFragmentManager().findFragmentByTag("tag_quiz_reward_exchange");
        if (fragment != null) {
          ((DialogFragment) fragment).dismiss();
        }
        // The full-screen ad is shown only when one is present; showResultDialog is then cleared
        // before the home fragment replaces the quiz screen.
        if (quizActivity.fullScreenAd != null) {
          quizActivity.fullScreenAd.show(quizActivity);
        }
        quizActivity.showResultDialog = false;
        FragmentManager fm;
        fm = quizActivity.getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction ft;
        ft = fm.beginTransaction();
        ft.replace(R.id.frg_quiz_container_view, new QuizHomeFragment());
        ft.commit();
        dialogInterface.dismiss();
        break;
      case 3:
        SettingsDialog d = (SettingsDialog) target;
        // Each constant is written only when its spinner differs from the stored index field; for
        // example, pi moved from index 0 to 1 stores 1 under settings_constant_pi, and unchanged
        // spinners write nothing.
        if (d.speedOfLightIndex != d.speedOfLightSpinner.getSelectedItemPosition()) {
          int selected = d.speedOfLightSpinner.getSelectedItemPosition();
          SharedPreferences.Editor settingsEditor = ((SharedPreferences) d.settings.preferences).edit();
          settingsEditor.putInt("settings_constant_speed_light_vacuum", selected);
          settingsEditor.apply();
        }
        if (d.electronChargeIndex != d.electronChargeSpinner.getSelectedItemPosition()) {
          int selected = d.electronChargeSpinner.getSelectedItemPosition();
          SharedPreferences.Editor settingsEditor = ((SharedPreferences) d.settings.preferences).edit();
          settingsEditor.putInt("settings_constant_electron_charge", selected);
          settingsEditor.apply();
        }
        if (d.gravitationalIndex != d.gravitationalSpinner.getSelectedItemPosition()) {
          int selected = d.gravitationalSpinner.getSelectedItemPosition();
          SharedPreferences.Editor settingsEditor = ((SharedPreferences) d.settings.preferences).edit();
          settingsEditor.putInt("settings_constant_gravitational_universal", selected);
          settingsEditor.apply();
        }
        if (d.coulombIndex != d.coulombSpinner.getSelectedItemPosition()) {
          int selected = d.coulombSpinner.getSelectedItemPosition();
          SharedPreferences.Editor settingsEditor = ((SharedPreferences) d.settings.preferences).edit();
          settingsEditor.putInt("settings_constant_coulomb", selected);
          settingsEditor.apply();
        }
        if (d.piIndex != d.piSpinner.getSelectedItemPosition()) {
          int selected = d.piSpinner.getSelectedItemPosition();
          SharedPreferences.Editor settingsEditor = ((SharedPreferences) d.settings.preferences).edit();
          settingsEditor.putInt("settings_constant_pi", selected);
          settingsEditor.apply();
        }
        dialogInterface.dismiss();
        break;
      case 4:
        AtomicInteger state = (AtomicInteger) target;
        // Only records the clicked position; no dismiss is called in this branch.
        state.set(position);
        break;
      case 5:
        ((DialogAction) target).run();
        break;
      default:
        // The runtime's launcher is read before the static open call.
        UriLauncher launcher = AdRuntime.instance.uriLauncher;
        String urlConsent =
            "https://support.google.com/dfp_premium/answer/7160685#push";
        UriLauncher.open(
            ((SupportDialog) target).context,
            Uri.parse(urlConsent)
        );
        break;
    }
  }
}
