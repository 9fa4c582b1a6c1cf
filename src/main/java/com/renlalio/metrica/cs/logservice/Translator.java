package com.renlalio.metrica.cs.logservice;

import com.renlalio.metrica.cs.util.MetricaSystemException;

import java.util.Iterator;
import java.util.List;

public class Translator {

	private final static String EXCEPTION_CODE = "%e";
	private final static String PARAMETER_CODE = "%s";

	private Translator() { 
		super(); 
	}
	
	
	/**
	 * Replaces each "%s" in order with the next parameter. Throws if parameters outnumber codes,
	 * and afterwards if any code is left.
	 */
	private static String insertParametersIntoLogMessage(LogMessage logMessage, LogMessageParameters logMessageParameters) {
		
		StringBuffer englishTextMessage = new StringBuffer( logMessage.getEnglishText() );
				
		List parameterList = logMessageParameters.getList();
		int parameterIndex = -1;
		int searchIndex = 0;

		Iterator iter = parameterList.iterator();
		while (iter.hasNext()) {
			String parameter = (String) iter.next();
			
			// Continue searching after the last replaced position, so the part of the
			// text already handled is not searched again.
			parameterIndex =
				englishTextMessage.toString().indexOf(PARAMETER_CODE, searchIndex);
			
			// No parameter code left for this parameter
			if (parameterIndex == -1)
				throw new MetricaSystemException(
					"Too many parameters passed in to log message [" 
					+ logMessage.getMessageName() 
					+ "]"
				);			
				
			// Replaces the two characters of the code; the buffer length changes by the parameter
			// length minus 2.
			englishTextMessage.replace(
				parameterIndex, 
				parameterIndex + 2, 
				parameter
			);			
			searchIndex = parameterIndex + parameter.length();
			
			
		}

		if ( (englishTextMessage.toString().indexOf(PARAMETER_CODE, searchIndex) != -1) ) 
			throw new MetricaSystemException (
				"Too few parameters passed in to log message [" 
				+ logMessage.getMessageName() 
				+ "]"
			);		

		return new String(englishTextMessage); 

	}

	/**
	 * Requires exactly three parameters and joins them with "|" in place of the first "%e"; other
	 * "%e" codes stay in the text.
	 */
	private static String insertExceptionIntoLogMessage(LogMessage logMessage, LogMessageParameters logMessageParameters) {
		
		StringBuffer englishTextMessage = new StringBuffer( logMessage.getEnglishText() );
		
		
		List parameterList = logMessageParameters.getList();
		
		final short EXPECTED_NUM_OF_PARAMETERS = 3;

		if (parameterList.size() != EXPECTED_NUM_OF_PARAMETERS) {
			throw new MetricaSystemException(
							"Exception not passed into log site for message ["
							+ logMessage.getMessageName()
							+ "]"
			);
		}
				
			
		int index = englishTextMessage.toString().indexOf(EXCEPTION_CODE); 
			
		englishTextMessage.replace(
			index, 
			index + 2, 
			((String)parameterList.get(0)) + "|" + 
			(String)parameterList.get(1) + "|" + 
			(String)parameterList.get(2)
		);						
			
		return new String(englishTextMessage); 
	}
	

	/**
	 * Text may contain "%s" or "%e" but not both; with no parameters neither code may appear and
	 * the text is returned unchanged, and parameters with neither code is an error.
	 */
	static String insertIntoLogMessage(LogMessage logMessage, LogMessageParameters logMessageParameters){
		String englishText = logMessage.getEnglishText();
		
		int exceptionIndex = englishText.indexOf(EXCEPTION_CODE);
		int parameterIndex = englishText.indexOf(PARAMETER_CODE);

		if (exceptionIndex != -1 && parameterIndex != -1){
			throw new MetricaSystemException( "The log Message [" + logMessage.getMessageName() 
				+ "] has invalid english text.  Both "
				+ EXCEPTION_CODE
				+ " and "
				+ PARAMETER_CODE
				+ " included in text.Source code needs to be updated.");
		}
				
		if (logMessageParameters.getList().size() == 0){
			if (parameterIndex != -1){
				// the text expects parameters, but none were passed
				throw new MetricaSystemException( "Parameters expected but not passed in at the log"
						+ " site for log message [" + logMessage.getMessageName() + "]."  
				);
			} else {
				if (exceptionIndex != -1) {
					throw new MetricaSystemException("Exception expected but not passed " 
						+ "in at the log site for log message [" + logMessage.getMessageName() 
						+ "]. "
						+ "Use alternative log method."
					);
				}
				
				return englishText;
			} 
		} else {
			// log message parameters ARE PRESENT...
			// here we test which one OUGHT to be in the english string.
			if (parameterIndex != -1){ //parameter text codes are in the english string...
				return ( insertParametersIntoLogMessage(logMessage,logMessageParameters) );
			} else {	//parameters are NOT in string but logMessageParameters ARE passed
				if (exceptionIndex != -1){ //exception codes are in the english string...
					return ( insertExceptionIntoLogMessage(logMessage,logMessageParameters) );
				} else {//WRONG.  Parameters are passed but parameters are not required at all
					throw new MetricaSystemException( "Log message parameters passed in but parameters not "
						+ "required [" + logMessage.getMessageName() + "]."  
					);
				}
			}
		}

	}

}
