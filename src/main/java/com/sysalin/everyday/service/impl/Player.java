/*
 * Declares an empty public class with no fields or methods.
 */
package com.sysalin.everyday.service.impl;

public class Player{
}
