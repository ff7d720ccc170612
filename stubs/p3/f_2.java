// Stand-in for Play services' ConnectionCallbacks.
package p3;

public interface f_2 {
}
