package com.allavia.ccplanner1;

/**
 * Holds the app's C2D_MESSAGE permission name as a compile-time string constant.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.allavia.ccplanner1.permission.C2D_MESSAGE";
    }
}
