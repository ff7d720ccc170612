// Stand-in for Google Mobile Ads' client singleton, whose c reads the ads flags.
package z2;

public final class q_2 {

    public static final q_2 d = new q_2();

    public final FlagReader c = new FlagReader();
}
