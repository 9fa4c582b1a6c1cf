package com.renlalio.metrica.cs.logservice.cmdlinetool.utils;

import com.renlalio.metrica.cs.logservice.LogManager;
import com.renlalio.metrica.cs.logservice.Logger;

/**
 * Utilities for the command-line tool
 */
public class CommandLineToolUtils {

  private static Logger _logger = null;

  /**
   * Get Logger
   * @return Logger
   */
  public static Logger getLogger() {
    // Looks up the logger again on each call and replaces the cached field.
    _logger = LogManager.getLogger("com.renlalio.metrica");
    return _logger;
  }


}
