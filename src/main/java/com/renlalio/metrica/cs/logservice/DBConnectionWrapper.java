package com.renlalio.metrica.cs.logservice;

import java.sql.Connection;
import java.util.Map;

/**
 * Placeholder that does not create a connection; always returns null.
 */

public class DBConnectionWrapper {

  /**
   * The properties map is ignored and null is returned, so callers must handle a null connection.
   */
  public static Connection getDBConnection(Map properties) {
    return null;
  }

}
