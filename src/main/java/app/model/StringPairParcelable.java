/*
 * Carries two Strings through an Android Parcel; first is written and read before second.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A {@link Parcelable} wrapper for two Strings.
 */
public final class StringPairParcelable implements Parcelable {
    public static final Creator<StringPairParcelable> CREATOR = new androidx.activity.result.ModelCreator(14);
    public final String first;
    public final String second;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.first);
        dest.writeString(this.second);
    }

    public StringPairParcelable(String first, String second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Reads in the order writeToParcel wrote, so swapping either side alone would swap first and
     * second on the receiving end.
     */
    public StringPairParcelable(Parcel in) {
        this.first = in.readString();
        this.second = in.readString();
    }
}
