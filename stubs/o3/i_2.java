// Stand-in for Play services' RemoteCall (com.google.android.gms.common.api.internal.RemoteCall).
package o3;

public interface i_2 {

    void m(p3.i_2 client, f4.f_2 source);
}
