// Stand-in for the maker's log4j helper, which cannot be had: hands out log4j 1.2 loggers.
package com.watchmark.common.logging;

import org.apache.log4j.Logger;

public class LogHelper {

  private LogHelper() {
  }

  public static Logger getLogger(String name) {
    return Logger.getLogger(name);
  }
}
