/*
 * Defines the log service's own messages, each pairing a level, an id and a template whose %s
 * markers are filled in order from LogMessageParameters. Logger logs these when an implementation
 * starts, is reconfigured or is retired.
 */
package com.renlalio.metrica.cs.logservice;

import java.util.HashSet;
import java.util.Set;

/**
 * Defines the messages that the LogService itself uses for logging.
 */
public class LogMessages
{

    /**
     * Builds a new HashSet on each call, so callers may change the result without affecting later
     * calls; a new constant appears in it only if it is also added here.
     */
    public static Set getLogMessages()
    {
        Set logMessages = new HashSet();
        logMessages.add(OPERATION_START);
        logMessages.add(OPERATION_START_1);
        logMessages.add(OPERATION_START_2);
        logMessages.add(OPERATION_START_3);
        logMessages.add(START_OF_LOGGER);
        logMessages.add(START_OF_LOGGER_1);
        logMessages.add(END_OF_LOGGER);
        logMessages.add(CANNOT_FIND_PROPERTY);
        logMessages.add(FAILED_TO_RECONFIGURE);
        return logMessages;
    }

    /**
     * The variants differ only in argument count: the first %s takes the method name and each
     * further %s takes one argument. For example, Logger.reconfigure logs OPERATION_START_1 with
     * its name and the context.
     */
    public final static LogMessage OPERATION_START = new LogMessage(LogLevel.DEBUG,
                                                                    "logservice_opstart",
                                                                    "The following method has started %s()");
    public final static LogMessage OPERATION_START_1 = new LogMessage(LogLevel.DEBUG,
                                                                      "logservice_opstart_1",
                                                                      "The following method has started %s(%s)");
    public final static LogMessage OPERATION_START_2 = new LogMessage(LogLevel.DEBUG,
                                                                      "logservice_opstart_2",
                                                                      "The following method has started %s(%s,%s)");
    public final static LogMessage OPERATION_START_3 = new LogMessage(LogLevel.DEBUG,
                                                                      "logservice_opstart_3",
                                                                      "The following method has started %s(%s,%s,%s)");
    /**
     * Takes the logger type, then the level. START_OF_LOGGER_1 is the variant used when properties
     * are supplied directly.
     */
    public final static LogMessage START_OF_LOGGER = new LogMessage(LogLevel.INFO,
                                                                    "logservice_start",
                                                                    "New logger implementation [%s,%s]");
    public final static LogMessage START_OF_LOGGER_1 = new LogMessage(LogLevel.INFO,
                                                                      "logservice_start_1",
                                                                      "New logger implementation [%s,%s] - from supplied properties");
    /**
     * Logged with the old type and level just before that implementation is closed.
     */
    public final static LogMessage END_OF_LOGGER = new LogMessage(LogLevel.INFO,
                                                                  "logservice_end",
                                                                  "Old Logger implementation has being decommissioned [%s,%s]");
    public final static LogMessage CANNOT_FIND_PROPERTY = new LogMessage(LogLevel.ERROR,
                                                                    "logservice_cannot_find_property",
                                                                    "Cannot find property [%s,%s]");
    /**
     * Has no markers, so it is logged without parameters.
     */
    public final static LogMessage FAILED_TO_RECONFIGURE = new LogMessage(LogLevel.WARNING,
                                                                    "logservice_cannot_reconfigure_logger",
                                                                    "Failed to reconfigure logger");
}
