package com.renlalio.metrica.cs.logservice;

import com.renlalio.metrica.cs.propertyservice.common.Property;
import com.renlalio.metrica.cs.util.MetricaBusinessException;
import com.renlalio.metrica.cs.util.MetricaSystemException;

import java.util.Map;

public class Logger {

    /** The underlying implementation being used.  */
    private LoggerImpl _myLoggerImpl = null;

    /** The underlying context. */
    private String _context;

    /** The current level at which logging takes place.*/
    private LogLevel _logLevel;

    //========================================================================
    // Constructor
    //========================================================================

    Logger(String context) {
        _context = context;

        Property logLevelProperty = PropertyServiceWrapper.findProperty(context, LogLevel.getPropertyName());

        // When the level property is missing, the level parsed from null is used, so the logger is
        // always built with some level.
        if (null == logLevelProperty) {
            _logLevel = LogLevel.getLogLevelFromString(null);
        } else {
            _logLevel = LogLevel.getLogLevelFromString(logLevelProperty.getValue());
        }
        _myLoggerImpl = LoggerImpl.create(context);
        String loggerType = _myLoggerImpl.getType().toString();
        // The start message is written only for non-LOG4J implementations and only when INFO is
        // enabled.
        if(!loggerType.equals(LoggerType.LOG4J.toString())) {
            if (LogMessages.START_OF_LOGGER.getLogLevel().toShort() <=
                _logLevel.toShort()) {
                _myLoggerImpl.log(LogMessages.START_OF_LOGGER,
                                  new LogMessageParameters(loggerType).
                                  add(_logLevel.toString()));
            }
        }
        
        // Only the constructor that reads from the property service registers for level changes;
        // the Map-based constructor never does, so such loggers are not reconfigured.
        PropertyServiceWrapper.registerConfigurer(_context, LogLevel.getPropertyName());
    }

    Logger(String context, Map properties) throws MetricaBusinessException {
        _context = context;
        _logLevel = findLogLevelInProperties(properties);
        _myLoggerImpl = LoggerImpl.create(context, properties);
        
        String loggerType = _myLoggerImpl.getType().toString();
        if(!loggerType.equals(LoggerType.LOG4J.toString())) {
            // This check reads the level of START_OF_LOGGER but logs START_OF_LOGGER_1; both are
            // INFO, so the result is the same.
            if (LogMessages.START_OF_LOGGER.getLogLevel().toShort() <=
                          _logLevel.toShort()) {
                _myLoggerImpl.log(LogMessages.START_OF_LOGGER_1,
                                  new LogMessageParameters(loggerType).
                                  add(_logLevel.toString()));
            }
        }
    }

    //========================================================================
    // Helpers
    //========================================================================

    /**
     * Check if the passed in message level is one which qualifies it to be logged.
     * @param logLevel The log level of the message to be logged.
     * @return True if the message is allowed to be logged.
     */
    private boolean isLogLevelBeingLogged(LogLevel logLevel) {
        // A message is logged when its level number is no higher than the configured one, so a
        // higher configured number means more verbose logging.
        return logLevel.toShort() <= _logLevel.toShort();
    }

    /**
     * Get the context being used.
     * @return The context being used.
     */
    String getContext() {
        return _context;
    }

    /**
     * Get the log level from the supplied properties.
     * @param properties The properties to be used.
     * @return The LogLevel that is set in the properties.
     */
    LogLevel findLogLevelInProperties(Map properties) {
        String logLevelString =
            LoggerImpl.getPropertyValueFromProperties(LogLevel.getPropertyName(), properties);
        return LogLevel.getLogLevelFromString(logLevelString);
    }

    /**
     * Reconfigure the logger.
     */
    void reconfigure(String context) {
        if (null != _myLoggerImpl)
        {
            _myLoggerImpl.log(LogMessages.OPERATION_START_1,
                              new LogMessageParameters("Logger.reconfigure").add(context));
        }

        try {
            Property logLevelProperty =
                PropertyServiceWrapper.findProperty(context, LogLevel.getPropertyName());

            if (null == logLevelProperty) {
                throw new CannotFindPropertyException(context, LogLevel.getPropertyName());
            }
            LogLevel logLevel = LogLevel.getLogLevelFromString(logLevelProperty.getValue());
            // Switching to OFF unregisters and closes the implementation without writing the end
            // message, and afterwards any log call on this Logger is filtered out by level before
            // it can use the null implementation.
            if (logLevel == LogLevel.OFF) {
                if (null != _myLoggerImpl) {
                    _myLoggerImpl.unregisterImplSpecificConfigurers();
                    _myLoggerImpl.close();
                }
                _myLoggerImpl = null;
                _logLevel = logLevel;
                return;
            }

            // The new implementation is created before the old one is retired, so a creation
            // failure leaves the old implementation and level in place.
            LoggerImpl newLoggerImpl = LoggerImpl.create(context);
            if (null != _myLoggerImpl) {
                _myLoggerImpl.unregisterImplSpecificConfigurers();
            }
            // there is no old implementation if logging was switched off
            if (null != _myLoggerImpl)
            {
                if (LogMessages.END_OF_LOGGER.getLogLevel().toShort() <=
                    _logLevel.toShort()) {
                    String loggerType = _myLoggerImpl.getType().toString();
                    _myLoggerImpl.log(LogMessages.END_OF_LOGGER,
                                      new LogMessageParameters(loggerType).
                                      add(_logLevel.toString()));
                }
                _myLoggerImpl.close();
            }
            // The old implementation writes its end message with the old level and is closed before
            // it is replaced; the new one then announces itself with the new level.
            _myLoggerImpl = newLoggerImpl;
            _logLevel = logLevel;
            if (LogMessages.START_OF_LOGGER.getLogLevel().toShort() <=
                _logLevel.toShort()) {
                String loggerType = _myLoggerImpl.getType().toString();
                _myLoggerImpl.log(LogMessages.START_OF_LOGGER,
                                  new LogMessageParameters(loggerType).
                                  add(_logLevel.toString()));
            }
        } catch (MetricaSystemException metricaSystemException) {
            if (null != _myLoggerImpl) {
                _myLoggerImpl.log(LogMessages.FAILED_TO_RECONFIGURE);
            }
        }
    }

