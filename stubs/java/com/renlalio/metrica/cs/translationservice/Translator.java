// Stand-in for the translation service (an EJB), which cannot be had. It reads every *.ixd file
// (lines "name|text|") in the folder named by system property translationservice.catalogue.
package com.renlalio.metrica.cs.translationservice;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Translator {

  private Map _texts = null;

  private Map texts() throws TranslationException {
    if (_texts != null) {
      return _texts;
    }
    String folder = System.getProperty("translationservice.catalogue");
    File[] files = folder == null ? null : new File(folder).listFiles();
    if (files == null) {
      throw new TranslationException("Cannot read the message catalogue folder [" + folder + "]");
    }
    _texts = new HashMap();
    for (int i = 0; i < files.length; i++) {
      if (!files[i].getName().endsWith(".ixd")) {
        continue;
      }
      try {
        Iterator iter = Files.readAllLines(files[i].toPath()).iterator();
        while (iter.hasNext()) {
          String line = (String) iter.next();
          int nameEnd = line.indexOf('|');
          int textEnd = line.lastIndexOf('|');
          if (nameEnd < textEnd) {
            _texts.put(line.substring(0, nameEnd), line.substring(nameEnd + 1, textEnd));
          }
        }
      }
      catch (IOException ioException) {
        throw new TranslationException("Cannot read " + files[i] + ": " + ioException.getMessage());
      }
    }
    return _texts;
  }

  /**
   * The text of the message, or null when the catalogue has no such id.
   */
  public String getMessage(String messageId) throws TranslationException {
    return (String) texts().get(messageId);
  }

  /**
   * Each "%s" is replaced in order by the next parameter; in a text with "%e" the code stays and
   * the parameters follow it, joined by "|".
   */
  public String getMessage(String messageId, String[] params) throws TranslationException {
    String text = getMessage(messageId);
    if (text == null) {
      return null;
    }
    int exceptionIndex = text.indexOf("%e");
    if (exceptionIndex != -1) {
      return text.substring(0, exceptionIndex + 2) + String.join("|", params)
             + text.substring(exceptionIndex + 2);
    }
    StringBuffer message = new StringBuffer(text);
    int searchIndex = 0;
    for (int i = 0; i < params.length; i++) {
      int parameterIndex = message.indexOf("%s", searchIndex);
      if (parameterIndex == -1) {
        break;
      }
      message.replace(parameterIndex, parameterIndex + 2, params[i]);
      searchIndex = parameterIndex + params[i].length();
    }
    return message.toString();
  }
}
