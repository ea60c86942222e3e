/*
 * Stand-in for the payment SDK's error type.
 */
package com.rekoo.paysdk.pay;

public enum ErrorCode
{
	NOT_PAID, NO_REWARD
}
