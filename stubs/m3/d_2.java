// Stand-in for Play services' Feature (com.google.android.gms.common.Feature).
package m3;

public final class d_2 {

    public final String name;
    public final long version;

    public d_2(String name, long version) {
        this.name = name;
        this.version = version;
    }
}
