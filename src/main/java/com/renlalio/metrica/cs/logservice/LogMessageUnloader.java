package com.renlalio.metrica.cs.logservice;

import com.renlalio.metrica.cs.logservice.cmdlinetool.PreTranslationLogMessage;
import com.renlalio.metrica.cs.logservice.cmdlinetool.utils.LogAccessUtils;
import com.renlalio.metrica.cs.propertyservice.common.Property;
import com.renlalio.metrica.cs.translationservice.TranslationException;
import com.renlalio.metrica.cs.translationservice.Translator;
import com.renlalio.metrica.cs.translationservice.TranslatorHome;
import com.renlalio.metrica.cs.util.MetricaSystemException;
import com.renlalio.metrica.cs.util.ejb.EJBHomeFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

/**
 * Return Logs for a specific time interval
 */
public class LogMessageUnloader 
{
    final String context = "com.renlalio.metrica.cs.logservice" ;
	/**
	 * Represents the date in the <I>YYYYMMDD</I> format from which the 
	 * log messages will be unloaded
	 */
	private String _startDate =null;
	
	/** For translation purposes */
	private Translator  _translator=null;
	
	/**
	 * Represents the time in the <I>HHMMSS</I> format from which the
	 * log messages will be unloaded
	 */
	private String _startTime=null;
	
	/**
	 * Represents the date in the <I>YYYYMMDD</I> format till which the 
	 * log messages will be unloaded
	 */
	private String _endDate=null;
	
	/**
	 * Represents the time in the <I>HHMMSS</I> format till which the 
	 * log messages will be unloaded
	 */
	private String _endTime=null;
	
	/** Connection to the database */
	private Connection _connection=null;
	
	/**
	 * The PreparedStatement to retreive log messages from the database
	 */
	private PreparedStatement _preparedStatement=null;

    /**
	 * Database column name for the row id
	 */
	public static final String DB_ROW_ID = "id" ; 

	
    /**
	 * Database column name for the component id
	 */
	public static final String DB_COMPONENT_ID = "component_id" ; 
    
    /**
	 * Database column name for the log time
	 */
	public static final String DB_LOGTIME = "logtime" ; 
    
    /**
	 * Database column name for the message level
	 */
	public static final String DB_MESSAGE_LEVEL = "message_level" ; 
    
    /**
	 * Database column name for the message id
	 */
	public static final String DB_MESSAGE_ID = "message_id" ;
    
    /**
	 * Database column name for the message parameters
	 */
	public static final String DB_PARAMETERS = "params" ; 
		
    /**
	* Column 0 in the result table name
	*/
   public static final String COMPONENT_NAME="Component Name";

    /**
	* Column 1 in the result table name
	*/
	public static final String LOGGING_TIME="Logtime";

    /**
	* Column 2 in the result table name
	*/
	public static final String SEVERITY="Severity";

    /**
	* Column 3 in the Result table name
	*/
	public static final String MESSAGE="Message";

	/**
	 * Name of the property holding the table which stores the log information
	 * @see #_tableName
	 */
	private static final String TABLE_PROPERTY_NAME = "logservice_logDatabaseTable";
	
	/**
	 * Name of the table which stores the log information
	 */
	private String _tableName=null;

	/**
	 * The start delimiter of parameters in the the log message
	 */
	private static final String START_DELIMITER = "<STARTPARAM>";
	
	/**
	 * The end delimiter of parameters in the the log message
	 */
	private static final String STOP_DELIMITER = "<ENDPARAM>";
	
	/**
	 * Name for the default database table name
	 */
	private static final String DEFAULT_TABLE_NAME = "ls_data_applogs";
	
	public LogMessageUnloader(String context) 
	{
		// get the name of the database table to which the 
		// log information is stored
		Property tableProperty = PropertyServiceWrapper.getProperty(context, TABLE_PROPERTY_NAME);
		
		// if the property is not found then throw the exception
		if(tableProperty==null)	
		{
			throw new MetricaSystemException("Cannot get the property ["+TABLE_PROPERTY_NAME+"] from the context ["+context+"]");	
		}
		
		// get the name of the table
		_tableName = tableProperty.getValue();
		
		// if the table name is not there then get the default table name 
		if (_tableName == null)
		{
			// A property that is present but has no value falls back to the default table; a
			// missing property is an error instead.
			_tableName = DEFAULT_TABLE_NAME;
		}
	}

	/**
	 * Unload the records from the database 
	 * @param startDate Represents the date in the <I>YYYYMMDD</I> format from which the log messages will be unloaded
	 * @param startTime Represents the time in the <I>HHMMSS</I> format from which the log messages will
	 *  be unloaded
	 * @param endDate  Represents the date in the <I>YYYYMMDD</I> format till which the log messages will be unloaded
	 * @param endTime  Represents the time in the <I>HHMMSS</I> format till which the log messages will be unloaded
	 */
	public void unload(String startDate, String startTime, String endDate, String endTime)
	{
		// populate the attributes
		_startDate = startDate;
		// These fields are only stored here; the statement built next ignores the dates and times.
		_startTime = startTime;
		_endDate = endDate;
		_endTime = endTime;
		
		// create prepared statement
		_preparedStatement  = createPreparedStatement(startDate, startTime, endDate, endTime);
	}
    
