/*
 * Immutable pair: both strings are fixed at construction and nothing checks them for null.
 */
package com.brasano.michelintyre.webservice;

/**
 * A name/value pair sent as an HTTP header or a query parameter.
 */
public class MichelinParam {

	private String name;
	private String value;

	public MichelinParam(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
