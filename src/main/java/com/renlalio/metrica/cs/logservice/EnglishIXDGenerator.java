/*
 * Command-line tool that writes the English message file for a component. main checks for three
 * arguments and loads the messages through LogMessageRetriever, and generateIXDFile then writes
 * each message's IXD line with no header. generateIXDFile is package-visible, so code that already
 * holds a message Set can call it directly.
 */
package com.renlalio.metrica.cs.logservice;

import com.renlalio.metrica.cs.util.MetricaSystemException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Set;

public class EnglishIXDGenerator {

  private EnglishIXDGenerator() {
  }

  private static void usage(String programName) {
    System.err.println("Usage Error.");
    System.err.println(
        "Usage: " + programName +
        "<componentName> <logMessageClass> <outputdir>");
    System.err.println("");
  }

  public static void main(String args[]) throws IOException {

    if (args.length != 3) {
      usage("EnglishIXDGenerator");
      return;
    }

    String componentName = args[0];
    String logMessageClass = args[1];
    String outputDir = args[2];

    // A class that cannot be loaded, or that has no getLogMessages method, yields an empty set,
    // which produces an empty file rather than an error.
    Set messages = LogMessageRetriever.getMessagesFromClass(logMessageClass);

    generateIXDFile(outputDir, componentName, messages);
  }

  static void generateIXDFile(String outputDir, String componentName, Set messages) {
    // For component "billing" the file is "billing_messages_en_gb.ixd".
    String filename = componentName + "_messages_en_gb.ixd";
    System.out.println("Generating " + outputDir + "/" + filename);

    PrintWriter writer = createWriterFromFilename(outputDir, filename);

    Iterator iter = messages.iterator();
    while (iter.hasNext()) {
      // Every element of the set must be a LogMessage, or the cast throws.
      LogMessage logMessage = (LogMessage) iter.next();
      String ixdEntry = logMessage.getIXDString();
      writer.print(ixdEntry);
      System.out.print(".");
    }
    System.out.println(".");
    writer.close();
  }

  private static PrintWriter createWriterFromFilename(String outputDir,
      String filename) {
    // Open failures are rethrown as MetricaSystemException carrying only the original message, so
    // callers need not declare IOException.
    try {
      File file = new File(outputDir, filename);
      return new PrintWriter(new FileWriter(file));
    }
    catch (FileNotFoundException fileNotFound) {
      throw new MetricaSystemException(fileNotFound.getMessage());
    }
    catch (IOException ioException) {
      throw new MetricaSystemException(ioException.getMessage());
    }
  }
}
