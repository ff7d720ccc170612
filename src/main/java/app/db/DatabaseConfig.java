package app.db;

import android.content.Context;

import androidx.appcompat.widget.c0_2;

/**
 * Configuration used to create an {@link OpenHelper}.
 */
public final class DatabaseConfig {

  /** Context to use to open or create the database. */
  public final Context context;

  /** Name of the database. */
  public String name;

  /** Callback handed to the open helper. */
  public c0_2 callback;

  /**
   * Stored as given and not read here. context is final, while name and callback can be reassigned
   * after construction.
   */
  public boolean allowDataLoss;

  /** Create a new DatabaseConfig. */
  public DatabaseConfig(
      Context context,
      String name,
      c0_2 callback,
      boolean allowDataLoss
      ) {
    this.context = context;
    this.name = name;
    this.callback = callback;
    this.allowDataLoss = allowDataLoss;
  }

}