    /**
	 * Unload the records from the database 
	 * @param startTime of the interval. The date is in milisecond after January 1, 1970, 00:00:00 GMT.
     * @param endTime of the interval. The date is in milisecond after January 1, 1970, 00:00:00 GMT.
	 */
	public Vector unload(long startTime, long endTime) throws SQLException
	{
		// create prepared statement
		_preparedStatement  = createPreparedStatement(startTime, endTime);
        // Each call builds a new statement from a fresh database connection and replaces the
        // previous statement; both are closed once the rows are read.
        Vector unloadDataVector = new Vector();
        try {
            ResultSet rs = _preparedStatement.executeQuery();
            unloadDataVector = extractMessage(rs);
        } finally {
            Connection connection = _preparedStatement.getConnection();
            _preparedStatement.close();
            connection.close();
        }
        // Translate to messages
        if(unloadDataVector.size() > 0)
            unloadDataVector = translateMessage(unloadDataVector);
        return unloadDataVector;
    }
    
    /**
     * Initialises the translator to translate log messages unloaded from the data base into meaningful text
     */
    private Translator getTranslator() throws MetricaSystemException
    {
        
        try {
            TranslatorHome tHome = (TranslatorHome) EJBHomeFactory.getFactory().lookup(
			"metrica/cs/translationservice/Translator", TranslatorHome.class);
			_translator = tHome.create();
		} catch (Exception ex)
		{
        	LogAccessUtils.getLogger().log(Log.ERROR, ex, "Exception");
			throw new MetricaSystemException("Cannot obtain Translation Service home interface");
        }
		return _translator;
    }
     
    /**
     * Translate unloaded message into meaningful text.
     */
    private Vector translateMessage(Vector pTransMsg)
    {
        Vector messages = new  Vector();
		long time = -1;
        LogAccessUtils.getLogger().log(Log.DEBUG, "trans_operationStart", new String [] {"translateMessage()"});
		time = System.currentTimeMillis(); 
        
		for (int i=0; i<pTransMsg.size(); i++)
		{
			try
			{
                PreTranslationLogMessage msg = (PreTranslationLogMessage)pTransMsg.get(i);
                String msgId = msg.getMessageId();
                String[] params = msg.getParameters();
                String msgStr = null;
                // A message with no parameters uses the single-argument lookup; params is never
                // null here because extractMessage always builds an array.
                if(params.length == 0)
                {
                    // getTranslator looks up the home interface and creates a new Translator on
                    // every call, so each message costs one lookup and one create.
                    msgStr = getTranslator().getMessage(msgId);
                }
                else
                {
                    msgStr = getTranslator().getMessage(msgId,params);
                }
                if(msgStr != null)
                {
                    int index = -1;
                    String msgSubStr = null;
                    String stackTrace = null;
                    // Text after the %e marker is the exception stack trace
                    if((index = msgStr.indexOf("%e")) > -1)
                    {
                        // The message text is cut one character before the %e marker, which drops
                        // the character just ahead of it, and the stack trace starts right after
                        // the two marker characters. If %e is the very first character, index-1 is
                        // -1 and substring throws, which is caught below.
                        msgSubStr = msgStr.substring(0, index-1);
                        stackTrace = msgStr.substring(index + 2);
                        msg.setException(stackTrace);
                        msg.setMessage(msgSubStr);
                    }
                   else
                    {
                    	msg.setMessage(msgStr);
                    }
                } else {
                    // An unknown message id still produces an entry, with a placeholder text in
                    // place of a translation.
                    msg.setMessage("Cannot translate message. " + "Message id " + msgId + " is not in the message catalogue");
                }
                messages.add(msg);
            }
            catch (TranslationException transEx)
            {
        		LogAccessUtils.getLogger().log(Log.ERROR, "trans_error", new String[] {"Metrica Translation error in message "});
                LogAccessUtils.getLogger().log(Log.ERROR, transEx, "trans_exception");
             }
        	catch (Exception ex)
			{
        		LogAccessUtils.getLogger().log(Log.ERROR, "trans_error", new String[] {"Other translation error "});
        		LogAccessUtils.getLogger().log(Log.ERROR, ex, "trans_exception");
			}
        }		
		
		LogAccessUtils.getLogger().log(Log.DEBUG, "trans_operationEnd", 
				new String [] {"translateMessage() executed in " + (System.currentTimeMillis() - time) + " ms"});
        
        return messages;
    }

