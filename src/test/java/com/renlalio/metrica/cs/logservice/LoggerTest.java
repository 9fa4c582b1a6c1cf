/*
 * Checks the logger types that LogManager builds from settings, SYSTEM_OUT, FILE, and log4j when
 * no type is set, by the text they write, and checks how an existing logger reacts when its
 * settings change. Settings go either into PropertyManager under a context, which getLogger reads
 * and whose later changes reach a logger already handed out, or into a map passed to
 * createLoggerFromProperties. Each written line carries level, context and message in brackets.
 * Each new or replaced implementation is expected to log a start line naming its type and level.
 * captureOut, FAILURE_MESSAGE and the message constants are also used by the database and tool
 * tests.
 */
package com.renlalio.metrica.cs.logservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renlalio.metrica.cs.propertyservice.client.PropertyManager;
import com.renlalio.metrica.cs.util.MetricaSystemException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoggerTest {

  /**
   * Messages built in code rather than taken from LogMessages. DISK_MESSAGE has two %s codes,
   * FAILURE_MESSAGE one %e code, and DEBUG_MESSAGE none.
   */
  static final LogMessage DISK_MESSAGE = new LogMessage(LogLevel.WARNING, "test_disk", "Disk %s is %s full");
  /**
   * Its id matches the test catalogue entry that DatabaseLoggingTest writes, so rows logged with
   * it translate there.
   */
  static final LogMessage FAILURE_MESSAGE = new LogMessage(LogLevel.ERROR, "test_failure", "Operation failed %e");
  static final LogMessage DEBUG_MESSAGE = new LogMessage(LogLevel.DEBUG, "test_debug", "Debug detail");

  @Rule
  public TemporaryFolder _folder = new TemporaryFolder();

  /**
   * Swaps System.out for a buffer only while the action runs and restores it in finally, even when
   * the action throws. The stream and toString both use the platform default charset.
   */
  public static String captureOut(Runnable action) {
    PrintStream out = System.out;
    ByteArrayOutputStream captured = new ByteArrayOutputStream();
    System.setOut(new PrintStream(captured, true));
    try {
      action.run();
    }
    finally {
      System.setOut(out);
    }
    return captured.toString();
  }

  private static void configure(String context, String level, String type) {
    PropertyManager.setProperty(context, "logservice_logLevel", level);
    // A null type leaves logservice_logType unset, which the log4j test expects to select the
    // LOG4J type.
    if (type != null) {
      PropertyManager.setProperty(context, "logservice_logType", type);
    }
  }

  /**
   * Logs one call of each kind: parameters, an exception, a bare id, an id with a null parameter,
   * and a DEBUG message that an INFO logger must drop.
   */
  private static void logAll(Logger logger) {
    logger.log(DISK_MESSAGE, new LogMessageParameters("C").add(90));
    logger.log(FAILURE_MESSAGE, new IllegalStateException("boom"));
    logger.log(Log.ERROR, "disk_full");
    logger.log(Log.WARNING, "disk_low", new String[] {"C", null});
    logger.log(DEBUG_MESSAGE);
  }

  /**
   * For example, the %s codes take C and then 90 in turn, giving "Disk C is 90 full". A bare id
   * with parameters prints them after the id as [ C| <null>| ], with null shown as <null>.
   */
  private static void assertAllLogged(String output, String context) {
    assertTrue(output, output.contains("[WARNING] [" + context + "] [Disk C is 90 full]"));
    assertTrue(output, output.contains("[ERROR] [" + context + "] [Operation failed "
        + "java.lang.IllegalStateException|boom|java.lang.IllegalStateException: boom"));
    assertTrue(output, output.contains("[ERROR] [" + context + "] [disk_full]"));
    assertTrue(output, output.contains("[WARNING] [" + context + "] [disk_low][ C| <null>| ]"));
    assertFalse(output, output.contains("Debug detail"));
  }

  private String read(File file) throws Exception {
    return new String(Files.readAllBytes(file.toPath()));
  }

  @Test
  public void getLoggerWritesThroughSystemOut() {
    configure("com.renlalio.metrica.test.sysout", "INFO", "SYSTEM_OUT");
    Logger[] logger = new Logger[1];

    // The logger is created inside the capture so its start line is part of the output. The
    // one-element array carries the logger out of the lambda.
    String output = captureOut(() -> {
      logger[0] = LogManager.getLogger("com.renlalio.metrica.test.sysout");
      logAll(logger[0]);
    });

    assertTrue(output, output.contains(
        "[INFO] [com.vallent.virtuo.test.sysout] [New logger implementation [SYSTEM_OUT,INFO]]"));
    assertAllLogged(output, "com.vallent.virtuo.test.sysout");
    assertFalse(logger[0].willBeLogged(DEBUG_MESSAGE));
    assertTrue(logger[0].willBeLogged(DISK_MESSAGE));
    assertSame(LoggerType.SYSTEM_OUT, logger[0].getType());
    assertEquals(LogLevel.INFO, logger[0].getLogLevel());
    // A second getLogger for the same context must return the same instance.
    assertSame(logger[0], LogManager.getLogger("com.renlalio.metrica.test.sysout"));
  }

  @Test
  public void getLoggerWritesThroughFileAndAppends() throws Exception {
    File file = new File(_folder.getRoot(), "log.txt");
    // The file settings sit on billing, and both billing.first and billing.second are expected to
    // use them and share one file.
    configure("billing", "INFO", "FILE");
    PropertyManager.setProperty("billing", "logservice_logFilename", file.getPath());

    logAll(LogManager.getLogger("billing.first"));
    LogManager.getLogger("billing.second").log(Log.INFO, "second_logger");
    LogManager.getLogger("billing.first").log(Log.ERROR, "first_again");

    String content = read(file);
    assertTrue(content, content.contains("[INFO] [billing.first] [New logger implementation [FILE,INFO]]"));
    assertAllLogged(content, "billing.first");
    // billing.second's start line must come after what billing.first wrote, so opening the file
    // again appends rather than rewrites. first_again after second_logger shows the first logger
    // still appends after that.
    assertTrue(content, content.indexOf("[billing.second] [New logger implementation [FILE,INFO]]")
               > content.indexOf("[disk_low]"));
    assertTrue(content, content.contains("[INFO] [billing.second] [second_logger]"));
    assertTrue(content, content.indexOf("[ERROR] [billing.first] [first_again]") > content.indexOf("[second_logger]"));
  }

  @Test
  public void getLoggerWithoutTypeWritesThroughLog4j() {
    configure("billing.log4j", "INFO", null);
    StringWriter written = new StringWriter();
    // An appender on the log4j logger with the same context name captures what the LOG4J type
    // writes. SimpleLayout prints the level, a dash and the message.
    org.apache.log4j.Logger.getLogger("billing.log4j").addAppender(new WriterAppender(new SimpleLayout(), written));

    Logger logger = LogManager.getLogger("billing.log4j");
    logger.log(DISK_MESSAGE, new LogMessageParameters("C").add(90));
    logger.log(DEBUG_MESSAGE);

    assertSame(LoggerType.LOG4J, logger.getType());
    // Exactly one line reaches the appender, with WARNING written as log4j's WARN: no start line
    // appears, and the DEBUG message is dropped.
    assertEquals("WARN - [billing.log4j] [Disk C is 90 full]" + System.lineSeparator(), written.toString());
  }

  @Test
  public void createLoggerFromPropertiesUsesTheMap() throws Exception {
    Map properties = new HashMap();
    properties.put("logservice_logLevel", "INFO");
    properties.put("logservice_logType", "SYSTEM_OUT");
    // createLoggerFromProperties declares a checked exception, which the Runnable lambda must
    // wrap.
    String output = captureOut(() -> {
      try {
        logAll(LogManager.createLoggerFromProperties("billing.map", properties));
      }
      catch (Exception exception) {
        throw new RuntimeException(exception);
      }
    });
    assertTrue(output, output.contains(
        "[billing.map] [New logger implementation [SYSTEM_OUT,INFO] - from supplied properties]"));
    assertAllLogged(output, "billing.map");

    File file = new File(_folder.getRoot(), "map.txt");
    properties.put("logservice_logType", "FILE");
    properties.put("logservice_logFilename", file.getPath());
    // Calling again with the changed map gives a FILE logger, which writes its start line with the
    // from-supplied-properties suffix into the file.
    LogManager.createLoggerFromProperties("billing.map", properties).log(Log.ERROR, "disk_full");
    String content = read(file);
    assertTrue(content, content.contains("[New logger implementation [FILE,INFO] - from supplied properties]"));
    assertTrue(content, content.contains("[ERROR] [billing.map] [disk_full]"));

    // Without a file name a FILE logger is refused, and the exception names the missing key.
    properties.remove("logservice_logFilename");
    try {
      LogManager.createLoggerFromProperties("billing.map", properties);
      fail("a FILE logger needs its file name");
    }
    catch (CannotFindPropertyException expected) {
      assertTrue(expected.getMessage().contains("logservice_logFilename"));
    }
  }

  @Test
  public void levelFilterPassesTheLevelAndThoseBelowIt() throws Exception {
    Map properties = new HashMap();
    properties.put("logservice_logLevel", "WARNING");
    properties.put("logservice_logType", "SYSTEM_OUT");
    Logger logger = LogManager.createLoggerFromProperties("billing.filter", properties);

    // At WARNING, the WARNING and ERROR messages pass, including CANNOT_FIND_PROPERTY, which is
    // logged at ERROR. START_OF_LOGGER, an INFO message, and DEBUG_MESSAGE do not.
    assertTrue(logger.willBeLogged(DISK_MESSAGE));
    assertTrue(logger.willBeLogged(FAILURE_MESSAGE));
    assertTrue(logger.willBeLogged(LogMessages.CANNOT_FIND_PROPERTY));
    assertFalse(logger.willBeLogged(LogMessages.START_OF_LOGGER));
    assertFalse(logger.willBeLogged(DEBUG_MESSAGE));
    // The logger was created before the capture, so the empty output shows only that the INFO call
    // was dropped.
    String output = captureOut(() -> logger.log(Log.INFO, "not_written"));
    assertEquals("", output);

    properties.remove("logservice_logLevel");
    // With no level in the map the logger defaults to DEBUG.
    assertEquals(LogLevel.DEBUG, LogManager.createLoggerFromProperties("billing.filter", properties).getLogLevel());
  }

  @Test
  public void unknownLevelIsRefused() {
    configure("billing.unknown", "LOUD", "SYSTEM_OUT");
    try {
      LogManager.getLogger("billing.unknown");
      fail("LOUD is no level");
    }
    catch (MetricaSystemException expected) {
      // The refusal names the unrecognised level.
      assertTrue(expected.getMessage().contains("LOUD"));
    }
  }

  @Test
  public void changedLevelReconfiguresTheLogger() {
    configure("billing.reconf", "INFO", "SYSTEM_OUT");
    Logger logger = LogManager.getLogger("billing.reconf");

    String output = captureOut(() -> {
      logger.log(DEBUG_MESSAGE);
      // Setting the level on the live context reaches this logger object. The old implementation
      // logs its decommission line, a new DEBUG one logs its start line, and only then is the
      // DEBUG message written.
      PropertyManager.setProperty("billing.reconf", "logservice_logLevel", "DEBUG");
      logger.log(DEBUG_MESSAGE);
    });
    int end = output.indexOf("[Old Logger implementation has being decommissioned [SYSTEM_OUT,INFO]]");
    int start = output.indexOf("[New logger implementation [SYSTEM_OUT,DEBUG]]");
    // end must exist and come before start, so the old implementation is retired before the new
    // one starts.
    assertTrue(output, end != -1 && start > end);
    assertTrue(output, output.indexOf("[DEBUG] [billing.reconf] [Debug detail]") > start);
    assertEquals(LogLevel.DEBUG, logger.getLogLevel());

    output = captureOut(() -> {
      // At OFF even an ERROR message is dropped.
      PropertyManager.setProperty("billing.reconf", "logservice_logLevel", "OFF");
      logger.log(FAILURE_MESSAGE, new IllegalStateException("boom"));
    });
    assertFalse(output, output.contains("Operation failed"));
    assertEquals(LogLevel.OFF, logger.getLogLevel());
    logger.close();
  }

  @Test
  public void concurrentCallsGetOneLoggerForAContext() throws Exception {
    configure("billing.threads", "INFO", "SYSTEM_OUT");
    Logger[] loggers = new Logger[8];
    Thread[] threads = new Thread[loggers.length];
    // All eight threads wait on one latch so their getLogger calls run as close together as
    // possible. Any second instance would show that creation raced.
    CountDownLatch start = new CountDownLatch(1);
    for (int i = 0; i < threads.length; i++) {
      int index = i;
      threads[i] = new Thread(() -> {
        try {
          start.await();
        }
        catch (InterruptedException interrupted) {
        }
        loggers[index] = LogManager.getLogger("billing.threads");
      });
      threads[i].start();
    }
    start.countDown();
    for (int i = 0; i < threads.length; i++) {
      // Joining before reading loggers[i] makes the thread's write visible to this thread.
      threads[i].join();
      assertSame(loggers[0], loggers[i]);
    }
  }

  @Test
  public void changedTypeSwitchesTheImplementation() throws Exception {
    File file = new File(_folder.getRoot(), "switch.txt");
    configure("billing.switch", "INFO", "SYSTEM_OUT");
    PropertyManager.setProperty("billing.switch", "logservice_logFilename", file.getPath());
    Logger logger = LogManager.getLogger("billing.switch");

    String output = captureOut(() -> {
      // After the switch to FILE, the decommission line still goes to System.out through the old
      // implementation. The new start line and the message go to the file set earlier.
      PropertyManager.setProperty("billing.switch", "logservice_logType", "FILE");
      logger.log(Log.ERROR, "disk_full");
    });

    assertSame(LoggerType.FILE, logger.getType());
    assertTrue(output, output.contains("[Old Logger implementation has being decommissioned [SYSTEM_OUT,INFO]]"));
    assertFalse(output, output.contains("disk_full"));
    String content = read(file);
    assertTrue(content, content.indexOf("[New logger implementation [FILE,INFO]]")
               < content.indexOf("[ERROR] [billing.switch] [disk_full]"));

    // A logger that began as log4j, with no type set, must also switch when a type is set later.
    configure("billing.fromlog4j", "INFO", null);
    Logger log4jLogger = LogManager.getLogger("billing.fromlog4j");
    PropertyManager.setProperty("billing.fromlog4j", "logservice_logType", "SYSTEM_OUT");
    assertSame(LoggerType.SYSTEM_OUT, log4jLogger.getType());
  }
}
