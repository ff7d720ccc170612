/*
 * Carries an int id and a String label across an Android Parcel: writeToParcel writes the id then
 * the label, and the Parcel constructor reads them back in that same order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A {@link Parcelable} wrapper for a String and an int.
 */
public final class IdLabelParcelable implements Parcelable {
    public static final Creator<IdLabelParcelable> CREATOR = new androidx.activity.result.ModelCreator(19);
    public final int id;
    public final String label;

    /**
     * Arguments arrive name first, but name becomes label and line becomes id.
     */
    public IdLabelParcelable(String name, int line) {
        this.id = line;
        this.label = name;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.label);
    }

    public IdLabelParcelable(Parcel in) {
        this.id = in.readInt();
        this.label = in.readString();
    }
}
