// Stand-in for the Huawei game service SDK's pay result.
package com.huawei.gameservice.sdk.model;

import java.util.Map;

public class PayResult extends Result {
	private final Map<String, String> resultMap;

	public PayResult(int rtnCode, Map<String, String> resultMap) {
		this.rtnCode = rtnCode;
		this.resultMap = resultMap;
	}

	public Map<String, String> getResultMap() {
		return resultMap;
	}
}
