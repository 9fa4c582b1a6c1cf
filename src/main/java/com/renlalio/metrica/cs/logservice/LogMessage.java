/*
 * Holds one catalogue message: its level, name and English text. The constructor checks these
 * once, and the getters and getIXDString expose them for the generators to write out.
 */
package com.renlalio.metrica.cs.logservice;

public class LogMessage {

  private String _messageName;
  private String _englishText = null;
  private LogLevel _logLevel;

  public LogMessage(LogLevel logLevel, String messageName,
                    String englishTextMessageString) {

    if (logLevel == null) {
      throw new NullPointerException(
          "Cannot construct a log message with a null log level");
    }

    if (messageName == null) {
      throw new NullPointerException(
          "Cannot construct a log message with a null messageName");
    }

    if (englishTextMessageString == null) {
      throw new NullPointerException(
          "Cannot construct a log message with a null englishTextMessageString");
    }

    // OFF is not allowed as a message level; any of the other six levels is.
    if (logLevel.equals(LogLevel.OFF)) {
      throw new IllegalArgumentException(
          "Cannot create a message with a log level of OFF");
    }
    final String EXCEPTION_CODE = "%e";
    final String PARAMETER_CODE = "%s";

    // Text rules: at most one %e, and %e never together with %s, while several %s are allowed. For
    // example, "Failed: %e" and "%s of %s" pass, but "%e then %e" and "%e for %s" throw.
    int exceptionIndex = englishTextMessageString.indexOf(EXCEPTION_CODE, 0);
    int parameterIndex = englishTextMessageString.indexOf(PARAMETER_CODE, 0);

    if (exceptionIndex != -1) {
      // Searching from one past the first match finds a second %e only if one occurs later in the
      // text.
      if (englishTextMessageString.indexOf(EXCEPTION_CODE,
                                           (exceptionIndex + 1)) != -1) {
        throw new IllegalArgumentException(
            "Cannot create message. English text is invalid. It contains two %e");
      }
      if (parameterIndex != -1) {
        throw new IllegalArgumentException(
            "Cannot create message. English text is invalid. It contains both an %e and an + %s");
      }
    }
    _messageName = messageName;
    _logLevel = logLevel;
    _englishText = englishTextMessageString;
  }

  /**
   * Retrieves a String representing the log message for inclusion in the IXD file.
   * @return A String representing the log message
   */
  String getIXDString() {
    // EnglishText defaults to the message name
    String englishText = _englishText == null ? _messageName : _englishText;
    // The entry is the name and the text, each followed by a bar, then a newline. For example,
    // name "DB_DOWN" with text "Database down" gives "DB_DOWN|Database down|\n".
    return _messageName + "|" + englishText + "|\n";
  }

  public String getMessageName() {
    return _messageName;
  }

  LogLevel getLogLevel() {
    return _logLevel;
  }

  String getEnglishText() {
    return _englishText;
  }

}
