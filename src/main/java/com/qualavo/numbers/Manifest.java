/*
 * Holds the fully qualified C2D_MESSAGE permission name as a string constant.
 */
package com.qualavo.numbers;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE="com.qualavo.numbers.permission.C2D_MESSAGE";
    }
}
