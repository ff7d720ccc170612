// Stand-in for the shrunk name of androidx.fragment.app.BackStackRecord (a FragmentTransaction): wraps a real transaction of the manager and hands each member on to it.
package androidx.fragment.app;

public class a_2 {

    public final FragmentTransaction transaction;

    public a_2(n0_2 manager) {
        this.transaction = manager.manager.beginTransaction();
    }

    // FragmentTransaction.replace
    public void k(int containerViewId, Fragment fragment) {
        transaction.replace(containerViewId, fragment);
    }

    // FragmentTransaction.commit, or commitAllowingStateLoss
    public int d(boolean allowStateLoss) {
        return allowStateLoss ? transaction.commitAllowingStateLoss() : transaction.commit();
    }
}
