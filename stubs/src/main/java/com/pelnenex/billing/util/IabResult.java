/*
 * Stand-in for the billing service client's result: a response code and a message.
 */
package com.pelnenex.billing.util;

public class IabResult {

	private int response;
	private String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + message + " (response: " + response + ")";
	}
}
