/*
 * Exercises DATABASE-type loggers against in-memory H2 databases and reads their rows back with
 * LogMessageUnloader, which returns them translated. Once per class, a catalogue folder is
 * generated and the table name is set. After that, each test creates its own named database from
 * the shipped schema, configures contexts through PropertyManager or a map, logs through
 * LogManager and unloads by time window. The tests expect a dotted context such as billing.db to
 * use the table set on billing. They also expect an unloader to take its table from the context it
 * is given.
 */
package com.renlalio.metrica.cs.logservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renlalio.metrica.cs.logservice.cmdlinetool.PreTranslationLogMessage;
import com.renlalio.metrica.cs.propertyservice.client.PropertyManager;
import com.renlalio.metrica.cs.util.MetricaSystemException;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DatabaseLoggingTest {

  @ClassRule
  public static TemporaryFolder _catalogue = new TemporaryFolder();

  /**
   * Generates the log service's own catalogue and adds a one-entry test catalogue so that
   * test_failure translates. Ids absent from both catalogues, such as unknown_id, come back as a
   * cannot-translate text.
   */
  @BeforeClass
  public static void writeCatalogue() throws Exception {
    EnglishIXDGenerator.main(new String[] {"logservice", "com.renlalio.metrica.cs.logservice.LogMessages",
                                           _catalogue.getRoot().getPath()});
    Files.write(new File(_catalogue.getRoot(), "test_messages_en_gb.ixd").toPath(),
                "test_failure|Operation failed %e|\n".getBytes());
    // This system property names the folder holding the generated catalogues, and the translated
    // messages checked below depend on it.
    System.setProperty("translationservice.catalogue", _catalogue.getRoot().getPath());
    // The table name is set on billing only, so loggers in billing.* contexts and
    // LogMessageUnloader("billing") are expected to find the same table.
    PropertyManager.setProperty("billing", "logservice_logDatabaseTable", "ls_data_applogs");
  }

  /**
   * A new in-memory database with the shipped schema, named in the log service's context.
   */
  public static String useNewDatabase(String name) throws Exception {
    // DB_CLOSE_DELAY=-1 keeps an in-memory H2 database alive after its last connection closes, so
    // the logger, the unloader and the test can each open their own connection to the same data. A
    // distinct name per test keeps rows from leaking between tests.
    String url = "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1";
    // Stored in the log service's context rather than a billing one; the tests then expect
    // billing.* database loggers to write to this URL.
    PropertyManager.setProperty("com.renlalio.metrica.cs.logservice", "logservice_logDatabaseURL", url);
    try (Connection connection = DriverManager.getConnection(url);
         Statement statement = connection.createStatement()) {
      // The schema script is read from the root of the test classpath and executed in one call.
      statement.execute(new String(DatabaseLoggingTest.class.getResourceAsStream("/ls_data_applogs.sql").readAllBytes()));
    }
    return url;
  }

  private static PreTranslationLogMessage row(Vector rows, int index) {
    return (PreTranslationLogMessage) rows.get(index);
  }

  @Test
  public void databaseLoggersWriteRowsThatUnloadTranslates() throws Exception {
    String url = useNewDatabase("logging");
    PropertyManager.setProperty("billing.db", "logservice_logLevel", "DEBUG");
    PropertyManager.setProperty("billing.db", "logservice_logType", "DATABASE");
    // start bounds the unload window. The final check, with an end of start-1, must find no rows.
    long start = System.currentTimeMillis();

    Logger logger = LogManager.getLogger("billing.db");
    logger.log(LogMessages.CANNOT_FIND_PROPERTY, new LogMessageParameters("billing").add("colour"));
    logger.log(LoggerTest.FAILURE_MESSAGE, new IllegalStateException("boom"));
    Map properties = new HashMap();
    properties.put("logservice_logLevel", "INFO");
    properties.put("logservice_logType", "DATABASE");
    properties.put("logservice_logDatabaseURL", url);
    properties.put("logservice_logDatabaseTable", "ls_data_applogs");
    LogManager.createLoggerFromProperties("billing.map", properties).log(Log.WARNING, "unknown_id");

    Vector rows = new LogMessageUnloader("billing").unload(start, System.currentTimeMillis());

    assertSame(LoggerType.DATABASE, logger.getType());
    // Five rows, expected back in logging order: billing.db's start row written when its logger is
    // created, the two logged messages, the start row of billing.map's logger, and its WARNING.
    assertEquals(5, rows.size());
    assertEquals("logservice_start", row(rows, 0).getMessageId());
    assertEquals("INFO", row(rows, 0).getSeverity());
    assertEquals("billing.db", row(rows, 0).getComponentName());
    // The start row keeps its parameters as type then level, and they appear in that order in the
    // translated text.
    assertArrayEquals(new String[] {"DATABASE", "DEBUG"}, row(rows, 0).getParameters());
    assertEquals("New logger implementation [DATABASE,DEBUG]", row(rows, 0).getMessage());
    assertEquals("ERROR", row(rows, 1).getSeverity());
    assertEquals("Cannot find property [billing,colour]", row(rows, 1).getMessage());
    assertEquals("Operation failed", row(rows, 2).getMessage());
    // An exception is stored as class|message|stack trace. The trace begins with the exception's
    // toString, so only the prefix is checked. The message above shows that the %e part is left
    // out of the translated text and kept in getException instead.
    assertTrue(row(rows, 2).getException(), row(rows, 2).getException().startsWith(
        "java.lang.IllegalStateException|boom|java.lang.IllegalStateException: boom"));
    assertEquals("billing.map", row(rows, 3).getComponentName());
    assertEquals("New logger implementation [DATABASE,INFO] - from supplied properties", row(rows, 3).getMessage());
    assertEquals("WARNING", row(rows, 4).getSeverity());
    // unknown_id is in neither catalogue, so translation gives a fixed text naming the id rather
    // than failing the unload.
    assertEquals("Cannot translate message. Message id unknown_id is not in the message catalogue",
                 row(rows, 4).getMessage());
    assertEquals(0, new LogMessageUnloader("billing").unload(0, start - 1).size());
  }

  @Test
  public void parametersAreDelimitedAndCutToTheirShare() throws Exception {
    useNewDatabase("parameters");
    PropertyManager.setProperty("billing.cut", "logservice_logLevel", "ERROR");
    PropertyManager.setProperty("billing.cut", "logservice_logType", "DATABASE");
    StringBuffer longParameter = new StringBuffer();
    for (int i = 0; i < 1000; i++) {
      longParameter.append("ab");
    }

    // An ERROR call on an ERROR logger is written. The middle parameter is "ab" repeated 1000
    // times, so it is 2000 characters long.
    LogManager.getLogger("billing.cut").log(Log.ERROR, "cut_id", new String[] {"short", longParameter.toString(), ""});

    Vector rows = new LogMessageUnloader("billing").unload(0, Long.MAX_VALUE);
    assertEquals(1, rows.size());
    // The long parameter keeps only its first 600 characters plus the cut notice. The empty third
    // parameter comes back as an empty string, so empty slots survive the stored delimiters.
    assertArrayEquals(new String[] {"short",
                                    longParameter.substring(0, 600) + " Stack trace cut by Logging Service because too long.",
                                    ""},
                      row(rows, 0).getParameters());
  }

  @Test
  public void eachUnloaderReadsItsOwnTableAndClosesItsConnection() throws Exception {
    String url = useNewDatabase("tables");
    // Gives billing.other a table of its own, while billing keeps ls_data_applogs.
    PropertyManager.setProperty("billing.other", "logservice_logDatabaseTable", "other_applogs");
    PropertyManager.setProperty("billing.tables", "logservice_logLevel", "ERROR");
    PropertyManager.setProperty("billing.tables", "logservice_logType", "DATABASE");
    LogManager.getLogger("billing.tables").log(Log.ERROR, "table_id");

    try (Connection connection = DriverManager.getConnection(url);
         Statement statement = connection.createStatement()) {
      // Creates the table named for billing.other so its unloader has something to be constructed
      // against.
      statement.execute("CREATE TABLE other_applogs (logtime BIGINT)");
      String sessions = "SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS";
      ResultSet before = statement.executeQuery(sessions);
      before.next();
      // Sessions open before the unloaders run. An equal count afterwards shows that neither
      // construction nor unloading left a connection open.
      long open = before.getLong(1);

      LogMessageUnloader unloader = new LogMessageUnloader("billing");
      new LogMessageUnloader("billing.other");
      Vector rows = unloader.unload(0, Long.MAX_VALUE);

      // Only one row: the billing unloader reads ls_data_applogs and not other_applogs, and the
      // ERROR level of billing.tables keeps the INFO start row out.
      assertEquals(1, rows.size());
      assertEquals("table_id", row(rows, 0).getMessageId());
      ResultSet after = statement.executeQuery(sessions);
      after.next();
      assertEquals(open, after.getLong(1));
    }
  }

  @Test
  public void missingSettingsAreNamed() {
    Map properties = new HashMap();
    properties.put("logservice_logType", "DATABASE");
    try {
      // The map has a type but no URL. The test expects this to fail even after useNewDatabase has
      // set a URL through PropertyManager, with exactly CannotFindPropertyException naming the
      // missing key.
      LogManager.createLoggerFromProperties("billing.nourl", properties);
      fail("a DATABASE logger needs its URL");
    }
    catch (Exception expected) {
      assertSame(CannotFindPropertyException.class, expected.getClass());
      assertTrue(expected.getMessage().contains("logservice_logDatabaseURL"));
    }
    try {
      // No table is set for the context nowhere, so construction is refused with a message naming
      // the bracketed key.
      new LogMessageUnloader("nowhere");
      fail("the unloader needs its table");
    }
    catch (MetricaSystemException expected) {
      assertTrue(expected.getMessage().contains("[logservice_logDatabaseTable]"));
    }
  }
}
