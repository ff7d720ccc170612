// Stand-in for Play services' Api.AbstractClientBuilder: builds the client of an API.
package n3;

import android.content.Context;
import android.os.Looper;

import o3.c_2;
import o3.h_2;

import p3.i_2;

public abstract class ClientBuilder {

    public abstract i_2 a(Context context, Looper looper, c_2 clientSettings, Object options,
            p3.f_2 connectionCallbacks, h_2 onConnectionFailedListener);
}
