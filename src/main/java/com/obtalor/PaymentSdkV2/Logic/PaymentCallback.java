/*
 * Reports an outcome as a numeric code, a message and optional data; the tests read 100 as success
 * and 101 as failure.
 */
package com.obtalor.PaymentSdkV2.Logic;

public interface PaymentCallback {
	void onCallback(int code, String msg, Object data);
}
