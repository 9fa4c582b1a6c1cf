/*
 * Loads a class by name and reflectively calls its public static no-argument getLogMessages method
 * to obtain the class's message Set.
 */
package com.renlalio.metrica.cs.logservice;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public class LogMessageRetriever {

  final static String GET_LOG_MESSAGES_METHOD_NAME = "getLogMessages";

  private LogMessageRetriever() {
  }

  public static Set getMessagesFromClass(String logMessageClassString) {
    try {
      Class logMessageClass = Class.forName(logMessageClassString);

      Method getLogMessagesMethod =
          logMessageClass.getMethod(GET_LOG_MESSAGES_METHOD_NAME, null);

      // The null target works only because getLogMessages is expected to be static.
      return (Set) getLogMessagesMethod.invoke(null, null);
    }
    catch (ClassNotFoundException classNotFoundException) {
      System.err.println("Class Not found [" + logMessageClassString + "]");
      classNotFoundException.printStackTrace();
    }
    catch (NoSuchMethodException noSuchMethodException) {
      noSuchMethodException.printStackTrace();
    }
    catch (InvocationTargetException e) {
      e.printStackTrace();
    }
    catch (IllegalAccessException e) {
      e.printStackTrace();
    }

    // Each caught failure is printed to standard error and ends here, so callers get an empty set
    // instead of an exception.
    return new HashSet();
  }
}
