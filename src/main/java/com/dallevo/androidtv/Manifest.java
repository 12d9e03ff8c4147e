/*
 * Holds one permission name as a string constant for code to reference.
 */
package com.dallevo.androidtv;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.dallevo.androidtv.permission.C2D_MESSAGE";
    }
}
