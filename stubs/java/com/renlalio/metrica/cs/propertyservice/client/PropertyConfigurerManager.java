// Stand-in for the property service, which cannot be had: keeps the configurers registered for a
// context and property name, which PropertyManager.setProperty notifies.
package com.renlalio.metrica.cs.propertyservice.client;

import com.renlalio.metrica.cs.propertyservice.common.PropertyConfigurer;
import com.renlalio.metrica.cs.util.MetricaBusinessException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PropertyConfigurerManager {

  private static final Map _configurers = new HashMap();

  private PropertyConfigurerManager() {
  }

  public static synchronized void registerConfigurer(PropertyConfigurer configurer, String context,
      String propertyName) throws MetricaBusinessException {
    String key = PropertyManager.key(context, propertyName);
    List configurers = (List) _configurers.get(key);
    if (configurers == null) {
      configurers = new ArrayList();
      _configurers.put(key, configurers);
    }
    configurers.add(configurer);
  }

  public static synchronized void unregisterConfigurer(PropertyConfigurer configurer, String context,
      String propertyName) throws MetricaBusinessException {
    List configurers = (List) _configurers.get(PropertyManager.key(context, propertyName));
    if (configurers != null) {
      configurers.remove(configurer);
    }
  }

  static synchronized List getConfigurers(String context, String propertyName) {
    List configurers = (List) _configurers.get(PropertyManager.key(context, propertyName));
    return configurers == null ? new ArrayList() : new ArrayList(configurers);
  }
}
