/*
 * Holds the app's custom cloud messaging permission name as a constant.
 */
package com.appspot.clipcopy;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.appspot.clipcopy.permission.C2D_MESSAGE";
    }
}
