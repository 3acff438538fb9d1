/*
 * Robolectric tests that drive the Huawei adapter end to end against a loopback pay server. The
 * adapter's init answer lands in answer. The pay helper sends a request and pumps the main looper
 * until a callback arrives. signIn advances virtual time so that delayed sign-in work runs. The
 * static GameServiceSDK.paid flag decides billing and is reset before each test. Two tests check
 * the signing helpers directly.
 */
package com.obtalor.PaymentSdkV2.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.example.pay.PayServer;
import com.huawei.gameservice.sdk.GameServiceSDK;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlatformHUAWEITest {
	private HttpServer server;
	private Activity activity;
	private PlatformHUAWEI platform;
	/**
	 * Written by callbacks and polled by the pay helper; volatile so that a write from another
	 * thread is seen.
	 */
	private volatile String answer;

	@Before
	public void setUp() throws Exception {
		server = PayServer.start(0);
		// As a proxy, the server receives every plain-HTTP request whatever host it names, so the
		// adapter's calls reach it without a real network.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		GameServiceSDK.paid = false;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		platform = new PlatformHUAWEI();
		platform.onCreate(activity, (code, msg, data) -> answer = code + " " + msg);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private String pay(String chargePoint) throws InterruptedException {
		answer = null;
		platform.pay(Map.of("GAME_ID", "1", "CHANNEL_ID", "huawei", "YUNWEI_UID", "42", "CHARGE_POINT", chargePoint),
				(code, msg, data) -> answer = code + " " + msg);
		// Polls up to 1000 times at 10 ms, about 10 s in all; if no callback comes, null is
		// returned and the caller's assertion fails.
		for (int i = 0; answer == null && i < 1000; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return answer;
	}

	private void signIn() {
		// Advances the paused main looper by 5 s of virtual time and runs delayed tasks; tests
		// call this before paying to finish sign-in.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	@Test
	public void startAnswersAndSignsInFiveSecondsLater() throws Exception {
		assertEquals("100 华为初始化成功", answer);
		signIn();
		assertNotEquals("101 没有登录", pay("1"));
	}

	@Test
	public void payAnswersWhatBillingSays() throws Exception {
		signIn();
		// The stub billing answers unpaid while paid is false, and the adapter reports that as
		// failure.
		assertEquals("101 支付失败", pay("1"));
		GameServiceSDK.paid = true;
		assertEquals("100 支付成功", pay("2"));
	}

	@Test
	public void payErrorPaths() throws Exception {
		assertEquals("101 没有登录", pay("1"));
		// Neither call signed in, so for charge point 9 the order failure must be reported before
		// any login check; only the prefix is compared.
		assertTrue(pay("9").startsWith("101 创建订单失败"));
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertEquals("101 网络不可用", pay("1"));
		assertEquals("网络不可用  请打开网络", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signDataIsSortedWithoutSignAndNulls() {
		Map<String, String> params = new HashMap<>();
		params.put("b", "2");
		params.put("sign", "x");
		params.put("c", null);
		params.put("a", "1");
		// HashMap order is arbitrary, so this shows that keys are sorted and that the sign key and
		// null values are dropped.
		assertEquals("a=1&b=2", PlatformHUAWEI.getSignData(params));
	}

	@Test
	public void gameSignVerifiesAndBadKeyThrows() throws Exception {
		KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		byte[] data = "a=1&b=2".getBytes(StandardCharsets.UTF_8);
		String sign = RSAUtil.sha256WithRsa(data, Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded()));
		Signature verifier = Signature.getInstance("SHA256withRSA");
		verifier.initVerify(pair.getPublic());
		verifier.update(data);
		assertTrue(verifier.verify(Base64.getDecoder().decode(sign)));
		assertThrows(Exception.class, () -> RSAUtil.sha256WithRsa(data, "bm90IGEga2V5"));
	}

	@Test
	public void destroyOfTaskRootClosesTheSdk() throws Exception {
		signIn();
		platform.onDestroy();
		GameServiceSDK.paid = true;
		// Destroy clears the stub's app id, so billing fails even with paid set.
		assertEquals("101 支付失败", pay("1"));
	}
}
