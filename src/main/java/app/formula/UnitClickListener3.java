package app.formula;

import android.view.View;

/**
 * Click handler that asks an AngularSpeedAverage2Fragment to clear one of its five inputs through
 * clearField. The index fixed at construction picks the field: 0 is the angular speed, 1 and 2 are
 * the two angles, 3 is the first time, and any other value is the second time.
 */
public final class UnitClickListener3 implements View.OnClickListener {

        public final AngularSpeedAverage2Fragment owner;

        public final int index;

        public UnitClickListener3(AngularSpeedAverage2Fragment owner, int index) {

            this.index = index;
            this.owner = owner;
        }

        @Override
        public final void onClick(View view) {

            AngularSpeedAverage2Fragment f = owner;

            switch (index) {

                case 0:
                    f.clearField(f.angularSpeed1Input);
                    break;

                case 1:
                    f.clearField(f.angle1Input);
                    break;

                case 2:
                    f.clearField(f.angle2Input);
                    break;

                case 3:
                    f.clearField(f.time1Input);
                    break;

                default:
                    f.clearField(f.time2Input);
                    break;
            }
        }
    }
