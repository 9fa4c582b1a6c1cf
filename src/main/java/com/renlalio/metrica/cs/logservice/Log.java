/*
 * Exposes each LogLevel code as an int constant, for example DEBUG is 6 and AUDIT is 1, for
 * callers that work with plain ints.
 */
package com.renlalio.metrica.cs.logservice;

/**
 * Integer codes of the log levels.
 */
public class Log {

  public final static int DEBUG = LogLevel.DEBUG.toShort();
  public final static int AUDIT = LogLevel.AUDIT.toShort();
  public final static int ERROR = LogLevel.ERROR.toShort();
  public final static int FATAL = LogLevel.FATAL.toShort();
  public final static int INFO = LogLevel.INFO.toShort();
  public final static int WARNING = LogLevel.WARNING.toShort();

  private Log() {
  }

}
