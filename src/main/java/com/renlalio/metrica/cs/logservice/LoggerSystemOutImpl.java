/*
 * Prints each log message as one line to standard output. constructLogLine is static and
 * package-visible so the text file logger formats its lines the same way: date, level and context
 * in brackets, then either the message name with its parameters or the translated English text.
 * writeLog is synchronized, so calls on one logger print one at a time.
 */
package com.renlalio.metrica.cs.logservice;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

final public class LoggerSystemOutImpl extends LoggerImpl {
  
	LoggerSystemOutImpl(String context){
		super(context);
		registerImplSpecificConfigurers();		
  }
  
  LoggerSystemOutImpl(String context, Map properties){
  	super(context);
  }

	public LoggerType getType(){
		return LoggerType.SYSTEM_OUT;
	}
	  
  protected synchronized void writeLog(LogMessage logMessage, LogMessageParameters logMessageParameters) {
      	
  	String logLine = constructLogLine(logMessage, logMessageParameters, getContext());

		System.out.println(logLine);

  }

	void registerImplSpecificConfigurers() {
		super.registerImplSpecificConfigurers();
	}

	void unregisterImplSpecificConfigurers() {
		super.unregisterImplSpecificConfigurers();
	}	  

  static String constructLogLine(LogMessage logMessage, LogMessageParameters logMessageParameters, String context){
		final short OUTPUT_LENGTH_GUESS = 40;
		StringBuffer msgBuff = new StringBuffer(OUTPUT_LENGTH_GUESS);

		msgBuff.append('[').append( (new Date()).toString() ).append(']').append(' ');

		msgBuff.append('[').append( logMessage.getLogLevel().toString() ).append(']').append(' ');

		msgBuff.append('[').append( context ).append(']').append(' ');

		// Untranslated case: with name "X" and parameters "a" and "b", the tail is "[X][ a| b| ]",
		// and with no parameters it is just "[X]". Otherwise Translator fills the English text's
		// placeholders and throws if the parameters do not match them.
		if (logMessage.getMessageName().equals( logMessage.getEnglishText() ) ){
			msgBuff.append('[').append(
				 logMessage.getMessageName() ).append(']');
			if (logMessageParameters.getList().size() != 0){
			  msgBuff.append('[');
				msgBuff.append(' ');
				Iterator iter = logMessageParameters.getList().iterator();
				while (iter.hasNext()){
					msgBuff.append( (String)iter.next() ); msgBuff.append('|').append(' ');
				}
				msgBuff.append(']');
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
