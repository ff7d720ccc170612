package app.db;

/** An open helper factory used to open or create a database. */
public interface OpenHelperFactory {
  /** Creates an {@link OpenHelper} for the given configuration. */
  OpenHelper create(DatabaseConfig configuration);
}
