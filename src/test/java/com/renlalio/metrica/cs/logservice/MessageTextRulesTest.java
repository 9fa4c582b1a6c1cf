/*
 * Checks how Translator.insertIntoLogMessage fills %s and %e codes from LogMessageParameters, and
 * which texts the LogMessage constructor accepts. Each %s takes the next parameter as it stands,
 * so a parameter that itself holds %s is not expanded again, and null prints as <null>. The
 * parameter count must equal what the codes take, or MetricaSystemException is thrown. LogMessage
 * refuses an OFF level and bad code combinations with IllegalArgumentException.
 */
package com.renlalio.metrica.cs.logservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.renlalio.metrica.cs.util.MetricaSystemException;

import org.junit.Test;

public class MessageTextRulesTest {

  private static String insert(String text, LogMessageParameters parameters) {
    return Translator.insertIntoLogMessage(new LogMessage(LogLevel.INFO, "test_message", text), parameters);
  }

  private static void assertRefused(String text, LogMessageParameters parameters) {
    try {
      insert(text, parameters);
      // fail throws AssertionError, an Error, so the catch for MetricaSystemException below cannot
      // swallow it.
      fail("[" + text + "] with" + parameters + " should be refused");
    }
    catch (MetricaSystemException expected) {
    }
  }

  private static void assertInvalid(LogLevel level, String text) {
    try {
      new LogMessage(level, "test_message", text);
      fail("[" + text + "] at " + level + " should be refused");
    }
    catch (IllegalArgumentException expected) {
    }
  }

  @Test
  public void parametersReplaceEachCodeInTurn() {
    assertEquals("copy a to b", insert("copy %s to %s", new LogMessageParameters("a").add("b")));
    // The inserted %s is not replaced by b, because filling moves past each value it inserts.
    assertEquals("copy %s to b", insert("copy %s to %s", new LogMessageParameters("%s").add("b")));
    assertEquals("copy  to b", insert("copy %s to %s", new LogMessageParameters("").add("b")));
    // An empty first parameter leaves nothing between the brackets but x.
    assertEquals("[x]", insert("[%s%s]", new LogMessageParameters("").add("x")));
    assertEquals("value <null>", insert("value %s", new LogMessageParameters((String) null)));
    assertEquals("plain", insert("plain", new LogMessageParameters()));
  }

  @Test
  public void mismatchedParametersAreRefused() {
    assertRefused("copy %s", new LogMessageParameters("a").add("b"));
    assertRefused("copy %s to %s", new LogMessageParameters("a"));
    assertRefused("copy %s", new LogMessageParameters());
    assertRefused("plain", new LogMessageParameters("a"));
  }

  @Test
  public void exceptionCodeTakesExactlyThreeParameters() {
    // %e takes three parameters joined with bars, so C, m and s give C|m|s, and the text around
    // the code stays as it is.
    assertEquals("failed C|m|s.", insert("failed %e.", new LogMessageParameters("C").add("m").add("s")));
    assertRefused("failed %e", new LogMessageParameters("C").add("m"));
    assertRefused("failed %e", new LogMessageParameters());
  }

  @Test
  public void logMessageRefusesInvalidText() {
    // OFF is refused as a message level. A text may hold at most one %e and may not mix %e with %s
    // in either order.
    assertInvalid(LogLevel.OFF, "text");
    assertInvalid(LogLevel.ERROR, "first %e then %e");
    assertInvalid(LogLevel.ERROR, "both %s and %e");
    assertInvalid(LogLevel.ERROR, "both %e and %s");
  }
}
