/*
 * Standalone main that prints a fixed version string to standard output.
 */
package com.solnonia.ENCRYPTTank2014xMobile;

public class GetVersionCode {

	public static void main(String[] args) {
		System.out.println("1.5.0");
	}
}
