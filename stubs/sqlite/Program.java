// Stand-in for androidx.sqlite's SupportSQLiteProgram, as app.db.DatabaseListener names it.
package sqlite;

public interface Program {
}
