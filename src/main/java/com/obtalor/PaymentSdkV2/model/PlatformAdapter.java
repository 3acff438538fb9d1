/*
 * Base class for payment channel adapters that holds the state subclasses read. The two-argument
 * onCreate stores the activity and parses the payment_config.json asset before it calls the
 * subclass's onCreate. The public pay stores the request map before it calls the protected pay.
 * Because of this order, the getters are already filled when subclass code runs. Lifecycle hooks
 * do nothing unless a subclass overrides them.
 */
package com.obtalor.PaymentSdkV2.model;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.obtalor.PaymentSdkV2.Logic.PaymentCallback;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 渠道适配器基类：游戏调用 onCreate(activity, callback) 与 pay(paymentMap, callback) */
public abstract class PlatformAdapter {

	private Activity mActivity;
	private JSONObject mPaymentConfig;
	private Map<String, Object> mPaymentMap;

	/**
	 * If the asset is missing or is not valid JSON, the exception propagates and the subclass
	 * onCreate never runs, though the activity is already stored.
	 */
	public void onCreate(Activity activity, PaymentCallback callback) throws IOException, JSONException {
		mActivity = activity;
		try (InputStream in = activity.getAssets().open("payment_config.json")) {
			mPaymentConfig = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		onCreate(callback);
	}

	public abstract void onCreate(PaymentCallback callback);

	public void pay(Map<String, Object> paymentMap, PaymentCallback callback) {
		mPaymentMap = paymentMap;
		pay(callback);
	}

	protected abstract void pay(PaymentCallback callback);

	public Activity getActivity() {
		return mActivity;
	}

	public JSONObject getPaymentConfig() {
		return mPaymentConfig;
	}

	public Map<String, Object> getPaymentMap() {
		return mPaymentMap;
	}

	/** AndroidManifest 中 application 的 meta-data */
	public String getDefaultConfig(Context context, String key) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			Object value = metaData == null ? null : metaData.get(key);
			// A missing key or a missing bundle gives null; other value types become text, so an
			// integer 5 gives "5".
			return value == null ? null : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public void onResume(){}

	public void onPause(){}

	public void onDestroy(){}
}
