/*
 * Static facade between the log service and the property service client. It forwards property
 * lookups to PropertyManager, and it registers or unregisters a single, lazily created
 * LogManagerConfigurer for a context and property name. Business exceptions from these calls are
 * turned into system exceptions.
 */
package com.renlalio.metrica.cs.logservice;

import com.renlalio.metrica.cs.propertyservice.client.PropertyConfigurerManager;
import com.renlalio.metrica.cs.propertyservice.client.PropertyManager;
import com.renlalio.metrica.cs.propertyservice.common.Property;
import com.renlalio.metrica.cs.util.MetricaBusinessException;
import com.renlalio.metrica.cs.util.MetricaSystemException;

public class PropertyServiceWrapper {

	/**
	 * Created on the first registerConfigurer call and reused for every registration, so
	 * unregisterConfigurer passes the same instance that was registered.
	 */
	private static LogManagerConfigurer _logManagerConfigurer = null;

	private PropertyServiceWrapper() {
	}

	public static Property getProperty(String context, String propertyName) {
		return PropertyManager.getProperty(context, propertyName);
	}
	
	public static Property findProperty(String context, String propertyName) {
		return PropertyManager.findProperty(context, propertyName);
	}
	
	static void registerConfigurer(String context, String propertyName) {
		if (_logManagerConfigurer == null) {
			_logManagerConfigurer = new LogManagerConfigurer();	
		}		
		try {
			PropertyConfigurerManager.registerConfigurer(
				_logManagerConfigurer, context, propertyName);
		} catch (MetricaBusinessException metricaBusinessException) {
			throw new MetricaSystemException("Internal Error", metricaBusinessException);
		}
	}	

	static void unregisterConfigurer(String context, String propertyName) {
		
		try {
			PropertyConfigurerManager.unregisterConfigurer(
				_logManagerConfigurer, context, propertyName);
		} catch (MetricaBusinessException metricaBusinessException) {
			// Only the message is kept here, while registerConfigurer attaches the original
			// exception as the cause.
			throw new MetricaSystemException(metricaBusinessException.getMessage());
		}
	}	

	/**
	 * Unlike findProperty, a missing property is an error here: it throws
	 * CannotFindPropertyException instead of returning null.
	 */
	static String findPropertyValue(String context, String propertyName) {
		Property property = PropertyManager.findProperty(context, propertyName);
		if (property == null) {
			throw new CannotFindPropertyException(context, propertyName); 
		}
		return property.getValue();
	}

}
