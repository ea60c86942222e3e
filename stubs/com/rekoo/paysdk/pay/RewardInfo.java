/*
 * Stand-in for the payment SDK's reward: the coins it gives.
 */
package com.rekoo.paysdk.pay;

public class RewardInfo
{
	private final int amount;

	public RewardInfo(int amount)
	{
		this.amount = amount;
	}

	public int getAmount()
	{
		return amount;
	}
}
