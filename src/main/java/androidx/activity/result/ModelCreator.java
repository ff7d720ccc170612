/*
 * Builds the app's Parcelable models back from a Parcel, with the model class picked by the kind
 * given to the constructor. Kinds 13 to 18 each map to one model, and any other kind falls back to
 * IdLabelParcelable. createFromParcel and newArray use the same mapping, so one creator always
 * yields objects and arrays of one class. For example, ModelCreator(17) reads a
 * LabelScoreParcelable and makes LabelScoreParcelable[] arrays.
 */
package androidx.activity.result;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.IdLabelParcelable;
import app.model.IdTextParcelable;
import app.model.IntParcelable;
import app.model.LabelScoreParcelable;
import app.model.QuizAnswer;
import app.model.QuizQuestion;
import app.model.StringPairParcelable;

// Creator of the app's Parcelable models, the model chosen by kind.
public final class ModelCreator implements Parcelable.Creator {

    public final int kind;

    public ModelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        // Each model reads its own fields from the parcel in its constructor, so the kind must
        // match the class that wrote the parcel, or the fields are read out of step.
        switch (this.kind) {
            case 13:
                return new IntParcelable(in);
            case 14:
                return new StringPairParcelable(in);
            case 15:
                return new IdTextParcelable(in);
            case 16:
                return new QuizAnswer(in);
            case 17:
                return new LabelScoreParcelable(in);
            case 18:
                return new QuizQuestion(in);
            default:
                return new IdLabelParcelable(in);
        }
    }

    /**
     * The array's element type must match what createFromParcel returns for this kind, or storing
     * the created objects in the array would fail.
     */
    @Override
    public final Object[] newArray(int size) {
        switch (this.kind) {
            case 13:
                return new IntParcelable[size];
            case 14:
                return new StringPairParcelable[size];
            case 15:
                return new IdTextParcelable[size];
            case 16:
                return new QuizAnswer[size];
            case 17:
                return new LabelScoreParcelable[size];
            case 18:
                return new QuizQuestion[size];
            default:
                return new IdLabelParcelable[size];
        }
    }
}
