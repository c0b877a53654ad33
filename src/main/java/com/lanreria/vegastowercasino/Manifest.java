/*
 * Holds the app's custom permission names as string constants, nested under permission for lookup
 * by other code.
 */
package com.lanreria.vegastowercasino;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.lanreria.vegastowercasino.permission.C2D_MESSAGE";
        public static final String RECEIVE_ADM_MESSAGE="com.lanreria.vegastowercasino.permission.RECEIVE_ADM_MESSAGE";
        /**
         * Unlike the other two, this value is the bare package name with no permission suffix.
         */
        public static final String vegastowercasino="com.lanreria.vegastowercasino";
    }
}
