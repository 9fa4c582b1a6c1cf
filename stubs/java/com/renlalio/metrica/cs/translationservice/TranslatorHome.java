// Stand-in for the translation service's EJB home interface, which cannot be had.
package com.renlalio.metrica.cs.translationservice;

public class TranslatorHome {

  /**
   * No exception is declared here, unlike an EJB home's create, which must declare
   * CreateException.
   */
  public Translator create() {
    return new Translator();
  }
}
