/*
 * Stand-in for the payment SDK's order of the pay UI: price, amount and name of a pack.
 */
package com.rekoo.paysdk.pay;

public class PayBundle
{
	public final String price;

	public final String amount;

	public final String name;

	public PayBundle(String price, String amount, String name)
	{
		this.price = price;
		this.amount = amount;
		this.name = name;
	}
}
