/*
 * Connects a game service SDK to the payment platform. onCreate reads app id, pay id and signing
 * secret from the payment config and initialises the SDK, whose callback reports readiness,
 * schedules a login five seconds later and checks for updates. Login results set the shared
 * isloginsuc flag, and pay refuses to run until it is true. pay runs a three-step flow on a pool
 * thread: the server creates an order, the server signs the sorted order fields, then the main
 * thread starts the SDK payment. Outcomes reach the caller through PaymentCallback, with 100 for
 * success and 101 for failure.
 */
package com.obtalor.PaymentSdkV2.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fxlib.util.FJHttp;
import com.fxlib.util.android.FAToast;
import com.fxlib.util.android.FAUtil;
import com.huawei.gameservice.sdk.GameServiceSDK;
import com.huawei.gameservice.sdk.control.GameEventHandler;
import com.huawei.gameservice.sdk.model.PayResult;
import com.huawei.gameservice.sdk.model.Result;
import com.huawei.gameservice.sdk.model.UserResult;
import com.obtalor.PaymentSdkV2.Log.FALog;
import com.obtalor.PaymentSdkV2.Logic.PaymentCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class PlatformHUAWEI extends PlatformAdapter{

	/**
	 * Bound to the main looper so startPay can be called from the main thread while pay's network
	 * work runs on a pool thread.
	 */
	private Handler mMainHandler;
	/**
	 * Created in onCreate, so pay must not run before onCreate or execute is called on null.
	 */
	private ExecutorService mThreadPool;


	private String mAppId;
	private String mBuoSecret;
	private String mPayId;
	/**
	 * Read from the default config and compared case-insensitively to "true" to choose screen
	 * orientation 2, otherwise 1.
	 */
	private String isLandscape;
	/**
	 * Set true only by a successful login result and reset to false on a failed login or an
	 * account change.
	 */
	private boolean isloginsuc=false;


	/**
	 * 华为支付请求参数键名
	 */
	public static interface PayParams {
		public static final String USER_ID = "userID";
		public static final String APPLICATION_ID = "applicationID";
		public static final String AMOUNT = "amount";
		public static final String PRODUCT_NAME = "productName";
		public static final String PRODUCT_DESC = "productDesc";
		public static final String REQUEST_ID = "requestId";
		public static final String SIGN = "sign";
		public static final String SHOW_LOG = "showLog";
		public static final String SERVICE_CATALOG = "serviceCatalog";
		public static final String SDK_CHANNEL = "sdkChannel";
		public static final String NOTIFY_URL = "notifyUrl";
		public static final String SCREENT_ORIENT = "screentOrient";
		public static final String URL_VER = "urlver";
		public static final String USER_NAME = "userName";
	}

	@Override
	public void onCreate(final PaymentCallback callback){
		mThreadPool = Executors.newCachedThreadPool();
		mMainHandler = new Handler(Looper.getMainLooper());
		isLandscape = getDefaultConfig(getActivity(), "is_landscape");

		JSONObject paymentConfig = getPaymentConfig();
		JSONObject huaweiConfig =paymentConfig.optJSONObject("huaweiConfig") ;

		mAppId=huaweiConfig.optString("appId");
		mPayId=huaweiConfig.optString("payId");
		mBuoSecret=huaweiConfig.optString("buoSecret");

		GameServiceSDK.init(getActivity(), mAppId, mPayId,
				"com.huawei.gb.huawei.installnewtype.provider", new GameEventHandler() {
					@Override
					public void onResult(Result result) {
						FALog.i("init the game service SDK failed:"+result.rtnCode);
						// The callback gets 100 for any init result, and the delayed login is
						// posted to the main looper, not run inline.
						callback.onCallback(100, "华为初始化成功", null);

						Handler handler = new Handler(Looper.getMainLooper());
						//延时5秒后登录
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								huaweiLogin();
							}
						}, 5*1000);

						checkUpdate();
					}
					@Override
					public String getGameSign(String appId, String cpId, String ts) {
						// The three parts are joined with no separator, e.g. "a1" + "c2" + "99"
						// signs the string "a1c299".
						return createGameSign(appId+cpId+ts);
					}
				});


	}

	/**
	 * The update result is ignored; this handler only exists to supply game signs on request.
	 */
	private void checkUpdate() {
		GameServiceSDK.checkUpdate(getActivity(),
				new GameEventHandler() {
					@Override
					public void onResult(Result result) {
					}

					@Override
					public String getGameSign(String appId, String cpId, String ts) {
						return createGameSign(appId+cpId+ts);
					}
				});
	}
	/**
	 * Signs the UTF-8 bytes with SHA256withRSA using mBuoSecret as the key; any exception yields
	 * null, which is handed straight back to the SDK.
	 */
	private String createGameSign(String data) {
		String sign = null;
		try{
			sign = RSAUtil.sha256WithRsa(data.getBytes("UTF-8"), mBuoSecret);
		}catch (Exception e) {
			e.printStackTrace();
			sign = null;
		}

		return sign;
	}
	protected boolean checkSign(String sign, String signature){
		return false;
	}

	@Override
	protected void pay(final PaymentCallback callback){
		// The network check comes first, so no login is attempted while offline.
		if(!FAUtil.isNetworkAvailable(getActivity())){
			FAToast.show(getActivity(), "网络不可用  请打开网络");
			callback.onCallback(101, "网络不可用", null);
			return ;
		}
		// A missing login starts one and fails this attempt at once with 101; the caller must call
		// pay again after the login completes.
		if(!isloginsuc){
			huaweiLogin();
			callback.onCallback(101, "没有登录", null);
			return;
		}

		mThreadPool.execute(new Runnable() {

			@SuppressWarnings("deprecation")
			public void run() {
				try{
					//1、订单请求接口
					String game_id = (String) getPaymentMap().get("GAME_ID");
					String channel_id = (String) getPaymentMap().get("CHANNEL_ID");
					String uid;
					try{
						// uid is the fixed "11111" in debug builds or when reading YUNWEI_UID
						// throws, for example on a non-String value.
						if (FALog.DEBUG) {
							uid = "11111";
						}else {
							uid = (String) getPaymentMap().get("YUNWEI_UID");
						}
					}catch (Exception e){
						e.printStackTrace();
						uid = "11111";
					}

					String charge_point = (String) getPaymentMap().get("CHARGE_POINT");

					JSONObject paymentConfig = getPaymentConfig();
					// The key is built from the charge point, so CHARGE_POINT "3" reads
					// "charges.chargePoint_3".
					JSONObject chargeConfig = paymentConfig.optJSONObject("charges.chargePoint_" + charge_point);

					String name = chargeConfig.optString("goodsName");
					// Asterisks are stripped, and the cleaned name is sent as both product name
					// and product description.
					name = name.replace("*", "");
					String desc = chargeConfig.optString("goodsDescription");
					String price = chargeConfig.optString("goodsPrice");

					Map<String, String> map = new HashMap<String, String>();
					map.put("game_id", game_id);
					map.put("channel_id", channel_id);
					map.put("product_id", charge_point);
					map.put("uid", uid);
					map.put("plat_app_id", mAppId);
					Log.e("Payment","map:"+map);
					// Step one: the server creates the order and must answer JSON with status 1
					// and data.orderId; any other status reports an order failure.
					String response = FJHttp.request("http://pay.example/single_huawei/order",
							map, "post");
					Log.e("Payment","resp:"+response);

					JSONObject orderJson = new JSONObject(response);
					int status = orderJson.getInt("status");
					if (status == 1){
						String orderId = orderJson.getJSONObject("data").getString("orderId");
						String notifyAddress = orderJson.getJSONObject("data").getString("notifyAddress");
						DecimalFormat priceFormat = new DecimalFormat("0.00");

						// Prices are fixed to two decimals, e.g. "6" becomes "6.00" and "0.1"
						// becomes "0.10"; a non-numeric price throws and lands in the catch below.
						price = priceFormat.format(Double.parseDouble(price));

						Map<String, String> params = new HashMap<String, String>();
						params.put("userID", mPayId);
						params.put("applicationID", mAppId);
						params.put("amount", price);
						params.put("productName", name);
						params.put("productDesc", name);
						params.put("requestId", orderId);
						String strData = getSignData(params);

						//2、向应用服务器请求签名
						Map<String,String> paramMap =new HashMap<String, String>();
						paramMap.put("appId", mAppId);
						paramMap.put("strData", strData);
						// Step two: the server signs strData, and the returned sign goes into
						// payInfo unchanged.
						response = FJHttp.request("http://pay.example/single_huawei/rasSign",
								paramMap, "post");
						Log.e("Payment","resp:"+response);

						JSONObject signJson = new JSONObject(response);
						status = signJson.getInt("status");
						if (status == 1) {
							String sign = signJson.getString("sign");
							//3、调起支付
							final Map<String, Object> payInfo = new HashMap<String, Object>();
							payInfo.put(PayParams.AMOUNT, price);
							payInfo.put(PayParams.PRODUCT_NAME, name);
							payInfo.put(PayParams.REQUEST_ID, orderId);
							payInfo.put(PayParams.PRODUCT_DESC, name);
							payInfo.put(PayParams.USER_NAME, "示例商户");
							payInfo.put(PayParams.APPLICATION_ID, mAppId);
							payInfo.put(PayParams.USER_ID, mPayId);
							payInfo.put(PayParams.SIGN, sign);
							payInfo.put(PayParams.SERVICE_CATALOG, "X6");
							payInfo.put(PayParams.SCREENT_ORIENT, isLandscape.equalsIgnoreCase("true")?2:1);
							payInfo.put(PayParams.SHOW_LOG, true);
							Log.i("Payment", "支付请求参数：" + payInfo.toString());
							// This Runnable runs on a pool thread, so startPay is posted to the
							// main thread through mMainHandler.
							mMainHandler.post(new Runnable() {
								@Override
								public void run() {
									GameServiceSDK.startPay(getActivity(), payInfo, new GameEventHandler() {
										@Override
										public void onResult(Result result) {
											PayResult payResult = (PayResult) result;
											Map<String, String> payResultMap = payResult.getResultMap();
											// Only returnCode "0" together with errMsg "success"
											// counts as paid; every other combination reports 101.
											if ("0".equals(payResultMap.get("returnCode"))){
												if ("success".equals(payResultMap.get("errMsg"))){
													callback.onCallback(100, "支付成功", null);
												}else{
													callback.onCallback(101, "支付失败", null);
												}
											}else{
												callback.onCallback(101, "支付失败", null);
											}
										}

										@Override
										public String getGameSign(String appId, String cpId, String ts) {
											return null;
										}
									});
								}
							});
						} else {
							callback.onCallback(101, "创建订单失败", null);
						}
					}else {
						callback.onCallback(101, "创建订单失败", null);
					}
				}catch (Exception e){
					callback.onCallback(101, "创建订单失败，"+e.getMessage(), null);
				}
			}
		});


	}

	/**
	 * Sorts keys by String order, skips "sign" and null values, and joins key=value pairs with "&"
	 * without encoding. For pay's six fields the order is amount, applicationID, productDesc,
	 * productName, requestId, userID, giving "amount=6.00&applicationID=...&userID=...".
	 */
	public static String getSignData(Map<String, String> params) {
		StringBuffer content = new StringBuffer();
		List<String> keys = new ArrayList<String>(params.keySet());
		Collections.sort(keys);
		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			if ("sign".equals(key)) {
				continue;
			}
			String value = params.get(key);
			if (value == null) {
				continue;
			}
			content.append((content.length() == 0 ? "" : "&") + key + "=" + value);
		}
		return content.toString();
	}

	private void huaweiLogin() {
		GameServiceSDK.login(getActivity(),new GameEventHandler(){
			@Override
			public void onResult(Result result){

				// A non-zero return code clears the flag and ends here without retrying.
				if(result.rtnCode != 0){
					FALog.i("huawei login failed:"+result.toString());
					isloginsuc = false;
					return;
				}

				UserResult huaweiUserResult=(UserResult)result;
				if(huaweiUserResult.isAuth!=null&&huaweiUserResult.isAuth==1){
					checkSign(mAppId+huaweiUserResult.ts+huaweiUserResult.playerId, huaweiUserResult.gameAuthSign);
					FALog.i("huawei login suc:");
					isloginsuc = true;
				}else if(huaweiUserResult.isChange!=null&&huaweiUserResult.isChange==1){
					//账号有变化，重新登录
					FALog.i("huawei reset login :");
					isloginsuc = false;
					huaweiLogin();
					return;
				}else{
					FALog.i("huawei login suc1:");
					isloginsuc = true;
				}
			}

			@Override
			public String getGameSign(String appId, String cpId, String ts) {
				return createGameSign(appId + cpId + ts);
			}

		},1);
	}

	@Override
	public void onResume(){
		super.onResume();
	}

	@Override
	public void onPause(){
		super.onPause();
	}

	@Override
	public void onDestroy(){
		// The SDK is torn down only when this activity is the task root.
		if(getActivity().isTaskRoot()) {
			GameServiceSDK.destroy(getActivity());
		}
		super.onDestroy();
	}

	/**
	 * No application-level setup is needed, so both hooks are empty.
	 */
	public static void attachBaseContextOfApplication(Context base){}
	public static void onCreateOfApplication(Context context){}
}
