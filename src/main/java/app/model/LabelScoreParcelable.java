/*
 * Carries a String label and a double score through an Android Parcel, writing the label first and
 * reading it first again.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A {@link Parcelable} wrapper for a String and a double.
 */
public final class LabelScoreParcelable implements Parcelable {
    public static final Creator<LabelScoreParcelable> CREATOR = new androidx.activity.result.ModelCreator(17);
    public final String label;
    public final double score;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Changing this order requires the same change in the Parcel constructor, or the fields would
     * be read back mismatched.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.label);
        dest.writeDouble(this.score);
    }

    public LabelScoreParcelable(String label, double score) {
        this.label = label;
        this.score = score;
    }

    public LabelScoreParcelable(Parcel in) {
        this.label = in.readString();
        this.score = in.readDouble();
    }
}
