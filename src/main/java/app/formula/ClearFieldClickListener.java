package app.formula;

import android.view.View;

public final class ClearFieldClickListener implements View.OnClickListener {

    public final int index;
    public final AverageAccelerationFragment owner;

    public ClearFieldClickListener(AverageAccelerationFragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        switch (index) {
            case 0:
                owner.speedInput.setText("");
                owner.speedInput.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
                break;
            case 1:
                owner.timeInput.setText("");
                owner.timeInput.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
                break;
            default:
                owner.accelerationInput.setText("");
                owner.accelerationInput.requestFocus();
                owner.showResult(null);
                owner.clearErrors();
        }
    }
}
