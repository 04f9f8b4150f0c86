/*
 * Holds one process-wide Properties object and an integer environment setting, reached through the
 * instance that getInstance creates on first use. The properties stay null until setmProperties is
 * called.
 */
package com.dalnetix.assistance.core.base;

import java.util.Properties;

public final class PropertiesHolder {

	private Properties mProperties = null;
	/**
	 * Stays 1 until setmEnviroment changes it.
	 */
	private int mEnviroment = 1;

	private static PropertiesHolder instance = null;
	
	private PropertiesHolder() {
		
	}
	
	/**
	 * Synchronized so that two threads calling this at the same moment cannot each create an
	 * instance.
	 */
	public static synchronized PropertiesHolder getInstance() {
		if (instance == null) {
			instance = new PropertiesHolder();
		}
		return instance;
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException("Singleton");
	}
	
	public Properties getmProperties() {
		return mProperties;
	}
	public void setmProperties(Properties mProperties) {
		this.mProperties = mProperties;
	}

	public int getmEnviroment() {
		return mEnviroment;
	}
	public void setmEnviroment(int mEnviroment) {
		this.mEnviroment = mEnviroment;
	}
	
}
