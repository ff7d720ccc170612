package formula.ui;

import android.view.View;

public final class ParallelCapacitanceClearListener implements View.OnClickListener {

    public final ParallelCapacitanceFragment owner;

    public final int index;

    public ParallelCapacitanceClearListener(ParallelCapacitanceFragment instance,
                                            int index) {
        this.index = index;
        this.owner = instance;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                this.owner.input1.setText("");
                this.owner.input1.requestFocus();
                this.owner.showResult(null);
                this.owner.clearErrors();
                break;
            case 1:
                this.owner.input2.setText("");
                this.owner.input2.requestFocus();
                this.owner.showResult(null);
                this.owner.clearErrors();
                break;
            default:
                this.owner.input3.setText("");
                this.owner.input3.requestFocus();
                this.owner.showResult(null);
                this.owner.clearErrors();
                break;
        }
    }
}
