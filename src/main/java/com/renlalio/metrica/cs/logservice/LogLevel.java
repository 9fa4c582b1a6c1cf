/*
 * Fixed set of log levels, each pairing a short code with its name. Instances exist only as the
 * seven constants built through the private constructor, and the static lookups map a code or an
 * exact name back to those same objects. equals and hashCode depend only on the code, so levels
 * work as set elements, as in getAll.
 */
package com.renlalio.metrica.cs.logservice;

import com.renlalio.metrica.cs.util.MetricaSystemException;

import java.util.HashSet;
import java.util.Set;

public class LogLevel {

  /**
   * Codes run from 6 for DEBUG down to 0 for OFF. Each code must be unique, because both lookup
   * and equality go by code.
   */
  private static final short DEBUG_LOG_LEVEL_CODE = 6;
  private static final short INFO_LOG_LEVEL_CODE = 5;
  private static final short WARNING_LOG_LEVEL_CODE = 4;
  private static final short ERROR_LOG_LEVEL_CODE = 3;
  private static final short FATAL_LOG_LEVEL_CODE = 2;
  private static final short AUDIT_LOG_LEVEL_CODE = 1;
  private static final short OFF_LOG_LEVEL_CODE = 0;

  /**
   * Name of the property that holds the configured level, returned by getPropertyName.
   */
  private static final String PROPERTY_SERVICE_PROPERTY_NAME =
      "logservice_logLevel";

  public final static LogLevel DEBUG = new LogLevel(DEBUG_LOG_LEVEL_CODE, "DEBUG");
  public final static LogLevel INFO = new LogLevel(INFO_LOG_LEVEL_CODE, "INFO");
  public final static LogLevel WARNING = new LogLevel(WARNING_LOG_LEVEL_CODE, "WARNING");
  public final static LogLevel ERROR = new LogLevel(ERROR_LOG_LEVEL_CODE, "ERROR");
  public final static LogLevel FATAL = new LogLevel(FATAL_LOG_LEVEL_CODE, "FATAL");
  public final static LogLevel AUDIT = new LogLevel(AUDIT_LOG_LEVEL_CODE, "AUDIT");
  public final static LogLevel OFF = new LogLevel(OFF_LOG_LEVEL_CODE, "OFF");

  public static Set getAll() {
    // Builds a new set on each call, so callers can change it without affecting later calls.
    Set logLevels = new HashSet();

    logLevels.add(DEBUG);
    logLevels.add(INFO);
    logLevels.add(WARNING);
    logLevels.add(ERROR);
    logLevels.add(FATAL);
    logLevels.add(AUDIT);
    logLevels.add(OFF);

    return logLevels;
  }

  public static LogLevel getLogLevelFromShort(short logLevelShort) throws
      MetricaSystemException {
    // Case labels need compile-time constants, which the static final short codes provide. A code
    // outside 0 to 6, such as 7, throws.
    switch (logLevelShort) {
      case DEBUG_LOG_LEVEL_CODE:
        return LogLevel.DEBUG;
      case INFO_LOG_LEVEL_CODE:
        return LogLevel.INFO;
      case WARNING_LOG_LEVEL_CODE:
        return LogLevel.WARNING;
      case ERROR_LOG_LEVEL_CODE:
        return LogLevel.ERROR;
      case FATAL_LOG_LEVEL_CODE:
        return LogLevel.FATAL;
      case AUDIT_LOG_LEVEL_CODE:
        return LogLevel.AUDIT;
      case OFF_LOG_LEVEL_CODE:
        return LogLevel.OFF;
      default:
        throw new MetricaSystemException("Cannot convert short [" +
                                         logLevelShort + "] to a logLevel");
    }
  }

  public static LogLevel getLogLevelFromString(String logLevelString) {
    // A missing value falls back to DEBUG. Matching is exact and case-sensitive, so "info" throws
    // rather than returning INFO.
    if (null == logLevelString) {
      return LogLevel.DEBUG;
    }
    else if (logLevelString.equals("DEBUG")) {
      return DEBUG;
    }
    else if (logLevelString.equals("INFO")) {
      return INFO;
    }
    else if (logLevelString.equals("WARNING")) {
      return WARNING;
    }
    else if (logLevelString.equals("ERROR")) {
      return ERROR;
    }
    else if (logLevelString.equals("FATAL")) {
      return FATAL;
    }
    else if (logLevelString.equals("AUDIT")) {
      return AUDIT;
    }
    else if (logLevelString.equals("OFF")) {
      return OFF;
    }
    else {
      throw new MetricaSystemException("Cannot convert string [" +
                                       logLevelString + "] to a logLevel");
    }
  }

  private final short _code;
  private final String _logLevelString;

  private LogLevel(short code, String logLevelString) {
    _code = code;
    _logLevelString = logLevelString;
  }

  public static String getPropertyName() {
    return PROPERTY_SERVICE_PROPERTY_NAME;
  }

  public short toShort() {
    return _code;
  }

  public String toString() {
    return _logLevelString;
  }

  public boolean equals(Object object) {
    if (object == null) {
      return false;
    }
    if (!(object instanceof LogLevel)) {
      return false;
    }
    // Different instances with equal codes still compare equal in the check below.
    if (object == this) {
      return true;
    }

    LogLevel logLevel = (LogLevel) object;

    return logLevel.toShort() == this._code;
  }

  public int hashCode() {
    final short ARBITRARY_NUMBER = 17;
    final short ODD_PRIME_NUMBER = 37;

    int result = ARBITRARY_NUMBER;
    // The result is 17 times 37 plus the code, so INFO with code 5 hashes to 634. Equal codes give
    // equal hashes, which keeps this consistent with equals.
    result = ODD_PRIME_NUMBER * result + _code;
    return result;
  }
}
