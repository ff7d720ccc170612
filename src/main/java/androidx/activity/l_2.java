package androidx.activity;

import android.os.Parcel;
import android.os.Parcelable;

// Parcel reads of API 33 and newer.
public final class l_2 {

    private l_2() {
    }

    // Reads a Parcelable with the typed call of API 33
    public static Parcelable f(Parcel in, ClassLoader loader) {
        return in.readParcelable(loader, Parcelable.class);
    }
}
