/*
 * Turns the tool's argument array into flags and values: the array constructor runs setArgs once,
 * which walks every argument, reads option values at fixed offsets after the option word and
 * stores them in fields that the getters return. -unload picks a mode from the word after it, "A"
 * for -startdate or "B" for -starttime. The mode must be stored before any time is parsed, because
 * setStartTime and setEndTime branch on it, and in mode "A" each date must be parsed first, since
 * the time is laid on that date's calendar. The no-argument constructor leaves every field at its
 * default for callers to fill through the setters.
 */
package com.renlalio.metrica.cs.logservice.cmdlinetool.utils;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

/**
 * Parses arguments by fixed position. Option values are read from args[i+1], args[i+2] and so on
 * without a bounds check, so a short -log or context throws ArrayIndexOutOfBoundsException; a short
 * or malformed -unload prints a message and exits.
 */
public class CommandLineArgsParser {
  private String _logOption = null;
  private String _message = null;
  private String _context= null;
  private String _logContext= null;
  private String _defaultContext= null;
  private String _sDate=null;
  private String _eDate=null;
  private Date _Date1=null;
  private Date _Date2=null;
  private int _startDate;
  private int  _startMonth;
  private int  _startYear;
  private int _endDate;
  private int  _endMonth;
  private int  _endYear;
  private long _startTime;
  private long _endTime;
  /**
   * Null until setArgs sees -unload followed by -startdate ("A") or -starttime ("B"); setStartTime
   * and setEndTime call equals on it, so with a null type they throw NullPointerException.
   */
  private String _unloadType = null;
  private boolean _isMessage = false;
  private boolean _isContext = false;
  private boolean _isHelp = false;
  private boolean _isVersion = false;
  private boolean _isDefaultContext = false;
  private boolean _isLog = false;
  private boolean _isUnload = false;
  private String _file = null;
  private final String DEFAULT_CONTEXT="com.renlalio.metrica";
  private  GregorianCalendar _startDateCalendar= null;
  private  GregorianCalendar _endDateCalendar= null;
  /**
   * 86,400,000 milliseconds; the product fits in an int before it is widened to long.
   */
  private static final long DAY_MILLIS = 1000*60*60*24;

  public CommandLineArgsParser() {

  }

  public CommandLineArgsParser(String[] args) {
    setArgs(args);
  }

  public void setContext( String context){
    _context=context;
  }
  public void setDefaultContext( String context){
    _defaultContext=context;
  }

  public void setHelp(boolean help) {
    _isHelp = help;
  }

  public void setVersion(boolean version) {
    _isVersion = version;
  }

  /**
   * Expects "d/m/y"; GregorianCalendar counts months from 0, so "5/3/2020" gives March 5, 2020.
   */
  public void setStartDate(String sDate){
    // The loop takes three tokens per pass, so "d/m/y" fills all three parts in one pass. A token
    // count that isn't a multiple of three throws NoSuchElementException, and an empty string
    // leaves the parts null, so parseInt throws NumberFormatException.
    StringTokenizer str = new StringTokenizer(sDate,"/");
    String date = null;
    String month = null;
    String year = null;
    while(str.hasMoreElements())
    {
      date=(String)str.nextElement();
      month=(String)str.nextElement();
      year=(String)str.nextElement();
    }
    _startDate =  Integer.parseInt(date);
    _startMonth =  Integer.parseInt(month);
    _startYear =  Integer.parseInt(year);
    _startDateCalendar = new GregorianCalendar(_startYear,_startMonth - 1,_startDate);


  }

  public void setEndDate(String eDate){
    StringTokenizer str = new StringTokenizer(eDate,"/");
    String date = null;
    String month = null;
    String year = null;
    while(str.hasMoreElements())
    {
      date=(String)str.nextElement();
      month=(String)str.nextElement();
      year=(String)str.nextElement();
    }
    _endDate =  Integer.parseInt(date);
    _endMonth =  Integer.parseInt(month);
    _endYear =  Integer.parseInt(year);
    _endDateCalendar = new GregorianCalendar(_endYear,_endMonth - 1,_endDate);
  }
  /**
   * Expects "hh:mm". The date used is the parsed start date in "A" mode, else today.
   */
  public void setStartTime(String sTime){
    // Two tokens per pass, as with dates, so "hh:mm" gives the hours and minutes; the calendar is
    // lenient, so "24:30" rolls over to 00:30 on the next day.
    StringTokenizer str = new StringTokenizer(sTime,":");
    String hrs = null;
    String mts = null;
    while(str.hasMoreElements())
    {
      hrs=(String)str.nextElement();
      mts=(String)str.nextElement();
    }
    GregorianCalendar gc = new GregorianCalendar();
    // In "A" mode the start date must be set before this.
    if(getUnloadType().equals("A")){
      GregorianCalendar startTime = new GregorianCalendar(_startDateCalendar.get(GregorianCalendar.YEAR),_startDateCalendar.get(GregorianCalendar.MONTH),_startDateCalendar.get(GregorianCalendar.DATE),Integer.parseInt(hrs),Integer.parseInt(mts));
      _startTime = startTime.getTime().getTime();
    }
    else{
      // Mode "B": the day comes from the clock when parsing runs, so "09:30" becomes 09:30 local
      // time today.
      GregorianCalendar startTime = new GregorianCalendar(gc.get(GregorianCalendar.YEAR),gc.get(GregorianCalendar.MONTH),gc.get(GregorianCalendar.DATE),Integer.parseInt(hrs),Integer.parseInt(mts));
      _startTime = startTime.getTime().getTime();
    }
  }

