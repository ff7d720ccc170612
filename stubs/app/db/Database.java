// Stand-in for androidx.sqlite's SupportSQLiteDatabase, as app.db.OpenHelper names it.
package app.db;

public interface Database {
}
