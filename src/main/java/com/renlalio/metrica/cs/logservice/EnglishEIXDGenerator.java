/*
 * Command-line tool that writes an English message catalogue file for one component. main checks
 * for exactly three arguments, and then generateEIXDFile opens the output file, writes a fixed
 * two-line header and appends one entry per LogMessage that LogMessageRetriever loads by
 * reflection. Each entry is the message's IXD string, so the body matches what EnglishIXDGenerator
 * writes; only the header and the file extension differ.
 */
package com.renlalio.metrica.cs.logservice;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Set;

public class EnglishEIXDGenerator {

  private final static String ENGLISH_MESSAGE_CATALOGUE = "table trans_en_gb_messagecatalogue\n";
  private final static String EIXD_DATESTAMP = "# METRICA_FILE_DATESTAMP: %E%\n";

  private final static String EIXD_EXTENSION = "_messages_en_gb.eixd";

  public static void main(String args[]) throws FileNotFoundException, IOException {

    // Any other argument count prints the usage text and returns normally without creating a file.
    if (args.length != 3) {
      usage("EnglishEIXDGenerator");
      return;
    }
    
    String componentName = args[0];
    String logMessageClass = args[1];
    String outputDir = args[2];
    generateEIXDFile(outputDir, componentName, logMessageClass);
  }

  private static void generateEIXDFile(final String outputDir,
                                       final String componentName,
                                       final String logMessageClass) throws
      FileNotFoundException, IOException {
    // For example, component "billing" gives "billing_messages_en_gb.eixd" inside outputDir.
    String filename = componentName + EIXD_EXTENSION;
    System.out.println("Generating " + outputDir + "/" + filename);

    PrintWriter writer = createWriterFromFilename(outputDir, filename);
    addHeader(writer);
    addMessages(writer, logMessageClass);
    // The header must be written before the messages. Closing flushes the buffered writer; without
    // it the file can be left incomplete.
    writer.close();
  }

  private static void addHeader(PrintWriter writer) {
    writer.print(ENGLISH_MESSAGE_CATALOGUE);
    writer.print(EIXD_DATESTAMP);
  }

  private static void addMessages(PrintWriter writer, String logMessageClass) {
    Set messages = LogMessageRetriever.getMessagesFromClass(logMessageClass);

    Iterator iter = messages.iterator();
    while (iter.hasNext()) {
      LogMessage logMessage = (LogMessage) iter.next();
      String ixdEntry = logMessage.getIXDString();
      writer.print(ixdEntry);
      // Prints one dot per message to standard output as progress; the println after the loop adds
      // a final dot and a newline.
      System.out.print(".");
    }
    System.out.println(".");
  }

  private static void usage(String programName) {
    System.err.println("Usage Error." );
    System.err.println(
        "Usage: " + programName +
        " <componentName> <logMessageClass> <outputdir>");
    System.err.println("");
  }

  private static PrintWriter createWriterFromFilename(final String outputDir,
      final String filename) throws FileNotFoundException, IOException {
    // FileWriter replaces any existing file of that name, and a missing output directory reaches
    // main as an IOException.
    File file = new File(outputDir, filename);
    return new PrintWriter(new FileWriter(file));
  }
}
