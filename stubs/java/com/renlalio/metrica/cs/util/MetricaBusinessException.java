// Stand-in for the maker's common library, which cannot be had: the checked business exception.
package com.renlalio.metrica.cs.util;

public class MetricaBusinessException extends Exception {

  public MetricaBusinessException(String message) {
    super(message);
  }
}
