/*
 * Exposes one permission name constant under a nested permission class.
 */
package com.sybevo.android.greendroid;

public final class Manifest {

    public final static class permission {
        
        public static final String C2D_MESSAGE = "com.valrerex.livefootball.permission.C2D_MESSAGE";
    }
}
