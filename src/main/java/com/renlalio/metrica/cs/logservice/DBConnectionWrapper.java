package com.renlalio.metrica.cs.logservice;

import com.renlalio.metrica.cs.util.MetricaSystemException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Map;

/**
 * Opens the JDBC connection to the log database.
 */

public class DBConnectionWrapper {

  /**
   * The URL comes from the properties map when one is given, else from the property service in the
   * log service's context tree; a missing URL throws CannotFindPropertyException.
   */
  public static Connection getDBConnection(Map properties) {
    String url = null;
    if (properties == null) {
      url = PropertyServiceWrapper.findPropertyValue(LoggerImpl.getLogServiceContext(),
                                                     LoggerJDBCImpl.getURLPropertyName());
    }
    else {
      url = LoggerImpl.getPropertyValueFromProperties(LoggerJDBCImpl.getURLPropertyName(), properties);
      if (url == null) {
        throw new CannotFindPropertyException(LoggerJDBCImpl.getURLPropertyName());
      }
    }
    try {
      return DriverManager.getConnection(url);
    }
    catch (SQLException sqlException) {
      throw new MetricaSystemException("Cannot connect to the log database [" + url + "]",
                                       sqlException);
    }
  }

}
