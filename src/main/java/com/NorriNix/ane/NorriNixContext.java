/*
 * Maps the one ActionScript function name "init" to a NorriNixInit instance; a fresh map is built
 * on each getFunctions call, and dispose releases nothing.
 */
package com.NorriNix.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.NorriNix.func.NorriNixInit;

import java.util.HashMap;
import java.util.Map;

/**
 * The functions ActionScript can call: "init" starts the sdk.
 */
public class NorriNixContext extends FREContext {

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		functions.put("init", new NorriNixInit());
		return functions;
	}

	@Override
	public void dispose() {
	}
}
