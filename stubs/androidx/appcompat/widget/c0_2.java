// Stand-in for androidx.sqlite's SupportSQLiteOpenHelper.Callback (shrunk name androidx.appcompat.widget.c0_2),
// as app.db.DatabaseConfig names it.
package androidx.appcompat.widget;

public abstract class c0_2 {
}
