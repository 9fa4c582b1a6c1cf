/*
 * Collects the values for one log message as an ordered list of strings. Each constructor starts
 * an empty list and adds one value. Each add overload converts its argument to text and returns
 * this so calls can chain, and they all end in add(String), which stores null as "<null>". getList
 * hands the live list to package code, and toString joins the entries.
 */
package com.renlalio.metrica.cs.logservice;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LogMessageParameters {

  /**
   * Entries are kept in the order they were added.
   */
  private List m_parameters = null;

  public LogMessageParameters() {
    m_parameters = new ArrayList();
  }

  public LogMessageParameters(boolean booleanParameter) {
    this();
    add(booleanParameter);
  }

  public LogMessageParameters(int intParameter) {
    this();
    add(Integer.toString(intParameter));
  }

  public LogMessageParameters(String stringParameter) {
    this();
    add(stringParameter);
  }

  public LogMessageParameters(short shortParameter) {
    this();
    add(Integer.toString(shortParameter));
  }

  public LogMessageParameters(byte byteParameter) {
    this();
    add(Integer.toString(byteParameter));
  }

  public LogMessageParameters(char charParameter) {
    this();
    add(String.valueOf(charParameter));
  }

  public LogMessageParameters(long longParameter) {
    this();
    add(Long.toString(longParameter));
  }

  public LogMessageParameters(double doubleParameter) {
    this();
    // Two decimals with grouping under the default locale. For example, 1234.5 gives "1,234.50"
    // where the locale uses comma grouping and a dot decimal.
    DecimalFormat df2 = new DecimalFormat("###,##0.00");
    add(df2.format(doubleParameter));
  }

  public LogMessageParameters(float floatParameter) {
    this();
    // Scientific form with six fraction digits and at least two exponent digits. For example,
    // 1234.5f gives "1.234500E03".
    DecimalFormat de = new DecimalFormat("0.000000E00");
    add(de.format(floatParameter));
  }

  List getList() {
    return m_parameters;
  }

  public LogMessageParameters add(boolean booleanParameter) {
    final String TRUE_STRING = "true";
    final String FALSE_STRING = "false";

    add(booleanParameter ? TRUE_STRING : FALSE_STRING);
    return this;
  }

  public LogMessageParameters add(int intParameter) {
    return add(Integer.toString(intParameter));
  }

  public LogMessageParameters add(String stringParameter) {
    // Null never enters the list, so toString and other readers can cast each element to String
    // without a null check.
    if (stringParameter == null) {
      m_parameters.add("<null>");
    }
    else {
      m_parameters.add(stringParameter);
    }
    return this;
  }

  public LogMessageParameters add(short shortParameter) {
    return add(Integer.toString(shortParameter));
  }

  public LogMessageParameters add(byte byteParameter) {
    return add(Integer.toString(byteParameter));
  }

  public LogMessageParameters add(char charParameter) {
    return add(String.valueOf(charParameter));
  }

  public LogMessageParameters add(long longParameter) {
    return add(Long.toString(longParameter));
  }

  public LogMessageParameters add(double doubleParameter) {
    DecimalFormat df2 = new DecimalFormat("###,##0.00");
    return add(df2.format(doubleParameter));
  }

  public LogMessageParameters add(float floatParameter) {
    DecimalFormat de = new DecimalFormat("0.000000E00");
    return add(de.format(floatParameter));
  }

  public String toString() {
    StringBuffer parameterString = new StringBuffer();

    Iterator iter = m_parameters.iterator();
    while (iter.hasNext()) {
      // Each entry is preceded by a space, so ["a", "b"] gives " a b" and an empty list gives an
      // empty string.
      parameterString.append(" " + (String) iter.next());
    }

    return new String(parameterString);
  }

  /**
   * The caller's format replaces the fixed conversion used by the matching single-argument
   * overload.
   */
  public LogMessageParameters add(int intParameter, NumberFormat numberFormat) {
    return add(numberFormat.format(intParameter));
  }

  public LogMessageParameters add(short shortParameter,
                                       NumberFormat numberFormat) {
    return add(numberFormat.format(shortParameter));
  }

  public LogMessageParameters add(byte byteParameter, NumberFormat numberFormat) {
    return add(numberFormat.format(byteParameter));
  }

  public LogMessageParameters add(char charParameter, NumberFormat numberFormat) {
    // The char widens to its numeric code, so 'A' is formatted as the number 65, not as the
    // letter.
    return add(numberFormat.format(charParameter));
  }

  public LogMessageParameters add(long longParameter, NumberFormat numberFormat) {
    return add(numberFormat.format(longParameter));
  }

  public LogMessageParameters add(double doubleParameter,
                                       NumberFormat numberFormat) {
    return add(numberFormat.format(doubleParameter));
  }

  public LogMessageParameters add(float floatParameter, NumberFormat numberFormat) {
    return add(numberFormat.format(floatParameter));
  }
}
