/*
 * Runs the log service from the command line: main builds a CommandLineArgsParser from the
 * arguments, then acts on its flags in a fixed order: help and version text, context choice,
 * output file, a -log write, then an -unload read. Unloading asks a LogMessageUnloader for the
 * messages between the parser's start and end times. Each message is printed either to the shared
 * static writer pw, opened once in main when a file was given, or to standard output. All state
 * lives in static fields set by main, so pw must be opened before writeToFile runs.
 */
package com.renlalio.metrica.cs.logservice.cmdlinetool;

import com.renlalio.metrica.cs.logservice.LogLevel;
import com.renlalio.metrica.cs.logservice.LogManager;
import com.renlalio.metrica.cs.logservice.LogMessageUnloader;
import com.renlalio.metrica.cs.logservice.Logger;
import com.renlalio.metrica.cs.logservice.LoggerType;
import com.renlalio.metrica.cs.logservice.cmdlinetool.utils.CommandLineArgsParser;
import com.renlalio.metrica.cs.util.MetricaSystemException;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

/**
 * Provides access to log service API from the command-line.
 * Lets the user log a message or unload logged messages
 * to the console or a file. See usage() method for details.
 */
public class LogServiceCommandLineToolApp{
  private static Logger _logger = null;
  private static String _message = null;
  private static String _context = null;
  private static LogLevel _logLevel = null;
  private static LoggerType _loggerType = null;
  private static com.renlalio.metrica.cs.logservice.LogMessage _logMessage = null;
  private static CommandLineArgsParser _parser = null;
  private static LogServiceCommandLineToolApp _logServiceCommandLineToolApp = null;
  private static LogMessageUnloader _unloader = null;
  private static String _tableName = null;
  /**
   * Opened in main only when the parser found a -file value; writeToFile prints to it and never
   * opens or closes it.
   */
  private static PrintWriter pw = null;

  /**
   * Entry point.
   *
   * @param args an <code>String[]</code> value
   */
  public static void main(String[] args) {
    // Each run builds a fresh parser; an unload builds an unloader bound to the run's context.
    _logServiceCommandLineToolApp = new LogServiceCommandLineToolApp();
    _parser = new CommandLineArgsParser(args);
    // Help and version only print and don't return, so the run goes on with any -log or -unload in
    // the same arguments.
    if(_parser.isHelp()){
      usage();
    }
    if(_parser.isVersion()){
      version();
    }
    // An explicit context wins over the default; with no arguments neither flag is set, and
    // _context is still null when the logger is fetched.
    if(_parser.isContext()){
      _context = _parser.getContext();
    }
    else if(_parser.isDefaultContext()){
      _context = _parser.getDefaultContext();
    }
    if(_parser.getFile() != null){
      pw = createWriterFromFilename(_parser.getFile());
    }

    // -log and -unload are not exclusive: if both were parsed, the message is logged before the
    // unload runs.
    if(_parser.isLog()) {
      _logger = LogManager.getLogger(_context);
      _message = _parser.getMessage();
      // Logs at the logger's own current level, the message as its own text.
      _logger.log(new com.renlalio.metrica.cs.logservice.LogMessage(_logger.getLogLevel(),_message,_message));
    }
    if(_parser.isUnload()) {
      try{
      _logger = LogManager.getLogger(_context);
      _unloader = new LogMessageUnloader(_context);
      // Both bounds are epoch milliseconds from the parser; if -unload had neither -startdate nor
      // -starttime after it, they stay 0.
      Vector v = _unloader.unload( _parser.getStartTime(), _parser.getEndTime());
      Iterator iter = v.iterator();
      if(_parser.getFile() != null){
        while(iter.hasNext()){
          // Every element is cast to PreTranslationLogMessage; an element of any other type throws
          // ClassCastException out of main.
          PreTranslationLogMessage m = (PreTranslationLogMessage)iter.next();
          _logServiceCommandLineToolApp.writeToFile(m,_parser.getFile());
        }
      }
      else{
        while(iter.hasNext()){
          PreTranslationLogMessage m = (PreTranslationLogMessage)iter.next();
          _logServiceCommandLineToolApp.writeToConsole(m);
        }
      }
      }catch(SQLException sqlException){
        sqlException.printStackTrace();
      }
    }
  }

