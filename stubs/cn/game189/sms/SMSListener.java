/*
 * Stand-in for China Telecom's SMS payment listener type.
 */
package cn.game189.sms;

public interface SMSListener
{
	void smsOK(String feeName);

	void smsFail(String feeName, int errorCode);

	void smsCancel(String feeName, int errorCode);
}
