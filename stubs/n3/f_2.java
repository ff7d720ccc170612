// Stand-in for Play services' GoogleApi (com.google.android.gms.common.api.GoogleApi): runs a
// call on a client of its API, bound to the stand-in service, and returns the call's task.
package n3;

import android.content.Context;
import android.os.Looper;

import androidx.activity.result.d_2;

import f4.m_2;

import o3.TaskApiCall;
import o3.c_2;

import p3.i_2;

public class f_2 {

    public final Context context;
    public final d_2 api;
    public final Object options;

    public f_2(Context context, d_2 api, Object options, e_2 settings) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.api = api;
        this.options = options;
    }

    /** Runs the call (method 2: a best-effort write) and returns its task. */
    public final m_2 c(int method, TaskApiCall call) {
        // Builds a new client each call and runs it synchronously, unlike GoogleApi.
        i_2 client = api.clientBuilder.a(context, Looper.getMainLooper(), new c_2(), options, null, null);
        f4.f_2 source = new f4.f_2();
        call.execute(client, source);
        return source.a;
    }
}
