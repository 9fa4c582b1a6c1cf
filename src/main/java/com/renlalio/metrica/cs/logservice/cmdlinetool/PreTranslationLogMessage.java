package com.renlalio.metrica.cs.logservice.cmdlinetool;

import com.renlalio.metrica.cs.logservice.LogLevel;

/**
 * Subclass of {@link LogMessage} for pre-translation messages.
 */
public class PreTranslationLogMessage extends LogMessage{
  /**
   * Message Id for Pre translation message.
   */
  private String _messageId = null;

  /**
   * message parameters.
   */
  private String[] _params = null;

  /**
   * Constructor.
   *
   * @param componentId - Components Id
   * @param logLevelShort - Log level as short
   * @param logtime - log time as long
   * @param messageId - message id as a string
   * @param params	- Parameters passed as ann array of strings.
   */
  public PreTranslationLogMessage(int rowId,String componentId,long logtime,short logLevelShort,String messageId,String [] params){
    // Severity is passed as null and then set from the short level below, because super() must run
    // first.
    super( rowId,null, componentId, logtime, null,null );
    _messageId = messageId;
    _params = params;
    // The short is mapped to a LogLevel and stored as its string form.
    LogLevel loglevel = LogLevel.getLogLevelFromShort(logLevelShort);
    _severity = loglevel.toString();
  }

  public String getMessageId( ){
    return _messageId;
  }
  public String[] getParameters( ){
    return _params;
  }


  /* (non-Javadoc)
   * @see com.renlalio.metrica.cs.logservice.cmdlinetool.LogMessage#toString()
   */
  public String toString( ){
    // Same layout as the base class but with component first and message id and parameters added;
    // the message and exception are left out.
    StringBuffer sb = new StringBuffer( );
    sb.setLength(0);

    if( _componentName == null ){
      sb.append( "[ComponentName]Not specified" );
    }
    else{
      sb.append( "[ComponentName]" ).append(_componentName);
    }
    if( _severity == null ){
      sb.append( "[Severity]Not specified" );
    }
    else{
      sb.append( "[Severity]" ).append(_severity);
    }
    if( _logtime == -1 ){
      sb.append( "[Logtime]Not specified" );
    }
    else{
      sb.append( "[Logtime]" ).append( _logtime );
    }
    if(_messageId == null ){
      sb.append( "[MessageId]Not specified" );
    }
    else{
      sb.append( "[MessageId]" ).append(_messageId);
    }
    if(_params == null ){
      // The result always ends in a newline, with or without parameters.
      sb.append( "[Parameters]Not specified\n" );
    }
    else{
      sb.append( "[Parameters]" );
      for( int i =0; i < _params.length;i++){
        // Each parameter is prefixed with ':', for example {"a","b"} gives "[Parameters]:a:b".
        sb.append(":").append(_params[i]);
      }
      sb.append("\n");
    }
    return sb.toString();

  }
}
