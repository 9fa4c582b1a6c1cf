/*
 * Runs LogServiceCommandLineToolApp.main with argument arrays and checks what it prints or writes
 * to a file. Setup runs once per class: default settings go on the com.renlalio.metrica context,
 * and a DATABASE logger for billing.tool writes its start row and one untranslatable warning to a
 * fresh H2 database. A copy of only the warning row goes into a table named for billing.own. The
 * unload tests select rows by today's times, by dates or by context, so they depend on the rows
 * setup logged today.
 */
package com.renlalio.metrica.cs.logservice.cmdlinetool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renlalio.metrica.cs.logservice.DatabaseLoggingTest;
import com.renlalio.metrica.cs.logservice.EnglishIXDGenerator;
import com.renlalio.metrica.cs.logservice.Log;
import com.renlalio.metrica.cs.logservice.LogManager;
import com.renlalio.metrica.cs.logservice.LoggerTest;
import com.renlalio.metrica.cs.logservice.cmdlinetool.utils.CommandLineArgsParser;
import com.renlalio.metrica.cs.propertyservice.client.PropertyManager;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogServiceCommandLineToolAppTest {

  @ClassRule
  public static TemporaryFolder _folder = new TemporaryFolder();

  @BeforeClass
  public static void configure() throws Exception {
    PropertyManager.setProperty("com.renlalio.metrica", "logservice_logLevel", "INFO");
    PropertyManager.setProperty("com.renlalio.metrica", "logservice_logType", "SYSTEM_OUT");
    PropertyManager.setProperty("com.renlalio.metrica", "logservice_logDatabaseTable", "ls_data_applogs");
    PropertyManager.setProperty("billing.tool", "logservice_logType", "DATABASE");
    PropertyManager.setProperty("billing.tool", "logservice_logLevel", "INFO");
    EnglishIXDGenerator.main(new String[] {"logservice", "com.renlalio.metrica.cs.logservice.LogMessages",
                                           _folder.getRoot().getPath()});
    System.setProperty("translationservice.catalogue", _folder.getRoot().getPath());
    // The database is created before the billing.tool logger below writes its rows to it.
    String url = DatabaseLoggingTest.useNewDatabase("tool");
    LogManager.getLogger("billing.tool").log(Log.WARNING, "tool_warning", new String[] {"p1"});
    try (Connection connection = DriverManager.getConnection(url);
         Statement statement = connection.createStatement()) {
      // CREATE TABLE AS SELECT copies only the warning row, giving billing.own a table without the
      // start row.
      statement.execute("CREATE TABLE own_applogs AS SELECT * FROM ls_data_applogs WHERE message_id = 'tool_warning'");
    }
    PropertyManager.setProperty("billing.own", "logservice_logDatabaseTable", "own_applogs");
  }

  private static String runTool(String[] args) {
    return LoggerTest.captureOut(() -> LogServiceCommandLineToolApp.main(args));
  }

  /**
   * Formats a day as d/m/yyyy without leading zeros. MONTH is zero-based, hence the +1; for
   * example, a day in March gives month 3.
   */
  private static String date(int daysFromToday) {
    GregorianCalendar calendar = new GregorianCalendar();
    calendar.add(GregorianCalendar.DATE, daysFromToday);
    return calendar.get(GregorianCalendar.DATE) + "/" + (calendar.get(GregorianCalendar.MONTH) + 1) + "/"
           + calendar.get(GregorianCalendar.YEAR);
  }

  @Test
  public void logWritesTheMessageInTheContext() {
    String output = runTool(new String[] {"-log", "message", "howareyou", "context", "com.renlalio.metrica.tool"});

    assertTrue(output, output.contains("[INFO] [com.vallent.virtuo.tool] [howareyou]"));
  }

  @Test
  public void unloadByTimesPrintsTodaysRows() {
    // Times without dates are taken as today, so both rows from setup fall between 00:00 and
    // 23:59.
    String output = runTool(new String[] {"-unload", "-starttime", "00:00", "-endtime", "23:59"});

    assertTrue(output, output.contains("[Loglevel: INFO][Message Id: logservice_start]"
        + "[Message: New logger implementation [DATABASE,INFO]][Params: DATABASE INFO ][Component: billing.tool]"));
    assertTrue(output, output.contains("[Loglevel: WARNING][Message Id: tool_warning][Message: Cannot translate message."
        + " Message id tool_warning is not in the message catalogue][Params: p1 ][Component: billing.tool]"));
  }

  @Test
  public void unloadReadsTheTableOfTheGivenContext() {
    String output = runTool(new String[] {"-unload", "-starttime", "00:00", "-endtime", "23:59", "context", "billing.own"});

    assertTrue(output, output.contains("[Message Id: tool_warning]"));
    assertFalse(output, output.contains("[Message Id: logservice_start]"));
  }

  @Test
  public void unloadByDatesAppendsToTheFile() throws Exception {
    File file = new File(_folder.getRoot(), "unload.txt");
    String[] args = new String[] {"-unload", "-startdate", date(-1), "-starttime", "00:00",
                                  "-enddate", date(0), "-endtime", "23:59", "-file", file.getPath()};

    runTool(args);
    List first = Files.readAllLines(file.toPath());
    runTool(args);
    List both = Files.readAllLines(file.toPath());

    // Each run writes two lines, the second holding the warning row. The second run appends its
    // lines after the first two rather than replacing them. The file writes the id label as
    // "Message Id :", unlike the printed form.
    assertEquals(2, first.size());
    assertTrue(first.get(1).toString(), first.get(1).toString().contains("[Message Id :tool_warning]"));
    assertEquals(first, both.subList(0, 2));
    assertEquals(4, both.size());
  }

  @Test
  public void datesTakeTheirMonthAndSpanMonthEnds() {
    CommandLineArgsParser parser = new CommandLineArgsParser(new String[] {
        "-unload", "-startdate", "30/11/2026", "-starttime", "08:15", "-enddate", "1/12/2026", "-endtime", "17:45"});

    // GregorianCalendar months are zero-based, so these constants check that the parser shifts the
    // text's 11 and 12. An end date in the next month checks a range spanning a month end.
    assertEquals(new GregorianCalendar(2026, GregorianCalendar.NOVEMBER, 30, 8, 15).getTimeInMillis(),
                 parser.getStartTime());
    assertEquals(new GregorianCalendar(2026, GregorianCalendar.DECEMBER, 1, 17, 45).getTimeInMillis(),
                 parser.getEndTime());
  }
}
