/*
 * Stand-in for the Adobe AIR runtime's Java API, a host that no registry serves: only the members
 * this project implements or calls.
 */
package com.adobe.fre;

public interface FREFunction {
	FREObject call(FREContext context, FREObject[] args);
}