  /**
   * Prints the level and the type of the given logger, storing them in the static _logLevel and
   * _loggerType fields as it goes.
   */
  private static void printProps(Logger _logger) {
    _logLevel = _logger.getLogLevel();
    // getPropertyName() is static; the call only goes through the instance
    String logLevel = _logLevel.getPropertyName();
    System.out.println("logLevel for " + _context +" is " + logLevel);
    _loggerType  = _logger.getType();
    System.out.println("_loggerType.getPropertyName()"+ _loggerType.getPropertyName());
  }

  private static void printArgs(){
    System.out.println("Message :"+_message);
    System.out.println("Context :"+_context);
  }

  private static void usage(){
    System.out.println(" USAGE::");
    System.out.println(" metrica_logserviceadmin -log message howareyou context com.renlalio.metrica");
  }
  private static void version(){
    System.out.println(" VERSION::");
  }
  /**
   * Output goes to pw, not to a file opened from fName; each message ends with println, which
   * flushes because pw has autoflush on.
   */
  private void writeToFile(PreTranslationLogMessage m,String fName){
    pw.print("[Log Time: "+new Date(m.getLogtime())+"]");
    pw.print("[Loglevel: "+m.getSeverity()+"]");
    pw.print("[Message Id :"+ m.getMessageId()+"]");
    pw.print("[Message: "+m.getMessage()+"]");
    pw.print("[Params: ");
    for(int i =0;i < m.getParameters().length;i++){
      pw.print(m.getParameters()[i]+" ");
    }
    pw.print("]");
    pw.println("[Component: "+m.getComponentName()+"]");
  }
  private void writeToConsole(PreTranslationLogMessage m){
    // Any exception while printing one message, such as a null parameter array, is reported as a
    // single line, and the caller's loop moves on to the next message.
    try{
    System.out.print("[Log Time: "+(new Date(m.getLogtime()))+"]");
    System.out.print("[Loglevel: "+m.getSeverity()+"]");
    System.out.print("[Message Id: "+m.getMessageId()+"]");
    System.out.print("[Message: "+m.getMessage()+"]");
    System.out.print("[Params: ");
    // An empty array prints "[Params: ]".
    if(m.getParameters().length > 0){

      for(int i =0;i<m.getParameters().length;i++){
        System.out.print(m.getParameters()[i]+" ");
      }
    }
    System.out.print("]");
    System.out.println("[Component: "+m.getComponentName()+"]");
  }catch(Exception exception){
    System.out.println(" Exception"+exception.getMessage());
  }
  }
  /**
   * Opens the file read-write and appends to the end of any existing file; autoflush is on.
   */
  public static PrintWriter createWriterFromFilename(String filename){
    try {
      String readWriteFlag = "rw";
      // Mode "rw" creates the file when it doesn't exist; seeking to its length before wrapping
      // the descriptor makes the FileOutputStream write after the existing content.
      RandomAccessFile randomAccessFile =  new RandomAccessFile(filename,readWriteFlag);
      randomAccessFile.seek( randomAccessFile.length() );
      PrintWriter newWriter = new PrintWriter( new FileOutputStream(randomAccessFile.getFD()),true);
      return newWriter;
    } catch(FileNotFoundException fileNotFound) {
      // Both failures become MetricaSystemException, which this method throws without a throws
      // clause, so it is unchecked and ends main when the -file path can't be opened.
      throw new MetricaSystemException( fileNotFound.getMessage());
    } catch(IOException ioException) {
      throw new MetricaSystemException( ioException.getMessage());
    }
  }
}
