// Stand-in for the Huawei game service SDK's sign-in result.
package com.huawei.gameservice.sdk.model;

public class UserResult extends Result {
	public Integer isAuth;
	public Integer isChange;
	public String ts;
	public String playerId;
	public String gameAuthSign;
}
