/*
 * Stand-in for the payment SDK's listener type.
 */
package com.rekoo.paysdk.pay;

public interface RekooPayListener
{
	void onSuccess();

	void onError(ErrorCode code);

	void onCancel();
}
