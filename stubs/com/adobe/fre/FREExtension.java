/*
 * Stand-in for the Adobe AIR runtime's Java API, a host that no registry serves: only the members
 * this project implements or calls.
 */
package com.adobe.fre;

/**
 * The runtime makes the extension, calls initialize, asks it for contexts, and disposes it.
 */
public interface FREExtension {
	void initialize();

	FREContext createContext(String contextType);

	void dispose();
}
