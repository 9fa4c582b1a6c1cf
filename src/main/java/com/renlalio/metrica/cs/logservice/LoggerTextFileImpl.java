/*
 * Appends each log message as one line to a text file, formatted by
 * LoggerSystemOutImpl.constructLogLine. The writer is opened in the constructor from a filename.
 * The map constructor takes that filename from the given properties. The context constructor takes
 * it from the property service and also registers a configurer for the filename property. close
 * and finalize both release the writer through closeWriter; close reports a failure, while
 * finalize ignores it.
 */
package com.renlalio.metrica.cs.logservice;

import com.renlalio.metrica.cs.util.MetricaSystemException;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Map;

public final class LoggerTextFileImpl extends LoggerImpl {

  /**
   * Opened in the constructor and set to null by closeWriter; writeLog needs it to be open.
   */
  private PrintWriter m_writer = null;

	final static String LOG_FILENAME_PROPERTY_NAME = "logservice_logFilename";
	
  LoggerTextFileImpl(String context, Map properties) {
  	super(context);
  	String filename = LoggerImpl.getPropertyValueFromProperties(
  		LOG_FILENAME_PROPERTY_NAME, properties);
  	// The map constructor requires the filename property and fails with
  	// CannotFindPropertyException when it is absent; the context constructor gets the same
  	// behaviour from findPropertyValue.
  	if (filename == null) { 
  		throw new CannotFindPropertyException(LOG_FILENAME_PROPERTY_NAME);
  	}
  	m_writer = createWriterFromFilename(filename);
  }

  LoggerTextFileImpl(String context) {
  	super(context);
  	String filename = PropertyServiceWrapper.findPropertyValue(context, LOG_FILENAME_PROPERTY_NAME);
  	m_writer = createWriterFromFilename(filename);
  	registerImplSpecificConfigurers();
  }
  
	public LoggerType getType(){
		return LoggerType.FILE;
	}
	  
	protected synchronized void writeLog(LogMessage logMessage, LogMessageParameters logMessageParameters) {
		String logLine = LoggerSystemOutImpl.constructLogLine(logMessage, logMessageParameters, getContext());
		m_writer.println(logLine);
  }

  	
  protected void finalize(){
  	boolean throwExceptionOnProblem = false;
    closeWriter(throwExceptionOnProblem);
  	
  }
	
	void registerImplSpecificConfigurers() {
		super.registerImplSpecificConfigurers();
		PropertyServiceWrapper.registerConfigurer(getContext(), LOG_FILENAME_PROPERTY_NAME);
	}

	void unregisterImplSpecificConfigurers() {
		super.unregisterImplSpecificConfigurers();
		PropertyServiceWrapper.unregisterConfigurer(getContext(), LOG_FILENAME_PROPERTY_NAME);
	}	
	   
	
	/**
	 * Unlike finalize, a failure while closing is rethrown as MetricaSystemException.
	 */
	void close(){
		boolean throwExceptionOnProblem = true;
		closeWriter(throwExceptionOnProblem);
	}

  
  private String createParamString(String[] params){
  	if (params == null) return ("");
		StringBuffer paramsString = new StringBuffer("");
		for (int i=0; i<params.length; i ++){
			paramsString.append(new StringBuffer(""+ " | " + params[i]));
		}
		return (new String(paramsString));
} 
  
  
	private PrintWriter createWriterFromFilename(final String filename){
		try {
			// Opened for appending, so an existing file is kept, a missing one is created, and each
			// line lands at the file's end even when another writer has the file open too.
			// Autoflush is on, so each println reaches the file without an explicit flush.
			PrintWriter newWriter = new PrintWriter( new FileOutputStream(filename, true), true);
			//print separator lines
			newWriter.println("\n\n");
			return (newWriter);
			
		} catch (FileNotFoundException fileNotFound){
			// Only the exception's message is kept; the original exception is not attached as a
			// cause.
			throw new MetricaSystemException( fileNotFound.getMessage() );
		} 
	}

	private void closeWriter(final boolean throwExceptionOnProblem){
		// Setting the field to null after a successful close makes any later call return here at
		// once.
		if (m_writer == null) return;

		try {
			m_writer.close();
			m_writer = null;
			return;
		} catch (Exception ex){
			if (throwExceptionOnProblem == false)
				return;
			else
				throw new MetricaSystemException( ex.getMessage() );
		}
	}

	public static String getFileNamePropertyName() {
		return LOG_FILENAME_PROPERTY_NAME;
	}

}
