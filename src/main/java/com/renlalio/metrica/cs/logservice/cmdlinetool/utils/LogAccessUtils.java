/*
 * Static helpers for the log access code that share two lazily filled caches: the logger for
 * LOG_ACCESS_CONTEXT and the array of level names. getProperty with one argument forwards to the
 * two-argument form under LOG_ACCESS_CONTEXT. A missing property is logged as an error through the
 * cached logger and comes back as null, so callers must check the result.
 */
package com.renlalio.metrica.cs.logservice.cmdlinetool.utils;

import com.renlalio.metrica.cs.logservice.Log;
import com.renlalio.metrica.cs.logservice.LogLevel;
import com.renlalio.metrica.cs.logservice.LogManager;
import com.renlalio.metrica.cs.logservice.Logger;
import com.renlalio.metrica.cs.propertyservice.client.PropertyManager;
import com.renlalio.metrica.cs.propertyservice.common.Property;

import java.util.Iterator;
import java.util.Set;

/**
 * Utilities manager for LogAccess stuff
 */
public class LogAccessUtils {

  private static Logger _logger = null;
  private static String[] _logLevels = null;

  /**
   * Get a list of LogLevels
   * @return LogLevels
   */
  public static String[] getLogLevels() {
    // Built on the first call and reused after, so every later call returns the same array object,
    // and a change a caller makes to it shows in later results.
    if(_logLevels == null) {
      Set loglevels = LogLevel.getAll();
      Iterator it = loglevels.iterator();
      LogLevel loglevel;
      // The array is one shorter than the set, and OFF is the only level skipped, so a set of six
      // levels including OFF yields the other five names in iteration order.
      _logLevels = new String[ loglevels.size()-1 ];// exclude OFF loglevel
      int i = 0;
      while(it.hasNext()) {
        loglevel = ((LogLevel)it.next());
        if(!loglevel.equals(LogLevel.OFF)) {
          _logLevels[i++] = loglevel.toString();
        }
      }
    }
    return _logLevels;
  }

  /**
   * Get Logger
   * @return Logger
   */
  public static Logger getLogger() {
    if(_logger == null) {
      _logger = LogManager.getLogger(LogAccessProperties.LOG_ACCESS_CONTEXT);
    }
    return _logger;
  }




  public static String getProperty(String propertyName) {
    return getProperty(LogAccessProperties.LOG_ACCESS_CONTEXT,propertyName);
  }
  /**
   *  Get property value for property name passed
   * @param propertyName
   * @return String
   */
  public static String getProperty(String contextName, String propertyName) {
    // The context is passed through unchecked; a null result from the lookup is the only failure
    // case handled here.
    Property property = PropertyManager.findProperty(contextName,propertyName);
    if(null == property) {
      getLogger().log(Log.ERROR,
                      "Error",
                      new String[] {
                      "Property " + propertyName + " is not found in context " + contextName} );
      return null;
    }
    return property.getValue();
  }
}
