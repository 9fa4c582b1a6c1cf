// Stand-in for the maker's EJB home look-up, which cannot be had: it knows the translation
// service's home alone.
package com.renlalio.metrica.cs.util.ejb;

import com.renlalio.metrica.cs.translationservice.TranslatorHome;
import com.renlalio.metrica.cs.util.MetricaSystemException;

public class EJBHomeFactory {

  private static final String TRANSLATOR_JNDI_NAME = "metrica/cs/translationservice/Translator";

  private static final EJBHomeFactory _factory = new EJBHomeFactory();

  private EJBHomeFactory() {
  }

  public static EJBHomeFactory getFactory() {
    return _factory;
  }

  public Object lookup(String jndiName, Class homeClass) {
    if (!TRANSLATOR_JNDI_NAME.equals(jndiName) || homeClass != TranslatorHome.class) {
      throw new MetricaSystemException("No EJB home bound to [" + jndiName + "]");
    }
    return new TranslatorHome();
  }
}
