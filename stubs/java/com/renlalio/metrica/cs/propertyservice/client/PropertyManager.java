// Stand-in for the property service, which cannot be had. Values are keyed by context and name and
// loaded once from the Java properties file named by system property propertyservice.file (keys
// "context/propertyName"); setProperty is the service's own change of a value, which notifies the
// configurers registered for it.
package com.renlalio.metrica.cs.propertyservice.client;

import com.renlalio.metrica.cs.propertyservice.common.Property;
import com.renlalio.metrica.cs.propertyservice.common.PropertyConfigurer;
import com.renlalio.metrica.cs.util.MetricaSystemException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;

public class PropertyManager {

  private static Properties _values = null;

  private PropertyManager() {
  }

  static String key(String context, String propertyName) {
    return context + "/" + propertyName;
  }

  private static synchronized Properties values() {
    if (_values == null) {
      _values = new Properties();
      String filename = System.getProperty("propertyservice.file");
      if (filename != null) {
        try (InputStream in = new FileInputStream(filename)) {
          _values.load(in);
        }
        catch (IOException ioException) {
          throw new MetricaSystemException("Cannot read the property file [" + filename + "]",
                                           ioException);
        }
      }
    }
    return _values;
  }

  public static Property getProperty(String context, String propertyName) {
    String value = values().getProperty(key(context, propertyName));
    return value == null ? null : new Property(value);
  }

  /**
   * Looks in the context, then in each parent context (the last dotted part dropped) up to the
   * first part.
   */
  public static Property findProperty(String context, String propertyName) {
    String searched = context;
    while (true) {
      Property property = getProperty(searched, propertyName);
      if (property != null || searched.indexOf('.') == -1) {
        return property;
      }
      searched = searched.substring(0, searched.lastIndexOf('.'));
    }
  }

  public static void setProperty(String context, String propertyName, String value) {
    values().setProperty(key(context, propertyName), value);
    Iterator iter = PropertyConfigurerManager.getConfigurers(context, propertyName).iterator();
    while (iter.hasNext()) {
      ((PropertyConfigurer) iter.next()).configure(context, propertyName);
    }
  }
}
