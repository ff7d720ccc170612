/*
 * Click handler that asks a PositionFormulaFragment to clear one of its inputs through clearField.
 * The unit value set at construction picks the field: 0 is the first position, 1 the second
 * position, 2 the speed, and any other value the time.
 */
package app.formula;

import android.view.View;

public final class ErrorUnitClickListener implements View.OnClickListener {

        public final PositionFormulaFragment owner;

        public final int unit;

        public ErrorUnitClickListener(PositionFormulaFragment owner, int unit) {

            this.unit = unit;
            this.owner = owner;
        }

        @Override
        public final void onClick(View view) {

            PositionFormulaFragment frag = owner;

            switch (unit) {
                case 0:
                    frag.clearField(frag.position1Input);
                    break;

                case 1:
                    frag.clearField(frag.position2Input);
                    break;

                case 2:
                    frag.clearField(frag.speed1Input);
                    break;

                default:
                    frag.clearField(frag.time1Input);
                    break;
            }
        }
    }
