/*
 * Declares an empty class with no fields or methods.
 */
package com.sysalin.everyday.utils;

public class GetBuilder {
}
