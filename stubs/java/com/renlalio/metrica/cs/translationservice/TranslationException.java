// Stand-in for the translation service (an EJB), which cannot be had: its checked exception.
package com.renlalio.metrica.cs.translationservice;

public class TranslationException extends Exception {

  public TranslationException(String message) {
    super(message);
  }
}
