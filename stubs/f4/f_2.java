// Stand-in for Play services' TaskCompletionSource (com.google.android.gms.tasks.TaskCompletionSource).
package f4;

public final class f_2 {

    public final m_2 a = new m_2();

    /** Ends the task with a result. */
    public final void b(Object result) {
        // A second end overwrites here, where the real source throws.
        a.result = result;
        a.complete = true;
    }

    /** Ends the task with an error. */
    public final void c(Exception error) {
        a.exception = error;
        a.complete = true;
    }
}
