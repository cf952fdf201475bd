/*
 * Holds a single private method whose body is empty.
 */
package com.sysalin.everyday.utils;

public class ConnectIntetnet {

	private void doNothing() {
	}
}
