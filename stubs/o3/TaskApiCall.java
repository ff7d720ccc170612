// Stand-in for Play services' TaskApiCall (com.google.android.gms.common.api.internal.TaskApiCall):
// a call run on an API client, ending its task.
package o3;

import p3.i_2;

public interface TaskApiCall {

    void execute(i_2 client, f4.f_2 source);
}
