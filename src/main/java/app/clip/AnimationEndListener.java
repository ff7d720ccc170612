/*
 * Runs the follow-up step of an animated button press once its animation ends, with the action
 * code passed in choosing the step. Each branch first calls the adapter's own onAnimationEnd and
 * then works on the owning ItemClickListener's dialog fragment: 0 recalculates, 1 replaces the
 * dialog with a CalcSelectDialog, and any other code copies the result.
 */
package app.clip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.base.CalculatorFragment;

import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

public final class AnimationEndListener extends AnimatorListenerAdapter {

  public final int action;
  public final ItemClickListener owner;

  public AnimationEndListener(ItemClickListener owner, int action) {
    this.action = action;
    this.owner = owner;
  }

  @Override
  public final void onAnimationEnd(Animator animation) {
    switch (action) {
      case 0:
        super.onAnimationEnd(animation);
        owner.fragment.calculate();
        break;
      case 1:
        super.onAnimationEnd(animation);
        AuxiliaryCalcDialog fragment = owner.fragment;
        // The host is reached through fragment.listener, which must be a FormulaActivity or this
        // cast throws ClassCastException.
        androidx.fragment.app.FragmentActivity activity = (FormulaActivity) fragment.listener;
        new CalcSelectDialog().show(activity.getSupportFragmentManager(), null);
        // The selector is shown from the activity's fragment manager first, and only then is this
        // dialog dismissed.
        fragment.dismiss();
        break;
      default:
        super.onAnimationEnd(animation);
        CalculatorFragment.copyResultToClipboard(
            owner.fragment.context,
            owner.fragment.answerView,
            owner.fragment.result
        );
        break;
    }
  }
}
