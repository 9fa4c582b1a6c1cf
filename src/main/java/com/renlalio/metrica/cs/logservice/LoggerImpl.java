package com.renlalio.metrica.cs.logservice;

import com.renlalio.metrica.cs.propertyservice.common.Property;
import com.renlalio.metrica.cs.util.MetricaSystemException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Map;

/**
 * The base class to be extended by a logging implementation.
 */
public abstract class LoggerImpl {
    public static String LOG_SERVICE_CONTEXT = "com.renlalio.metrica.cs.logservice";
    public static String METRICA_CONTEXT_PREFIX = "com.renlalio.metrica";
    public static String VIRTUO_CONTEXT_PREFIX = "com.vallent.virtuo";

    private String _context = null;

    public LoggerImpl(String context) {
        _context = context;
    }

    //========================================================================
    // Abstract APIs
    //========================================================================

    /**
     * Gets the type of the LoggerImpl.
     * @return The type of the LoggerImpl.
     */
    public abstract LoggerType getType();

    public String getContext() {
        return _context;
    }

    /**
     * Register the configurer for the logger type property of this context.
     */
    void registerImplSpecificConfigurers() {
        PropertyServiceWrapper.registerConfigurer(_context, LoggerType.getPropertyName());
    }

    /**
     * Unregister the configurer for the logger type property of this context.
     */
    void unregisterImplSpecificConfigurers() {
        PropertyServiceWrapper.unregisterConfigurer(_context, LoggerType.getPropertyName());
    }

    /**
     * Log the supplied Throwable information using the supplied message.
     * Default implementation. The message is logged together with the details of the 
     * throwable i.e. the exception class, the message that came with it, and the stack trace.
     * @param logMessage The message to log.
     * @param exception The exception to log.
     * @throws NullPointerException Throws this exception if <code>exception</code> is <code>null</code>.
     */
    public void log(LogMessage logMessage, Throwable exception) {
        // The parameters are added in this order: class name, exception message, and full stack
        // trace. The message may be null.
        String className = exception.getClass().getName();
        String message = exception.getMessage();

        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        exception.printStackTrace(printWriter);
        printWriter.flush();
        String stack = stringWriter.toString();

        writeLog(logMessage, new LogMessageParameters().add(className).add(message).add(stack));
    }

    /**
     * Log the message without parameters.
     * @param logMessage The message to log.
     */
    public void log(LogMessage logMessage) {
        writeLog(logMessage, new LogMessageParameters());
    }

    /**
     * Log the message with the supplied parameters, regardless of its level.
     * @param logMessage The message to log.
     * @param logMessageParameters Any parameters needed in the <code>logMessage</code>.
     */
    public void log(LogMessage logMessage, LogMessageParameters logMessageParameters) {
        writeLog(logMessage, logMessageParameters);
    }

    //========================================================================
    // APIs
    //========================================================================

    /**
     * Method that should be called when the logger is not longer to be used. Subclasses should implement
     * any customize specific items at that stage.
     */
    void close() throws MetricaSystemException {
    }

    /**
     * Log the supplied message with the supplied parameters.
     */
    protected abstract void writeLog(LogMessage logMessage, LogMessageParameters logMessageParameters);

    /**
     * Get the value of the required property from the supplied properties.
     * @param propertyName The name of the property to find.
     * @param properties The properties to look in.
     * @return The value of the propery indicated by the supplied <code>propertyName</code>, or null if it is not there.
     */
    public static String getPropertyValueFromProperties(String propertyName, Map properties) {
        // The search is linear over the entries and compares names exactly; a null key in the map
        // makes equals return false, but a null propertyName throws.
        Iterator iter = properties.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            if (propertyName.equals((String) entry.getKey())) {
                return (String) entry.getValue();
            }
        }

        return null;
    }

    /**
     * Get the value of the log service context to be used.
     */
    public static String getLogServiceContext() {
        return LOG_SERVICE_CONTEXT;
    }

    /**
     * Create a logger of the required type for the requested context.
     * @param context The context for which a logger is to be created.
     * @return The logger with the requested configuration.
     */
    public static LoggerImpl create(String context) {
        // A missing type property resolves from null, which gives LOG4J.
        Property loggerTypeProperty = PropertyServiceWrapper.findProperty(context, LoggerType.getPropertyName());
        LoggerType loggerType = LoggerType.convertToLoggerType(null == loggerTypeProperty ? null : loggerTypeProperty.getValue());

       	// Only the first occurrence of the prefix is rewritten. replaceFirst treats the prefix as
       	// a regular expression, so each dot matches any character.
       	String updatedContext = context.replaceFirst(METRICA_CONTEXT_PREFIX,VIRTUO_CONTEXT_PREFIX);
        
       	return loggerType.createLoggerImpl(updatedContext);
    }

    /**
     * Create a logger of the required type for the requested context with the supplied properties.
     * @param context The context for which a logger is to be created.
     * @param properties The properties to be used for configuration when creating the logger. At the
     * moment this is used just for the required logger type.
     * @return The logger with the requested configuration.
     */
    public static LoggerImpl create(String context, Map properties) {
        // This overload honours the logger type given in the supplied properties.
        String loggerTypePropertyValue = getPropertyValueFromProperties(LoggerType.getPropertyName(), properties);
        LoggerType loggerType = LoggerType.convertToLoggerType(loggerTypePropertyValue);
        String updatedContext = context.replaceFirst(METRICA_CONTEXT_PREFIX,VIRTUO_CONTEXT_PREFIX);     
       	return loggerType.createLoggerImpl(updatedContext, properties);
    }
}
