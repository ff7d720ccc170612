// Stand-in for a Play-services service binder: accepts every call, as Play services is not here.
package p3;

import android.os.Binder;
import android.os.Parcel;

public final class ServiceBinder extends Binder {

    public ServiceBinder(String descriptor) {
        super(descriptor);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        return true;
    }
}
