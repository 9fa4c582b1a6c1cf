/*
 * Writes each log message as one database row through a single prepared INSERT that is built once
 * at construction and reused for every message. writeLog turns the parameters into strings, and
 * writeToDB binds the context, the current time in milliseconds, the level, the message name and
 * one combined parameter string, then executes the insert. The map constructor reads the table
 * name from the given properties and registers no configurer. The context constructor looks the
 * table name up in the property service and registers a configurer for it.
 */
package com.renlalio.metrica.cs.logservice;

import com.renlalio.metrica.cs.propertyservice.common.Property;
import com.renlalio.metrica.cs.util.MetricaSystemException;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Logger implementation that stores log messages in a database.
 */
public final class LoggerJDBCImpl extends LoggerImpl {

	private PreparedStatement _preparedStatement;

	private final static String TABLE_PROPERTY_NAME =
		"logservice_logDatabaseTable";
	private final static String URL_PROPERTY_NAME =
		"logservice_logDatabaseURL";

	private static final String START_DELIMITER = "<STARTPARAM>";
	private static final String STOP_DELIMITER = "<ENDPARAM>";
	private static final String DEFAULT_TABLE_NAME = "ls_data_applogs";

	/**
	 * Character budget for all parameters of one row together; the start and end markers and the
	 * cut note are added on top and are not counted against it.
	 */
	private static final int ROW_SIZE_LIMIT = 1800;

  public LoggerJDBCImpl(String context, Map properties) {
  	super(context);
  	_preparedStatement = createPreparedStatement(
  		LoggerImpl.getPropertyValueFromProperties(TABLE_PROPERTY_NAME, properties), properties);
  }

  /**
   * A missing table property is not an error here: findProperty's null result leads to the default
   * table name.
   */
  public LoggerJDBCImpl(String context) {
  	super(context);
  	Property tableProperty = PropertyServiceWrapper.findProperty(context, TABLE_PROPERTY_NAME);
  	_preparedStatement = createPreparedStatement(
  		tableProperty == null ? null : tableProperty.getValue(), null);
  	registerImplSpecificConfigurers();
  }

	public LoggerType getType() {
		return LoggerType.DATABASE;
	}

	public void registerImplSpecificConfigurers() {
		super.registerImplSpecificConfigurers();
		PropertyServiceWrapper.registerConfigurer(getContext(), TABLE_PROPERTY_NAME);
	}

	public void unregisterImplSpecificConfigurers() {
		super.unregisterImplSpecificConfigurers();
		PropertyServiceWrapper.unregisterConfigurer(getContext(), TABLE_PROPERTY_NAME);
	}	

  /**
   * Collects the message parameters and hands them to the database writer.
   */
  protected synchronized void writeLog(LogMessage logMessage, LogMessageParameters logMessageParameters) {  	
  	ArrayList arrayList = new ArrayList();

		if (arrayList != null) {
			Iterator iter = logMessageParameters.getList().iterator();
			while (iter.hasNext()) {
				// Concatenating with the empty string turns a null parameter into the text "null";
				// an element that is not a String fails the cast.
				arrayList.add(""+(String)iter.next());				
			}
		}
		
		writeToDB(logMessage.getLogLevel(), logMessage.getMessageName(), arrayList);
  }

	/**
	 * Runs only inside the synchronized writeLog, so the five bindings and the executeUpdate for
	 * one message are not mixed with another thread's. An SQLException is rethrown unchecked with
	 * the original as its cause.
	 */
	private void writeToDB(LogLevel logLevel, String messageName, List parameters){
		try {
			_preparedStatement.setString(1, getContext());
			_preparedStatement.setLong(2, System.currentTimeMillis());
			_preparedStatement.setShort(3, logLevel.toShort());
			_preparedStatement.setString(4, messageName);
			_preparedStatement.setString(5, constructDBString(parameters));
			_preparedStatement.executeUpdate();
		} catch (SQLException sqlException) {
			throw new MetricaSystemException("SQL Exception: ", sqlException);
		}
	}

  public static String getTablePropertyName() {
  	return TABLE_PROPERTY_NAME;
  }

  public static String getURLPropertyName() {
  	return URL_PROPERTY_NAME;
  }

  /**
   * Prepares the INSERT into the named table, DEFAULT_TABLE_NAME when none is named; the row's
   * values are bound in writeToDB.
   */
  private static PreparedStatement createPreparedStatement(
	  String tableName, Map properties) {
	  try {
		  return DBConnectionWrapper.getDBConnection(properties).prepareStatement(
			  "INSERT INTO " + (tableName == null ? DEFAULT_TABLE_NAME : tableName)
			  + " (component_id, logtime, message_level, message_id, params) VALUES (?, ?, ?, ?, ?)");
	  } catch (SQLException sqlException) {
		  throw new MetricaSystemException("SQL Exception: ", sqlException);
	  }
  }

	/**
	 * Wraps one parameter in the start and end markers. A longer parameter keeps only its first
	 * maxParamSize characters and gets a note saying it was cut.
	 */
	private static String constructDBListEntry(String paramString, int maxParamSize) {
		StringBuffer buffer;
		if (paramString.length() > maxParamSize) {
			buffer = new StringBuffer().
				append(START_DELIMITER).
				append(paramString.substring(0, maxParamSize)).
				append(" Stack trace cut by Logging Service because too long.").
				append(STOP_DELIMITER);
		}
		else {
			buffer = new StringBuffer().
				append(START_DELIMITER).
				append(paramString).
				append(STOP_DELIMITER);
		}
		return buffer.toString();
	}

	private static String constructDBString(List list) {
		StringBuffer dbString = new StringBuffer();
		Iterator iter = list.iterator();

		// Example: four parameters give each 1800 / 4 = 450 characters, so a 500-character stack
		// trace keeps 450 and gains the cut note. With seven parameters, integer division gives
		// 257 each. An empty list skips the division and yields an empty string.
		if (list.size() > 0) {				
			// share the row size limit evenly among the parameters
			int maxParameterSize = ROW_SIZE_LIMIT / list.size();

			while (iter.hasNext()) {
				String newEntry = constructDBListEntry((String)iter.next(), maxParameterSize);
				dbString.append(newEntry);
			}
		}
		return dbString.toString();
	}
	
}
