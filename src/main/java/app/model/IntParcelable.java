/*
 * Wraps one int so it can pass through an Android Parcel, written by writeToParcel and read back
 * by the Parcel constructor.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A {@link Parcelable} wrapper for a single int.
 */
public final class IntParcelable implements Parcelable {
    public static final Creator<IntParcelable> CREATOR = new androidx.activity.result.ModelCreator(13);
    public final int value;

    public IntParcelable(int value) {
        this.value = value;
    }

    /**
     * Zero flags, as no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.value);
    }

    public IntParcelable(Parcel in) {
        this.value = in.readInt();
    }
}
