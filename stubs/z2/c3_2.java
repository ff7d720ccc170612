// Stand-in for a Play-services connection status read by app.model.ConnectionState.
package z2;

public final class c3_2 {

    public boolean l;
    public boolean q;
    public boolean p;
    public int n;
    public int k;
}