  public void setEndTime(String eTime){
    StringTokenizer str = new StringTokenizer(eTime,":");
    String hrs = null;
    String mts = null;
    while(str.hasMoreElements())
    {
      hrs=(String)str.nextElement();
      mts=(String)str.nextElement();
    }
    GregorianCalendar gc = new GregorianCalendar();
    // In "A" mode the end date, set before this, at hh:mm; else today at hh:mm.
    if(getUnloadType().equals("A")){
      GregorianCalendar endTime = new GregorianCalendar(_endDateCalendar.get(GregorianCalendar.YEAR),_endDateCalendar.get(GregorianCalendar.MONTH),_endDateCalendar.get(GregorianCalendar.DATE),Integer.parseInt(hrs),Integer.parseInt(mts));
      _endTime = endTime.getTime().getTime();
    }
    else{
      GregorianCalendar endTime = new GregorianCalendar(gc.get(GregorianCalendar.YEAR),gc.get(GregorianCalendar.MONTH),gc.get(GregorianCalendar.DATE),Integer.parseInt(hrs),Integer.parseInt(mts));
      _endTime = endTime.getTime().getTime();
    }
  }

  public void setUnloadType(String type){
    _unloadType = type;
  }

  public void setFile(String file){
    _file = file;
  }
  public boolean isUnload() {
    return _isUnload;
  }
  public boolean isLog() {
    return _isLog;
  }

  public String getMessage() {
    return _message;
  }
  public String getContext() {
    return _context;
  }
  public String getDefaultContext() {
    return _defaultContext;
  }

  public boolean isDefaultContext() {
    return _isDefaultContext;
  }
  public boolean isContext() {
    return _isContext;
  }
  public boolean isMessage() {
    return _isMessage;
  }
  public boolean isHelp() {
    return _isHelp;
  }

  public boolean isVersion() {
    return _isVersion;
  }

  public int getStartDate(){
    return _startDate;
  }

  public int getEndDate(){
    return _endDate;
  }

  public long getStartTime(){
    return _startTime;
  }

  public long getEndTime(){
    return _endTime;
  }
  public String getUnloadType(){
    return _unloadType;
  }
  public String getFile(){
    return _file;
  }
  /**
   * Parse all the arguments
   *
   * @param args an <code>String[]</code> value
   */
  private void setArgs(String[] args) {
    for(int i = 0; i < args.length; i++) {
      // Any of -help, -h or --h sets help, and parsing still goes on over the rest of the
      // arguments.
      if(args[i].equals("-help")||args[i].equals("-h")||args[i].equals("--h")){
        _isHelp = true;
        setHelp(_isHelp);
      }
      if(args[i].equals("-version")) {
        _isVersion = true;
        setVersion(_isVersion);
      }


      // The word right after -log is skipped and the value at i+2 is the message, so "-log message
      // hello" stores "hello".
      if(args[i].equals("-log")){
        setIsLog(true);
        // Layout: -log message TEXT; the text must be one argument.
        setMessage(args[i+2]);
      }
      if(args[i].equals("-unload")){
        setIsUnload(true);
        try{
        // Layout: -unload -startdate D1 x T1 x D2 x T2 [-file F], where the flag words are skipped
        // by position. Each date is parsed before its time.
        if(args[i+1].equals("-startdate")){
          // Mode "A" positions after -unload: start date at i+2, start time at i+4, end date at
          // i+6, end time at i+8, then an optional -file at i+9 with its name at i+10; the words
          // at i+3, i+5 and i+7 are never read.
          setUnloadType("A");
          setStartDate(args[i+2]);
          setEndDate(args[i+6]);
          setStartTime(args[i+4]);
          setEndTime(args[i+8]);
          // The length check keeps args[i+10] in range, so a trailing -file with no name after it
          // is ignored.
          if((args.length > i+10)&&((args[i+9] != null)&&(args[i+9].equals("-file"))))
            setFile(args[i+10]);
        }
        else if(args[i+1].equals("-starttime")){
          // Mode "B": start time at i+2, end time at i+4, optional -file at i+5 with its name at
          // i+6; both times fall on today's date.
          setUnloadType("B");
          setStartTime(args[i+2]);
          setEndTime(args[i+4]);
          if((args.length > i+6)&&(args[i+5].equals("-file")))
            setFile(args[i+6]);
        }
        }catch(RuntimeException runtimeException){
          System.out.println(" Please check the arguments passed");
          System.exit(1);
        }
      }
      // The else branch runs for every argument that isn't the word "context", including the
      // context value itself, so any non-empty argument list sets _isDefaultContext; main checks
      // isContext first, so an explicit context still wins.
      if(args[i].equals("context")){
        _isContext = true;
        setContext(args[i+1]);
      }
      else{
        _isDefaultContext = true;
        setDefaultContext(DEFAULT_CONTEXT);
      }
    }
  }
  private void setIsUnload(boolean isunload){
    _isUnload = isunload;
  }
  private void setIsLog(boolean islog){
    _isLog = islog;
  }

  private void setMessage(String message){
    _message = message;
  }
  /**
   * Whole days between two dates in either order: the long division truncates before 0.9 is added,
   * so 36 hours gives 129600000 / 86400000 = 1, then 1.9, cast to 1.
   */
  private int getDays(Date d1,Date d2){
    return (int) (Math.abs(d2.getTime() - d1.getTime()) / DAY_MILLIS + 0.9);
  }

}
