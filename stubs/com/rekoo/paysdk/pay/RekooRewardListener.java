/*
 * Stand-in for the payment SDK's reward listener type.
 */
package com.rekoo.paysdk.pay;

public interface RekooRewardListener
{
	void onSuccess(RewardInfo reward);

	void onError(ErrorCode err);

	void onCancel();
}
