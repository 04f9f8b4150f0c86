/*
 * Contract for turning on strict mode; PlatformSpecificImplementationFactory picks the
 * implementation.
 */
package com.brasano.michelintyre.utils.base;

public interface IStrictMode {
    // Methods
    void enableStrictMode();
}
