/*
 * Produces a Base64 SHA256withRSA signature over raw bytes, using a Base64 PKCS#8 RSA private key.
 */
package com.obtalor.PaymentSdkV2.model;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

public class RSAUtil {
	/**
	 * SHA256withRSA 签名，privateKey 为 Base64 的 PKCS#8 私钥，返回 Base64 签名
	 */
	public static String sha256WithRsa(byte[] data, String privateKey) throws GeneralSecurityException {
		Signature signature = Signature.getInstance("SHA256withRSA");
		// Bad Base64 throws IllegalArgumentException, which is unchecked; decodable bytes that are
		// not a PKCS#8 RSA key throw a GeneralSecurityException.
		signature.initSign(KeyFactory.getInstance("RSA")
				.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey))));
		signature.update(data);
		return Base64.getEncoder().encodeToString(signature.sign());
	}
}
