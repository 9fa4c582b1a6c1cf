/*
 * Runs the two English catalogue generators as command-line programs into a fresh temporary folder
 * and checks their output files line by line against entries built from LogMessages. Each
 * generator takes three arguments: a service name that prefixes the output file name, the fully
 * qualified messages class, and the output folder. Any other argument count prints a usage line to
 * System.err and writes no file. The .eixd output holds the same entries as the .ixd output,
 * preceded by two header lines.
 */
package com.renlalio.metrica.cs.logservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CatalogueGeneratorTest {

  private static final String MESSAGES_CLASS = "com.renlalio.metrica.cs.logservice.LogMessages";

  @Rule
  public TemporaryFolder _folder = new TemporaryFolder();

  /**
   * Builds each entry as name|English text|, with a trailing bar. A set is used because the tests
   * compare entries without regard to the order the generators write them.
   */
  private static Set expectedEntries() {
    Set entries = new HashSet();
    Iterator iter = LogMessages.getLogMessages().iterator();
    while (iter.hasNext()) {
      LogMessage message = (LogMessage) iter.next();
      entries.add(message.getMessageName() + "|" + message.getEnglishText() + "|");
    }
    return entries;
  }

  @Test
  public void ixdGeneratorWritesOneEntryPerMessage() throws Exception {
    EnglishIXDGenerator.main(new String[] {"logservice", MESSAGES_CLASS, _folder.getRoot().getPath()});

    List lines = Files.readAllLines(new File(_folder.getRoot(), "logservice_messages_en_gb.ixd").toPath());
    // The line count is checked as well as the set, because the set comparison alone would not
    // notice a duplicated line.
    assertEquals(9, lines.size());
    assertEquals(expectedEntries(), new HashSet(lines));
  }

  @Test
  public void eixdGeneratorWritesHeaderThenEntries() throws Exception {
    EnglishEIXDGenerator.main(new String[] {"logservice", MESSAGES_CLASS, _folder.getRoot().getPath()});

    List lines = Files.readAllLines(new File(_folder.getRoot(), "logservice_messages_en_gb.eixd").toPath());
    // Two header lines plus the same nine entries gives 11.
    assertEquals(11, lines.size());
    assertEquals("table trans_en_gb_messagecatalogue", lines.get(0));
    assertEquals("# METRICA_FILE_DATESTAMP: %E%", lines.get(1));
    assertEquals(expectedEntries(), new HashSet(lines.subList(2, lines.size())));
  }

  @Test
  public void wrongArgumentCountPrintsUsageAndWritesNoFile() throws Exception {
    PrintStream err = System.err;
    ByteArrayOutputStream captured = new ByteArrayOutputStream();
    // System.err is swapped for a capturing stream and restored in finally, so a failing call
    // cannot leave later tests writing into this buffer.
    System.setErr(new PrintStream(captured, true));
    try {
      // Two arguments and then four, one too few and one too many; each must be refused.
      EnglishIXDGenerator.main(new String[] {"logservice", _folder.getRoot().getPath()});
      EnglishEIXDGenerator.main(new String[] {"logservice", MESSAGES_CLASS, _folder.getRoot().getPath(), "x"});
    }
    finally {
      System.setErr(err);
    }
    assertTrue(captured.toString().contains("Usage: EnglishIXDGenerator"));
    assertTrue(captured.toString().contains("Usage: EnglishEIXDGenerator"));
    // An empty folder shows that neither refused call created an output file.
    assertEquals(0, _folder.getRoot().list().length);
  }
}
