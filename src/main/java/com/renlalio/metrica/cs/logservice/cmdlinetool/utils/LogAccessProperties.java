/*
 * Holds shared constant names and values for the log access code; LogAccessUtils reads
 * LOG_ACCESS_CONTEXT as its logger context and as its default property context.
 */
package com.renlalio.metrica.cs.logservice.cmdlinetool.utils;

/**
 * Fields of an interface are implicitly public, static and final, so the modifiers written on each
 * constant add nothing.
 */
public interface LogAccessProperties {

  // LOG_ACCESS_CONTEXT constant is used in property retrieval.
  /**
   * Context for log access property lookup.
   */
  public static final String LOG_ACCESS_CONTEXT = "com.renlalio.metrica.cs.logaccess";

  /**
   * Context for log service property lookup.
   */
  public static final String LOG_SERVICE_CONTEXT = "com.renlalio.metrica.cs.logservice";

  public static final String JNDI_SERVICE_MANAGER = "metrica/security/service/servicemanager";

  public static final String JNDI_TRANSLATION_SERVICE = "metrica/cs/translationservice/Translator";

  public static final String APPLICATION_NAME = "Log Viewer";

  /**
   * The only numeric constant here; every other one is a string.
   */
  public static final int DEFAULT_MESSAGE_BLOCK_SIZE = 50;

  public static final String LOG_VIEWER_ACCESS_CAPABILITY = "cs_log_viewer";

  public static final String METRICA_SYSTEM_USERNAME = "cs_metricaSystemUser";
  public static final String METRICA_SYSTEM_PASSWORD = "cs_metricaSystemPassword";

  public static final String TABLE_NAME_PROPERTY = "logservice_logDatabaseTable";

  public static final String STARTPARAM = "<STARTPARAM>";
  public static final String ENDPARAM = "<ENDPARAM>";



}
