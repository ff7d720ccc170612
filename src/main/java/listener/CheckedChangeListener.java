package listener;

import android.widget.CompoundButton;

import app.clip.QuizSettingsDialog;

/**
 * Holds a kind selector and a target object, and keeps the state of a switch, by kind.
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final int kind;
    public final Object target;

    public CheckedChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Only kind 3 saves anything; every other kind ignores the switch's change.
        switch (kind) {
            case 3: {
                // The quiz's sound and vibration switches
                QuizSettingsDialog dialog = (QuizSettingsDialog) target;
                // Any switch other than the sound one is saved under the vibration key.
                String key = (button == dialog.soundSwitch) ? "transitbr_settings_sound" : "transitbr_settings_vibrator";
                // apply() writes in the background without blocking the click.
                dialog.preferences.preferences.edit().putBoolean(key, isChecked).apply();
                break;
            }
            default:
                break;
        }
    }
}
