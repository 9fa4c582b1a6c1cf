/*
 * Checks the command-line tool utilities against settings put once on com.renlalio.metrica: the
 * level list and two property lookups. The tests expect LogAccessUtils, which reads from
 * com.renlalio.metrica.cs.logaccess, to find tool_setting set on the parent context. For a missing
 * property it returns null and logs an ERROR through the INFO SYSTEM_OUT logger.
 * LogServiceToolUtils instead throws MetricaBusinessException naming the missing property.
 */
package com.renlalio.metrica.cs.logservice.cmdlinetool.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renlalio.metrica.cs.logservice.LoggerTest;
import com.renlalio.metrica.cs.propertyservice.client.PropertyManager;
import com.renlalio.metrica.cs.util.MetricaBusinessException;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.BeforeClass;
import org.junit.Test;

public class ToolUtilsTest {

  @BeforeClass
  public static void configure() {
    PropertyManager.setProperty("com.renlalio.metrica", "logservice_logLevel", "INFO");
    PropertyManager.setProperty("com.renlalio.metrica", "logservice_logType", "SYSTEM_OUT");
    PropertyManager.setProperty("com.renlalio.metrica", "tool_setting", "on");
  }

  @Test
  public void logLevelsLeaveOutOff() {
    // Compared as sets, so the order is free; OFF must be absent.
    assertEquals(new HashSet(Arrays.asList(new String[] {"DEBUG", "INFO", "WARNING", "ERROR", "FATAL", "AUDIT"})),
                 new HashSet(Arrays.asList(LogAccessUtils.getLogLevels())));
  }

  @Test
  public void logAccessPropertyIsFoundOrLoggedAsMissing() {
    assertEquals("on", LogAccessUtils.getProperty("tool_setting"));

    // The assertNull runs inside the capture so the ERROR line logged for the missing property
    // lands in output.
    String output = LoggerTest.captureOut(() -> assertNull(LogAccessUtils.getProperty("missing_setting")));
    assertTrue(output, output.contains(
        "[ERROR] [com.vallent.virtuo.cs.logaccess] [Error][ Property missing_setting is not found in context "
        + "com.renlalio.metrica.cs.logaccess| ]"));
  }

  @Test
  public void logServiceToolPropertyIsFoundOrRefused() throws Exception {
    assertEquals("on", LogServiceToolUtils.getProperty("tool_setting"));
    try {
      LogServiceToolUtils.getProperty("missing_setting");
      fail("a missing property is refused");
    }
    catch (MetricaBusinessException expected) {
      assertTrue(expected.getMessage().contains("missing_setting"));
    }
  }
}
