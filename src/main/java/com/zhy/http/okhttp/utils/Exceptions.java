/*
 * Throws IllegalArgumentException with the given message and never returns normally.
 */
package com.zhy.http.okhttp.utils;

public class Exceptions
{
    public static void illegalArgument(String msg)
    {
        throw new IllegalArgumentException(msg);
    }
}
