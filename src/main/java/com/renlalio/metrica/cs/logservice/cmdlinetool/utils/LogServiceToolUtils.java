package com.renlalio.metrica.cs.logservice.cmdlinetool.utils;

import com.renlalio.metrica.cs.logservice.LogManager;
import com.renlalio.metrica.cs.logservice.Logger;
import com.renlalio.metrica.cs.propertyservice.client.PropertyManager;
import com.renlalio.metrica.cs.propertyservice.common.Property;
import com.renlalio.metrica.cs.util.MetricaBusinessException;

public class LogServiceToolUtils {
  public static final String SOURCE_VERSION_INFO = "%Z% %M% %I% %G% %Z%";

  /**
   * Resolved once when the class loads, under the "com.renlalio.metrica" context.
   */
  private static final Logger _logger = LogManager.getLogger("com.renlalio.metrica");

  public static Logger getLogger() {
    return _logger;
  }

  /**
   *  Get property value for property name passed
   * @param propertyName
   * @return String
   */
  public static String getProperty(String propertyName) throws com.renlalio.metrica.cs.util.MetricaBusinessException {
    // Always looks in the "com.renlalio.metrica" context. Unlike LogAccessUtils, a missing property
    // throws and never returns null.
    Property property = PropertyManager.findProperty("com.renlalio.metrica",
                        propertyName);
    if (property == null) {
      throw new MetricaBusinessException("Property: " + propertyName + ", " +
                                                 "is not found in the Property Service.");
    }

    return property.getValue();
  }
}
