/*
 * Builds the message for a property lookup that failed, naming the property and, when a context is
 * given, the context tree that was searched.
 */
package com.renlalio.metrica.cs.logservice;

import com.renlalio.metrica.cs.util.MetricaSystemException;

class CannotFindPropertyException extends MetricaSystemException {

  public CannotFindPropertyException(String context, String propertyName) {
    super("The property [" + propertyName
          + "] cannot be found anywhere in the context tree [" + context
          + "]");
  }

  /**
   * Used when the search covered a supplied set of properties rather than a context tree.
   */
  public CannotFindPropertyException(String propertyName) {
    super("The property [" + propertyName
          + "] cannot be found anywhere set of supplied properties");
  }
}
