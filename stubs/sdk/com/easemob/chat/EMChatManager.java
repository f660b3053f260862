// Stand-in for the Easemob chat SDK's EMChatManager: a sign-in that remembers the user, no chat service behind it.
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private volatile String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(final String user, final String password, final EMCallBack callback) {
		new Thread() {
			public void run() {
				if (TextUtils.isEmpty(user) || TextUtils.isEmpty(password)) {
					callback.onError(-1, "用户名或密码为空");
				} else {
					currentUser = user;
					callback.onSuccess();
				}
			}
		}.start();
	}

	public void loadAllConversations() {
	}

	public boolean updateCurrentUserNick(String nick) {
		return currentUser != null;
	}

	public void logout() {
		currentUser = null;
	}
}
