/*
 * Property-change hook that reconfigures the context's cached logger, whichever property changed.
 */
package com.renlalio.metrica.cs.logservice;

import com.renlalio.metrica.cs.propertyservice.common.PropertyConfigurer;

class LogManagerConfigurer
implements PropertyConfigurer {

public void configure(String context, String propertyName) {

  LogManager.reconfigureLogger(context);
}

}
