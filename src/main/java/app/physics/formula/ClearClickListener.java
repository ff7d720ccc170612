package app.physics.formula;

import android.view.View;

public final class ClearClickListener
        implements View.OnClickListener {

    public final ThermodynamicsLaw1Fragment owner;
    @SuppressWarnings("FieldCanBeLocal")
    public final int index;

    public ClearClickListener(ThermodynamicsLaw1Fragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        switch (index) {
            case 0:
                owner.energy1Input.setText("");
                owner.energy1Input.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
                break;
            case 1:
                owner.energy2Input.setText("");
                owner.energy2Input.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
                break;
            default:
                owner.energy3Input.setText("");
                owner.energy3Input.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
                break;
        }
    }
}
