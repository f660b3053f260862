// Stand-in for the Easemob chat SDK's EMChat: the chat service is not here.
package com.easemob.chat;

public class EMChat {
	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	public void setAutoLogin(boolean autoLogin) {
	}
}
