// Stand-in for the property service, which cannot be had: told when a registered property changes.
package com.renlalio.metrica.cs.propertyservice.common;

public interface PropertyConfigurer {

  void configure(String context, String propertyName);
}
