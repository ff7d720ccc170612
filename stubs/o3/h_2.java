// Stand-in for Play services' OnConnectionFailedListener.
package o3;

public interface h_2 {
}
