/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package com.online.friday;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.online.friday.permission.C2D_MESSAGE";
    }
}
