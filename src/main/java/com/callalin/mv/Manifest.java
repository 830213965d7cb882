/*
 * Permission name required of senders of the push broadcast that Main registers for.
 */
package com.callalin.mv;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.callalin.mv.permission.C2D_MESSAGE";
    }
}
