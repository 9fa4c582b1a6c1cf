/*
 * Holds one log record: row id, severity text, component name, time in epoch milliseconds, message
 * text and an optional exception text. Both constructors set every field, and only the message and
 * the exception can change afterward, through their setters. toString gives a one-line bracketed
 * summary in which null fields and a logtime of -1 read as "Not specified". The subclass
 * PreTranslationLogMessage reuses these protected fields and fills in the severity itself.
 */
package com.renlalio.metrica.cs.logservice.cmdlinetool;

import java.io.Serializable;

/**
 * The base class for a log message.
 */
public class LogMessage
implements Serializable {
  /**
   * Message ID in DB table
   */
  protected int _rowId = -1;

  /**
   * Severity of message. See constants in {@link Log} for severity
   * constants.
   */
  protected String _severity = null;

  /**
   * name of object/component
   */
  protected String _componentName = null;

  /**
   * Message
   */
  protected String _message = null;

  /**
   * Nested exception (optional)
   */
  protected String _exception = null;

  /**
   * Logging time
   */
  protected long _logtime = -1;

  /**
   * Constructor.
   *
   * @param severity
   * @param componentName
   * @param logtime
   * @param message
   */
  public LogMessage( int rowId,String severity,String componentName,long logtime,String message ) {
    // Delegates with a null exception, so toString leaves the exception part out.
    this( rowId,severity, componentName, logtime, message, null );
  }

  public LogMessage( int rowId,String severity,String componentName,long logtime,String message, String exception ) {
    _rowId = rowId;
    _severity = severity;
    _componentName = componentName;
    _logtime = logtime;
    _message = message;
    _exception = exception;
  }

  public void setException(String exception) {
    _exception = exception;
  }

  public void setMessage(String message) {
    _message = message;
  }

  public String getSeverity() {
    return _severity;
  }

  public String getComponentName() {
    return _componentName;
  }

  public long getLogtime() {
    return _logtime;
  }

  public String getMessage() {
    return _message;
  }

  public String getException() {
    return _exception;
  }

  public int getRowId( ){
    return _rowId;
  }

  public String toString( ){
    StringBuffer sb = new StringBuffer( );
    sb.setLength(0);
    if( _severity == null ){
      sb.append( "[Severity]Not specified" );
    }
    else{
      sb.append( "[Severity]" ).append(_severity);
    }
    if( _componentName == null ){
      sb.append( "[ComponentName]Not specified" );
    }
    else{
      sb.append( "[ComponentName]" ).append(_componentName);
    }
    // -1 is the marker for no time; any other value, including 0, is printed as raw milliseconds.
    if( _logtime == -1 ){
      sb.append( "[Logtime]Not specified" );
    }
    else{
      sb.append( "[Logtime]" ).append( _logtime );
    }
    // The message text never appears in this summary, and the exception part is dropped when null,
    // e.g. severity "ERROR", component "db" and time 1000 give
    // "[Severity]ERROR[ComponentName]db[Logtime]1000".
    if( _exception != null ){
      sb.append( "[Exception]" ).append( _exception );
    }

    return sb.toString();
  }
}
