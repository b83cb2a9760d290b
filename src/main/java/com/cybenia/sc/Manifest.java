/*
 * Holds permission name strings as compile-time constants, so other code refers to them by field
 * rather than retyping each literal.
 */
package com.cybenia.sc;

public final class Manifest
{
    /**
     * Each value is the package name, then ".permission.", then the field's own name.
     */
    public final static class permission
    {
        public static final String PUSH_WRITE_PROVIDER = "com.cybenia.sc.permission.PUSH_WRITE_PROVIDER";


        public static final String MIPUSH_RECEIVE = "com.cybenia.sc.permission.MIPUSH_RECEIVE";

        public static final String C2D_MESSAGE = "com.cybenia.sc.permission.C2D_MESSAGE";
        public static final String PROCESS_PUSH_MSG = "com.cybenia.sc.permission.PROCESS_PUSH_MSG";

        public static final String PUSH_PROVIDER = "com.cybenia.sc.permission.PUSH_PROVIDER";


    }
}
