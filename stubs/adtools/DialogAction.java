// Stand-in for a Google Mobile Ads dialog button action.
package adtools;

public interface DialogAction {

    void run();
}
