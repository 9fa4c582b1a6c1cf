package com.renlalio.metrica.cs.logservice;

import com.renlalio.metrica.cs.util.MetricaBusinessException;
import com.renlalio.metrica.cs.util.MetricaSystemException;

import java.util.HashMap;
import java.util.Map;

/**
 * Used to deal with the retrieval of the correct logger
 * Gets the correct logger based on the service context
 */
public final class LogManager {

  /**
   * Keyed by context; getLogger is synchronized, so concurrent calls get one logger for a context.
   */
  private static final HashMap m_loggerCache = new HashMap();
  private static LogManagerConfigurer logManagerConfigurer = null;

  private LogManager() {
  }

  // used by the LogManagerConfigurer
  static void reconfigureLogger(String context) {

    Logger existingLog = (Logger) m_loggerCache.get(context);

    // A configurer callback for a context must only arrive after getLogger has cached that
    // context.
    if (existingLog == null) {
      throw new MetricaSystemException(
          "Internal Error - configurer registered but Logger not in logger cache");
    }

    existingLog.reconfigure(context);
  }

  /**
     * Gets a logger based on the supplied service context
     * @param context the context determines how the logger is configured.
     * @return the logger.
     */
    public static synchronized Logger getLogger(String context) {

      Logger logger = (Logger) m_loggerCache.get(context);
      if (logger != null) {
        return logger;
      }

      logger = new Logger(context);
      m_loggerCache.put(context, logger);

      return logger;

    }

    /**
     * Loggers built from explicit properties are not cached, so reconfiguration never reaches
     * them.
     */
    public static Logger createLoggerFromProperties(String context, Map propertyNameValuePairs)
        throws MetricaBusinessException {

      return new Logger(context, propertyNameValuePairs);


    }

  }
