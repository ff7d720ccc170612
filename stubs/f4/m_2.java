// Stand-in for Play services' Task (com.google.android.gms.tasks.Task).
package f4;

public final class m_2 {

    public boolean complete;
    public Object result;
    public Exception exception;
}
