// Stand-in for the Huawei game service SDK (a sign-in and billing service): not the real
// service, it only answers through the handler so that the adapter's code can run.
package com.huawei.gameservice.sdk;

import android.app.Activity;

import com.huawei.gameservice.sdk.control.GameEventHandler;
import com.huawei.gameservice.sdk.model.PayResult;
import com.huawei.gameservice.sdk.model.Result;
import com.huawei.gameservice.sdk.model.UserResult;

import java.util.HashMap;
import java.util.Map;

public class GameServiceSDK {
	/** Billing answers unpaid unless a test sets this. */
	public static boolean paid = false;
	private static String sAppId;
	private static String sCpId;

	public static void init(Activity activity, String appId, String cpId, String providerAuthority,
			GameEventHandler handler) {
		sAppId = appId;
		sCpId = cpId;
		Result result = new Result();
		result.rtnCode = handler.getGameSign(appId, cpId, ts()) != null ? 0 : 1;
		handler.onResult(result);
	}

	public static void checkUpdate(Activity activity, GameEventHandler handler) {
		handler.onResult(new Result());
	}

	public static void login(Activity activity, GameEventHandler handler, int authType) {
		UserResult result = new UserResult();
		result.ts = ts();
		if (sAppId == null || handler.getGameSign(sAppId, sCpId, result.ts) == null) {
			result.rtnCode = 1;
		} else {
			result.isAuth = 1;
			result.playerId = "player-" + sCpId;
		}
		handler.onResult(result);
	}

	public static void startPay(Activity activity, Map<String, Object> payInfo, GameEventHandler handler) {
		// Success here depends only on the static paid flag and on init having run since the last
		// destroy, unlike the Huawei SDK, whose startPay goes through its own billing flow.
		boolean success = paid && sAppId != null;
		Map<String, String> map = new HashMap<String, String>();
		map.put("returnCode", success ? "0" : "30000");
		map.put("errMsg", success ? "success" : "unpaid");
		handler.onResult(new PayResult(success ? 0 : 1, map));
	}

	public static void destroy(Activity activity) {
		sAppId = null;
	}

	private static String ts() {
		return String.valueOf(System.currentTimeMillis());
	}
}