    /**
     * Close the underlying implementations.
     * @throws com.renlalio.metrica.cs.util.MetricaSystemException if failed to close the implementation.
     */
    void close() throws MetricaSystemException {
        // there is no implementation to close if logging was switched off
        if (null != _myLoggerImpl) {
            _myLoggerImpl.close();
        }
    }

    //========================================================================
    // API
    //========================================================================

    /**
     * Gets the configured log level for this logger.
     * @return The log level being used.
     */
    public LogLevel getLogLevel() {
        return _logLevel;
    }

    /**
     * Gets the configured type for this logger.
     * @return The type of the logging being used.
     */
    public LoggerType getType() {
        // null if logging was switched off
        return null == _myLoggerImpl ? null : _myLoggerImpl.getType();
    }

    /**
     * Checks if this message will be logged.
     * @param logMessage The log message to be checked against.
     * @return Returns true if the message will be logged.
     */
    public boolean willBeLogged(LogMessage logMessage) {
        return isLogLevelBeingLogged(logMessage.getLogLevel());
    }

    /**
     * Log the supplied Throwable information using the supplied message.
     * @param logMessage The message to log.
     * @param exception The exception to log.
     * @throws NullPointerException Throws this exception if either <code>logMessage</code> or <code>exception</code> is <code>null</code>.
     */
    public void log(LogMessage logMessage, Throwable exception) {
        if (isLogLevelBeingLogged(logMessage.getLogLevel())) {
            _myLoggerImpl.log(logMessage, exception);
        }
    }

    /**
     * Log at the default message level (i.e. the message level returned by calling <code>logMessage.getLogLevel()</code>).
     * @param logMessage The message to log.
     * @throws NullPointerException Throws this exception if <code>logMessage</code> is <code>null</code>.
     */
    public void log(LogMessage logMessage) {
        if (isLogLevelBeingLogged(logMessage.getLogLevel())) {
            _myLoggerImpl.log(logMessage);
        }
    }

    /**
     * Log the message with the supplied parameters if its level is being logged.
     * @param logMessage The message to log.
     * @param logMessageParameters Any parameters needed in the <code>logMessage</code>.
     * @throws NullPointerException Throws this exception if <code>logMessage</code> is <code>null</code>.
     */
    public void log(LogMessage logMessage, LogMessageParameters logMessageParameters) {
        if (isLogLevelBeingLogged(logMessage.getLogLevel())) {
            _myLoggerImpl.log(logMessage, logMessageParameters);
        }
    }

    /**
     * This method should be used when loggging a Throwable and a message.
     * @param logLevel The level at which logging should take place.
     * @param t The exception to log.
     * @param messageName The message describing the type of error that has been encountered.
     * @throws NullPointerException Throws this exception if either <code>t</code> or <code>messageName</code> is <code>null</code>.
     */
    public void log(int logLevel, Throwable t, String messageName) {
        // The message name is used as both the message id and its text, and the int level is
        // narrowed to a short before conversion.
        log(new LogMessage(LogLevel.getLogLevelFromShort((short) logLevel), messageName, messageName), t);
    }

    /**
     * This method should be used when a message is logged at the specified level.
     * @param logLevel The level at which logging should take place. This method will convert the log level to a LogLevel using <code>LogLevel.getLogLevelFromShort()</code>.
     * @param messageName The message describing the type of error that has been encountered.
     */
    public void log(int logLevel, String messageName) {
        log(new LogMessage(LogLevel.getLogLevelFromShort((short) logLevel), messageName, messageName));
    }

    /**
     * This method should be used when a message is logged at the specified level and using the message and the parameters supplied.
     * @param logLevel The level at which logging should take place. This method will convert the log level to a LogLevel using <code>LogLevel.getLogLevelFromShort()</code>.
     * @param messageName The name of the message to be logged.
     * @param messageParameters The parameters to be used in the message log sentence being logged.
     */
    public void log(int logLevel, String messageName, String messageParameters[]) {
        LogMessageParameters logMessageParameters = convertStringArrayToLogMessageParameters(messageParameters);
        log(new LogMessage(LogLevel.getLogLevelFromShort((short) logLevel), messageName, messageName), logMessageParameters);
    }

    //========================================================================
    // Helpers for API
    //========================================================================

    /**
     * This method converts an array of <code>String</code>s to a <code>LogMessageParameters</code> instance.
     */
    private LogMessageParameters convertStringArrayToLogMessageParameters(String messageParameters[]) {
        LogMessageParameters logMessageParameters = new LogMessageParameters();

        // A null array gives an empty parameter set, and null elements are written as "<null>" so
        // positions still match the placeholders.
        if (null == messageParameters) {
            return logMessageParameters;
        }

        for (int i = 0; i < messageParameters.length; i++) {
            if (null == messageParameters[i]) {
                logMessageParameters.add("<null>");
            } else {
                logMessageParameters.add(messageParameters[i]);
            }
        }
        return logMessageParameters;
    }
}
