// Stand-in for the shrunk name of androidx.fragment.app.FragmentManager: wraps the real manager and hands each member on to it.
package androidx.fragment.app;

public class n0_2 {

    public final FragmentManager manager;

    public n0_2(FragmentManager manager) {
        this.manager = manager;
    }

    // FragmentManager.findFragmentById
    public s_2 C(int id) {
        return (s_2) manager.findFragmentById(id);
    }

    // FragmentManager.findFragmentByTag
    public s_2 D(String tag) {
        return (s_2) manager.findFragmentByTag(tag);
    }
}
