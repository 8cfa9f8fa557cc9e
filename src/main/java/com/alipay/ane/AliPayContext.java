package com.alipay.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.alipay.func.AliPayInit;
import com.alipay.func.AliPayPay;

import java.util.HashMap;
import java.util.Map;

/**
 * The functions ActionScript can call: "init" assigns the Keys, "pay" pays an order.
 */
public class AliPayContext extends FREContext {

	@Override
	public Map<String, FREFunction> getFunctions() {
		// "pay" relies on the Keys that "init" assigns. Before init, pay answers FAILED and never
		// reaches PayTask.
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		functions.put("init", new AliPayInit());
		functions.put("pay", new AliPayPay());
		return functions;
	}

	@Override
	public void dispose() {
	}
}
