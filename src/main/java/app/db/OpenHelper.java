package app.db;

import java.io.Closeable;

/** Open helper for database connections. */
public interface OpenHelper extends Closeable {
  /** @return The name of the database file that will be used by this helper. */
  String getDatabaseName();

  /** Enables or disables WAL for the database connection */
  void setWriteAheadLoggingEnabled(boolean enabled);

  /** @return a connection to the database. */
  Database getDatabase();
}
