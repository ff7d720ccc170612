/*
 * Clears one input field of a HeatLatentFragment when its clear icon is clicked, picking the field
 * by the index given at construction. For every index it empties the field, focuses it, blanks the
 * shown result with showResult(null) and then clears all validation errors.
 */
package app.physics.formula;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

public final class ClearFieldClickListener2 implements View.OnClickListener {
    public final int index;
    public final HeatLatentFragment fragment;

    public ClearFieldClickListener2(HeatLatentFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Index 0 selects the energy field and 1 the mass field. Any other value, including a
        // negative one, falls to the latent field.
        switch (index) {
            case 0: {
                TextInputEditText energyInput = fragment.energyInput;
                energyInput.setText("");
                energyInput.requestFocus();
                fragment.showResult(null);
                fragment.clearErrors();
                return;
            }
            case 1: {
                TextInputEditText massInput = fragment.massInput;
                massInput.setText("");
                massInput.requestFocus();
                fragment.showResult(null);
                fragment.clearErrors();
                return;
            }
            default: {
                TextInputEditText latentInput = fragment.latentInput;
                latentInput.setText("");
                latentInput.requestFocus();
                fragment.showResult(null);
                fragment.clearErrors();
                return;
            }
        }
    }
}
