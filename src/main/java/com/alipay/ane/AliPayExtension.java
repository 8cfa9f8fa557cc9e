/*
 * Runtime extension entry: createContext returns a new AliPayContext on each call and ignores the
 * requested type; the other hooks do nothing.
 */
package com.alipay.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class AliPayExtension implements FREExtension {

	@Override
	public void dispose() {
	
	}

	@Override
	public void initialize() {
	}

	@Override
	public FREContext createContext(String contextType) {
		return new AliPayContext();
	}
}
