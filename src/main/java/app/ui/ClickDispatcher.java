/*
 * A single click listener class reused for many views, where kind picks the action and target is
 * cast to the type that action expects; a mismatched target throws ClassCastException. Actions
 * include opening the app store from banner areas, showing or dismissing dialogs, playing the
 * reward highlight, leaving the quiz through back navigation, and clearing or toggling text
 * fields. Kind 10 and any value not listed run the password toggle.
 */
package app.ui;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import app.base.QuizQuestionFragment;
import app.base.QuizResultFragment;
import app.base.QuizRewardFragment;
import app.clip.CalcSelectDialog;
import app.clip.QuizSolutionDialog;
import app.physics.formula.ThermalConversionFragment;

import br.com.seldemex.android.apps.physicscalc.activities.BaseActivity;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;
import br.com.seldemex.android.apps.physicscalc.activities.QuizActivity;

import com.google.android.material.textfield.TextInputEditText;

import app.util.ViewUtils;

import textfield.ClearTextDelegate;
import textfield.DropdownMenuDelegate;
import textfield.PasswordToggleDelegate;

public final class ClickDispatcher implements View.OnClickListener {

    static final int KIND_BANNER_CONTAINER_CLICK  = 0;
    static final int KIND_FALLBACK_BANNER_CLICK   = 1;
    static final int KIND_CALC_SELECT_DIALOG      = 2;
    static final int KIND_CLOSE_DIALOG            = 3;
    static final int KIND_REWARD_HIGHLIGHT        = 4;
    static final int KIND_QUIZ_ACTIVITY_FINISH_A  = 5;
    static final int KIND_QUIZ_ACTIVITY_FINISH_B  = 6;
    static final int KIND_THERMAL_CLEAR_BTN       = 7;
    static final int KIND_CLEAR_BTN               = 8;
    static final int KIND_DROPDOWN_TOGGLE         = 9;
    static final int KIND_PASSWORD_TOGGLE         = 10;

    public final int kind;
    public final Object target;

    public ClickDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case KIND_BANNER_CONTAINER_CLICK: {
                BaseActivity activity = (BaseActivity) target;
                // The two banner kinds differ only in the target: the activity itself here, or the
                // activity held by a BannerAdListener below.
                activity.openAppStore();
                break;
            }
            case KIND_FALLBACK_BANNER_CLICK: {
                BannerAdListener l = (BannerAdListener) target;
                l.activity.openAppStore();
                break;
            }
            case KIND_CALC_SELECT_DIALOG: {
                FormulaActivity activity = (FormulaActivity) target;
                // A new dialog instance is created on each click and shown with a null tag.
                new CalcSelectDialog().show(activity.getSupportFragmentManager(), null);
                break;
            }
            case KIND_CLOSE_DIALOG: {
                QuizSolutionDialog dialog = (QuizSolutionDialog) target;
                dialog.dismiss();
                break;
            }
            case KIND_REWARD_HIGHLIGHT: {
                QuizRewardFragment fragment = (QuizRewardFragment) target;
                // The running highlight is kept on the fragment in highlightAnimation.
                fragment.highlightAnimation = ViewUtils.playHighlight(fragment.rewardButton, fragment.highlightStyle);
                break;
            }
            case KIND_QUIZ_ACTIVITY_FINISH_A:
                ((QuizActivity)((QuizResultFragment) target).context).onBackPressed();
                break;
            case KIND_QUIZ_ACTIVITY_FINISH_B:
                ((QuizActivity)((QuizQuestionFragment) target).hostActivity).onBackPressed();
                break;
            case KIND_THERMAL_CLEAR_BTN: {
                ThermalConversionFragment fragment = (ThermalConversionFragment) target;
                TextInputEditText input = fragment.temperatureInput;
                // Empties the input and gives it focus, then clears both the result and the error
                // so no value from the old input stays on screen.
                input.setText("");
                input.requestFocus();
                fragment.showResult(null);
                fragment.hideError();
                break;
            }
            case KIND_CLEAR_BTN: {
                ClearTextDelegate holder = (ClearTextDelegate) target;
                // Does nothing when the delegate has no edit text; a null Editable is skipped, and
                // the icon is refreshed so it reflects the emptied field.
                if (holder.editText != null) {
                    Editable text = holder.editText.getText();
                    if (text != null) text.clear();
                    holder.refreshIconState();
                }
                break;
            }
            case KIND_DROPDOWN_TOGGLE: {
                DropdownMenuDelegate holder = (DropdownMenuDelegate) target;
                holder.toggleDropdown();
                break;
            }
            case KIND_PASSWORD_TOGGLE:
            default: {
                PasswordToggleDelegate holder = (PasswordToggleDelegate) target;
                if (holder.editText != null) {
                    // The selection end is read before the transformation changes and restored
                    // after, so the cursor keeps its position; -1, meaning no selection, is not
                    // restored.
                    int selEnd = holder.editText.getSelectionEnd();
                    boolean isMasked = holder.editText != null &&
                            holder.editText.getTransformationMethod() instanceof PasswordTransformationMethod;
                    // Masked text becomes plain (null transformation) and plain text becomes
                    // masked.
                    holder.editText.setTransformationMethod(isMasked
                            ? null : PasswordTransformationMethod.getInstance());
                    if (selEnd >= 0) holder.editText.setSelection(selEnd);
                    holder.refreshIconState();
                }
                break;
            }
        }
    }
}
