/*
 * Names the four logger kinds as fixed constants, each with a numeric code and a display string,
 * and builds the matching LoggerImpl. convertToLoggerType maps a configured type string to a
 * constant. createLoggerImpl switches on the code to call either the map-based or the
 * context-based constructor of that implementation.
 */
package com.renlalio.metrica.cs.logservice;

import com.renlalio.metrica.cs.util.MetricaSystemException;

import java.util.Map;

public class LoggerType {
	private static final int SYSTEM_OUT_CODE = 0;
	private static final int DATABASE_CODE = 1;
	private static final int FILE_CODE = 2;
	private static final int LOG4J_CODE = 3;
	
	private static final String SYSTEM_OUT_STRING = "SYSTEM_OUT";
	private static final String DATABASE_STRING = "DATABASE";
	private static final String FILE_STRING = "FILE";
	private static final String LOG4J_STRING = "LOG4J";

	private static final String PROPERTY_SERVICE_PROPERTY_NAME = "logservice_logType";

	public static final LoggerType SYSTEM_OUT = new LoggerType(SYSTEM_OUT_CODE, SYSTEM_OUT_STRING);
	public static final LoggerType DATABASE = new LoggerType(DATABASE_CODE, DATABASE_STRING);
	public static final LoggerType FILE = new LoggerType(FILE_CODE, FILE_STRING);
	public static final LoggerType LOG4J = new LoggerType(LOG4J_CODE, LOG4J_STRING);
	
	/**
	 * Selects the implementation in both createLoggerImpl switches.
	 */
	private final int _code;
	private final String _string;

	private LoggerType(int code, String stringValue) {
		_code = code;
		_string = stringValue;
	}
	
	/**
	 * Matching is exact and case-sensitive: "FILE" gives FILE, while "file" throws. A null string,
	 * such as an unset type property, gives LOG4J.
	 */
	static LoggerType convertToLoggerType(String loggerTypeString) {
		if (null == loggerTypeString) {
			return LOG4J;
		}
		else if(loggerTypeString.equals(SYSTEM_OUT_STRING)) {
			return SYSTEM_OUT;
		} else if (loggerTypeString.equals(FILE_STRING)) {
			return FILE;
		} else if (loggerTypeString.equals(DATABASE_STRING)) {
			return DATABASE;
		} else if (loggerTypeString.equals(LOG4J_STRING)){
			return LOG4J;
		} else {
			throw new MetricaSystemException("Cannot convert " + loggerTypeString + " to a logger type");
		}
	}

	public static String getPropertyName() {
		return PROPERTY_SERVICE_PROPERTY_NAME;
	}
	
	/**
	 * The properties form builds loggers from the given map without registering configurers.
	 */
	LoggerImpl createLoggerImpl(String context, Map properties) {		
		switch (_code) {
			case SYSTEM_OUT_CODE :
				return new LoggerSystemOutImpl(context, properties);
			case DATABASE_CODE :
				return new LoggerJDBCImpl(context, properties);
			case FILE_CODE :
				return new LoggerTextFileImpl(context, properties);
			case LOG4J_CODE :
				return new LoggerLog4jImpl(context, properties);
			default :
				// Not reached by the four constants, since the constructor is private and their
				// codes are 0 to 3.
				throw new MetricaSystemException("Internal Error !!"); 
		}
	}
	
	/**
	 * The context form reads settings from the property service, and the constructors it calls
	 * register configurers.
	 */
	LoggerImpl createLoggerImpl(String context) {		
		switch (_code) {
			case SYSTEM_OUT_CODE :
				return new LoggerSystemOutImpl(context);
			case DATABASE_CODE :
				return new LoggerJDBCImpl(context);
			case FILE_CODE :
				return new LoggerTextFileImpl(context);
			case LOG4J_CODE :
				return new LoggerLog4jImpl(context);
			default :
				throw new MetricaSystemException("Internal Error !!"); 
		}
	}
	
	public String toString() {
		return _string;	
	}
}