    /**
	 * Extract records from the Result Set
	 * @return A vector containing list of PreTranslationLogMessage objects which have attributes as the records from the database. 
     * The Vector could be empty.
	 */
	private Vector extractMessage(ResultSet _resultSet) throws MetricaSystemException
	{
        
        Vector messages = new  Vector();
		int rowId = -1;
        String componentId = null;
        long logtime = -1;
        short messageLevel = -1;
        String messageId = null;
        String[] params = null;
        String paramList = null;
        int paramIndex = 0;
        Iterator it = null;
        PreTranslationLogMessage msg = null;
        Vector list = null;
        LinkedList ascList = new LinkedList();
        int startTagSize = START_DELIMITER.length();
        int endTagSize = STOP_DELIMITER.length();

		try
		{
			// Every field is reset at the top of each row, so a value from the previous row never
			// carries over when a column read fails part way.
			while (_resultSet.next())
            {   
                rowId = -1;
                componentId = null;
                logtime = -1;
                messageLevel = -1;
                messageId = null;
                params = null;
                paramList = null;
                list = new Vector();
                
                rowId = _resultSet.getInt(DB_ROW_ID);
                componentId = _resultSet.getString(DB_COMPONENT_ID);
                logtime = _resultSet.getLong(DB_LOGTIME);
                messageLevel = _resultSet.getShort(DB_MESSAGE_LEVEL);
                // Column values are read by name, so the table must keep these exact column names;
                // the id is read as an int and the log time as a long.
                messageId = _resultSet.getString(DB_MESSAGE_ID);
                paramList = _resultSet.getString(DB_PARAMETERS);
                              
                // If the markers are unbalanced, substring throws and the exception is swallowed
                // here, so the row keeps whatever parameters were read before the failure instead
                // of the whole extraction failing.
                try
                {
                    int startIndex = -1;
                    int endIndex = -1;
                    if (paramList != null)
                    {
                        // Parameters are stored as a sequence of
                        // <STARTPARAM>value<ENDPARAM> entries
                        while((startIndex = paramList.indexOf(START_DELIMITER)) != -1)
                        {
                            // Each pass takes the first start and first end marker and then cuts
                            // the string after the end marker. For
                            // "<STARTPARAM>a<ENDPARAM><STARTPARAM>b<ENDPARAM>" this yields "a" and
                            // then "b".
                            endIndex = paramList.indexOf(STOP_DELIMITER);
                            list.add(paramList.substring(startIndex + startTagSize, endIndex));
                            paramList = paramList.substring(endIndex + endTagSize);
                            startIndex = -1;
                            endIndex = -1;
                        }
                    }
                } catch (Exception e)
                {
                     
                }
                
				// The parameter list is copied into an array with one entry per parameter found; a
				// null or marker-free params column gives an empty array, never null.
				params = new String[list.size()];
                paramIndex = 0;
                it = list.iterator();
                while(it.hasNext())
                {
                    params[paramIndex]=(String)it.next();
                    paramIndex++;
                }
                
                msg = new PreTranslationLogMessage(rowId, componentId, logtime, messageLevel, messageId, params);
                ascList.add(msg);
            }
            // Rows are added in result-set order, and the query has no ORDER BY, so the database
            // decides the order of the returned messages.
            messages.addAll(ascList);

		}
		catch (Exception ex)
		{
        	LogAccessUtils.getLogger().log(Log.ERROR, ex, "Exception");
			throw new MetricaSystemException("Error in extracting message from database row ");
		}  
		return messages;
	}

    /**
	 * Return the prepared statement for the log table
	 */
	private PreparedStatement createPreparedStatement
			(String startDate, String startTime, String endDate, String endTime)
	{
		try 
		{	
			StringBuffer stringBuffer = new StringBuffer("SELECT * FROM ");
			stringBuffer.append(_tableName);
			stringBuffer.append(" WHERE logtime>=");
 			return DBConnectionWrapper.getDBConnection(null).
					prepareStatement(stringBuffer.toString());
		} catch(SQLException sqlException)
		{
			throw new MetricaSystemException("SQL Exeception: ",sqlException);
		}
	}
    /**
	 * Return the prepared statement selecting the log records in the given interval
	 */
	private PreparedStatement createPreparedStatement
			(long startTime, long endTime)
	{
		try 
		{	
            // The interval is inclusive at both ends, in milliseconds since the epoch, and the
            // values are joined straight into the SQL text rather than bound as parameters.
            String sqlStatement = "SELECT * FROM " + " " + _tableName + " WHERE LOGTIME >= " + startTime + " AND LOGTIME <= " + endTime;
        	return DBConnectionWrapper.getDBConnection(null).prepareStatement(sqlStatement);
		} catch(SQLException sqlException)
		{
			throw new MetricaSystemException("SQL Exeception: ",sqlException);
		}
	}
}
