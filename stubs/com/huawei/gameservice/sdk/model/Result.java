// Stand-in for the Huawei game service SDK's result.
package com.huawei.gameservice.sdk.model;

public class Result {
	public int rtnCode;
}
