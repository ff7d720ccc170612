/*
 * Clears one of an ElasticForceFragment's three inputs when its end icon is tapped: position 0 is
 * the force field, 1 the elastic field, and any other value the length field. Each branch empties
 * the field, focuses it, blanks the answer and removes every field error.
 */
package app.formula;

import android.view.View;

public final class ElasticForceClearListener implements View.OnClickListener {
    public final int position;
    public final ElasticForceFragment fragment;

    public ElasticForceClearListener(ElasticForceFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        switch (position) {
            case 0:
                fragment.forceInput.setText("");
                fragment.forceInput.requestFocus();
                fragment.showResult(null);
                fragment.clearErrors();
                break;
            case 1:
                fragment.elasticInput.setText("");
                fragment.elasticInput.requestFocus();
                fragment.showResult(null);
                fragment.clearErrors();
                break;
            // Any position other than 0 and 1, negatives included, clears the length field.
            default:
                fragment.lengthInput.setText("");
                fragment.lengthInput.requestFocus();
                fragment.showResult(null);
                fragment.clearErrors();
                break;
        }
    }
}
