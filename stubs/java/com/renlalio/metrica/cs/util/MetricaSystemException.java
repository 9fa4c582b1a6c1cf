// Stand-in for the maker's common library, which cannot be had: the unchecked system exception.
package com.renlalio.metrica.cs.util;

public class MetricaSystemException extends RuntimeException {

  public MetricaSystemException(String message) {
    super(message);
  }

  public MetricaSystemException(String message, Throwable cause) {
    super(message, cause);
  }
}
