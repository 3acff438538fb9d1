// Stand-in for the game's pay server at http://pay.example/single_huawei/: a plain server on
// loopback, not the real one. Point a JVM at it with http.proxyHost=127.0.0.1, http.proxyPort=<port>.
package com.example.pay;

import com.obtalor.PaymentSdkV2.model.RSAUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class PayServer {
	/** Starts on loopback at port (0 for any); getAddress().getPort() tells which. */
	public static HttpServer start(int port) throws Exception {
		String key = Base64.getEncoder().encodeToString(
				KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate().getEncoded());
		AtomicLong orders = new AtomicLong(System.currentTimeMillis());
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/single_huawei/order", exchange -> reply(exchange,
				form(exchange).get("product_id") == null ? "{\"status\":0}"
						: "{\"status\":1,\"data\":{\"orderId\":\"" + orders.incrementAndGet()
								+ "\",\"notifyAddress\":\"http://pay.example/single_huawei/notify\"}}"));
		server.createContext("/single_huawei/rasSign", exchange -> {
			byte[] data = form(exchange).get("strData").getBytes(StandardCharsets.UTF_8);
			try {
				reply(exchange, "{\"status\":1,\"sign\":\"" + RSAUtil.sha256WithRsa(data, key) + "\"}");
			} catch (Exception e) {
				reply(exchange, "{\"status\":0}");
			}
		});
		server.start();
		return server;
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static void reply(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	public static void main(String[] args) throws Exception {
		System.out.println("pay server on port " + start(Integer.parseInt(args[0])).getAddress().getPort());
	}
}
