// Stand-in for Google Mobile Ads' RequestConfiguration (com.google.android.gms.ads.RequestConfiguration).
package s2;

public final class p {

    /** Tag for child-directed treatment; -1 when unspecified. */
    public int a = -1;
    /** Tag for users under the age of consent; -1 when unspecified. */
    public int b = -1;
}
