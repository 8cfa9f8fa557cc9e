package com.NorriNix.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * Each context the runtime asks for gets a fresh NorriNixContext; the context type argument is
 * ignored.
 */
public class NorriNixExtension implements FREExtension {

	@Override
	public void dispose() {
	
	}

	@Override
	public void initialize() {
	}

	@Override
	public FREContext createContext(String contextType) {
		// No state is shared between contexts created here, since a new instance is returned on
		// every call.
		return new NorriNixContext();
	}
}
