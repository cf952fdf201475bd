/*
 * Exposes the app's custom permission name as a compile-time string constant.
 */
package com.sysalin.everyday;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.sysalin.everyday.permission.JPUSH_MESSAGE";
    }
}
