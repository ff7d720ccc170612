/*
 * Carries an int id and a String text through an Android Parcel; the write and read methods must
 * keep the same order, int first, or the fields would be read back misaligned.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A {@link Parcelable} wrapper for an int and a String.
 */
public final class IdTextParcelable implements Parcelable {
    public static final Creator<IdTextParcelable> CREATOR = new androidx.activity.result.ModelCreator(15);
    public final int id;
    public final String text;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.text);
    }

    /**
     * The name argument becomes text and line becomes id.
     */
    public IdTextParcelable(String name, int line) {
        this.id = line;
        this.text = name;
    }

    public IdTextParcelable(Parcel in) {
        this.id = in.readInt();
        this.text = in.readString();
    }
}
