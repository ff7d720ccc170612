package app.db;

import sqlite.Program;

/**
 * Works on a database program and has a name.
 */
public interface DatabaseListener {
  /**
   * @return name of this listener.
   */
  String getName();

  /**
   * Handles the given program.
   * @param db program to handle.
   */
  void handle(Program db);
}
