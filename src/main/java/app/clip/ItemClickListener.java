/*
 * Handles clicks for an auxiliary calculator dialog, with the type choosing the job. Type 0 maps
 * the clicked view id to its button and plays a click animation, and AnimationEndListener does the
 * real step once the animation ends. Types 1 to 3 clear the x, y or z input together with its
 * value, and any other type clears the angle input.
 */
package app.clip;

import android.view.View;

import app.util.ViewUtils;

import br.com.seldemex.android.apps.physicscalc.R;

public final class ItemClickListener implements View.OnClickListener {

  public final AuxiliaryCalcDialog fragment;
  public final int type;

  public ItemClickListener(AuxiliaryCalcDialog fragment, int type) {
    this.type = type;
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View v) {
    switch (type) {
      case 0:
        // A view with none of the three ids is ignored; calc maps to action 0, equation to 1 and
        // copy to 2, matching AnimationEndListener's branches.
        if (v.getId() == R.id.btn_calc) {
          ViewUtils.animateClick(fragment.calcButton,
              new AnimationEndListener(this, 0));
        } else if (v.getId() == R.id.imb_equation) {
          ViewUtils.animateClick(fragment.equationButton,
              new AnimationEndListener(this, 1));
        } else if (v.getId() == R.id.imb_copy) {
          ViewUtils.animateClick(fragment.copyButton,
              new AnimationEndListener(this, 2));
        }
        break;
      case 1:
        // The stored value and the result are zeroed along with the text, so a later calculation
        // cannot reuse the old number.
        fragment.xValue = 0.0;
        fragment.result = 0.0;
        fragment.xInput.setText("");
        fragment.showResult(null);
        fragment.clearErrors();
        fragment.xInput.requestFocus();
        break;
      case 2:
        fragment.yValue = 0.0;
        fragment.result = 0.0;
        fragment.yInput.setText("");
        fragment.showResult(null);
        fragment.clearErrors();
        fragment.yInput.requestFocus();
        break;
      case 3:
        fragment.zValue = 0.0;
        fragment.result = 0.0;
        fragment.zInput.setText("");
        fragment.showResult(null);
        fragment.clearErrors();
        fragment.zInput.requestFocus();
        break;
      default:
        // Unlike the other branches this one resets no value field; only the result, the text, the
        // shown result and the errors are cleared before focus returns to the angle input.
        fragment.result = 0.0;
        fragment.angleInput.setText("");
        fragment.showResult(null);
        fragment.clearErrors();
        fragment.angleInput.requestFocus();
        break;
    }
  }
}
