/*
 * Stand-in for the QQ sign-in SDK's listener type.
 */
package com.tencent.tauth;

public interface IUiListener
{
	/** response: the session's JSON (openid, access_token). */
	void onComplete(Object response);

	void onError(String error);

	void onCancel();
}
