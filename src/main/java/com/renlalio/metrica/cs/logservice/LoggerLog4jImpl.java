/*
 * Sends each log message to the log4j logger obtained for the logger's context, at the log4j level
 * matching the message level. The line is the context in brackets, followed either by the message
 * name and its raw parameters or, when the message has separate English text, by that text with
 * its parameters filled in by Translator. Only the context constructor registers configurers.
 */
package com.renlalio.metrica.cs.logservice;

import com.watchmark.common.logging.LogHelper;

import java.util.Iterator;
import java.util.Map;

public final class LoggerLog4jImpl extends LoggerImpl {

  /**
   * Set once in each constructor from LogHelper for the context string, then used by writeLog for
   * every message.
   */
  org.apache.log4j.Logger _log4jlogger = null;
  
  LoggerLog4jImpl(String context, Map properties) { 
    super(context);
    _log4jlogger = LogHelper.getLogger(context);
  }
  
  LoggerLog4jImpl(String context) { 
    super(context);
    _log4jlogger = LogHelper.getLogger(context);
    registerImplSpecificConfigurers();
  } 
	
	public LoggerType getType(){
		return LoggerType.LOG4J;
	}
	  
  protected void writeLog(LogMessage logMessage, LogMessageParameters logMessageParameters) {
      	
  	String logLine = constructLogLine(logMessage, logMessageParameters, getContext());

		if (logMessage.getLogLevel().equals(LogLevel.DEBUG)) {
			_log4jlogger.debug(logLine);
		}

		if (logMessage.getLogLevel().equals(LogLevel.INFO)) {
			_log4jlogger.info(logLine);
		}
	
		if (logMessage.getLogLevel().equals(LogLevel.WARNING)) {
			_log4jlogger.warn(logLine);
		}

		if (logMessage.getLogLevel().equals(LogLevel.ERROR)) {
			_log4jlogger.error(logLine);
		}

		if (logMessage.getLogLevel().equals(LogLevel.FATAL)) {
			_log4jlogger.fatal(logLine);
		}

		// AUDIT has no log4j level of its own and is written at info; a level matching none of the
		// six checks writes nothing.
		if (logMessage.getLogLevel().equals(LogLevel.AUDIT)) {
			_log4jlogger.info(logLine);
		}
  }

	void registerImplSpecificConfigurers() {
		super.registerImplSpecificConfigurers();
	}

	void unregisterImplSpecificConfigurers() {
		super.unregisterImplSpecificConfigurers();
	}	  

  private String constructLogLine(LogMessage logMessage, LogMessageParameters logMessageParameters, String context){
		final short OUTPUT_LENGTH_GUESS = 40;
		StringBuffer msgBuff = new StringBuffer(OUTPUT_LENGTH_GUESS);

		msgBuff.append('[').append( context ).append(']').append(' ');

		// A message whose name equals its English text has no template, so its parameters are
		// appended as they are. For context "billing", name "X" and parameters "a" and "b", the
		// line is "[billing] [X] a| b| ".
		if (logMessage.getMessageName().equals( logMessage.getEnglishText() ) ){
			msgBuff.append('[').append(
				 logMessage.getMessageName() ).append(']');
			if (logMessageParameters.getList().size() != 0){
			  msgBuff.append(' ');
				Iterator iter = logMessageParameters.getList().iterator();
				while (iter.hasNext()){
					msgBuff.append( (String)iter.next() ); msgBuff.append('|').append(' ');
				}
			}
		} else {

      msgBuff.append('[');
			msgBuff.append (
				Translator.insertIntoLogMessage(logMessage,logMessageParameters)
			);
			msgBuff.append( ']' );

		}
		return( new String( msgBuff ) );
  }

}
