/*
 * Holds a constant with the app's own permission name, for use from code.
 */
package com.brasano.michelintyre;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.brasano.michelintyre.permission.C2D_MESSAGE";
    }
}
