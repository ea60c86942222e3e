/*
 * Stand-in for the payment SDK's MM (China Mobile market) callback type.
 */
package com.rekoo.paysdk.app.mm;

public interface IDispatcherCallback
{
	void paySuccess(String payCode);

	void paySendMsgTimeOut();

	void payFail();

	void initSuccess();

	void initFail();
}
