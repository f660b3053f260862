/*
 * Logs the given chat ID into the chat SDK and, on success, records the credentials and seeds the
 * local contacts. login checks the network and a non-empty ID first. onSuccess stores name and
 * password through WuerbaApplication, which ChatHXSDKHelper.isLogined reads, then loads groups and
 * conversations, builds the default contacts and pushes the current nickname.
 */
package chongqing.com.cn.common.util;

import android.app.Activity;
import android.text.TextUtils;

import chongqing.com.cn.R;
import chongqing.com.cn.WuerbaApplication;
import chongqing.com.cn.common.chat.User;
import chongqing.com.cn.common.chat.UserDao;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 聊天登录（与 SplashActivity.login 相同）
 */
public class LoginUtil {
	/**
	 * Every account uses this one fixed password, and onSuccess stores it as key 32.
	 */
	private static final String PASSWORD = "YOUR_CHAT_PASSWORD";
	private Activity activity;

	public LoginUtil(Activity activity) {
		this.activity = activity;
	}

	public void login(final String chatId) {
		if (!CommonUtils.isNetWorkConnected(activity)) {
			ToastDialog.showToast(activity, activity.getString(R.string.network_not_connected));
			return;
		}
		if (TextUtils.isEmpty(chatId)) {
			ToastDialog.showToast(activity, activity.getString(R.string.User_name_cannot_be_empty));
			return;
		}
		EMChatManager.getInstance().login(chatId, PASSWORD, new EMCallBack() {
			@Override
			public void onSuccess() {
				WuerbaApplication.getInstance().setUserName(chatId);
				WuerbaApplication.getInstance().setPassword(PASSWORD);
				EMGroupManager.getInstance().loadAllGroups();
				EMChatManager.getInstance().loadAllConversations();
				initializeContacts();
				EMChatManager.getInstance().updateCurrentUserNick(WuerbaApplication.currentUserNick.trim());
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, final String message) {
				// Posted to the UI thread because the callback may arrive on another thread and
				// the toast needs the UI thread.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						ToastDialog.showToast(activity, activity.getString(R.string.Login_failed) + message);
					}
				});
			}
		});
	}

	/**
	 * Builds two fixed entries keyed by username, sets them as the application's contact map and
	 * writes them to the contact table, replacing earlier rows with the same usernames.
	 */
	private void initializeContacts() {
		Map<String, User> userlist = new HashMap<String, User>();
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		newFriends.setNick(activity.getString(R.string.Application_and_notify));
		userlist.put("item_new_friends", newFriends);
		User robotUser = new User();
		robotUser.setUsername("item_robots");
		robotUser.setNick(activity.getString(R.string.robot_chat));
		robotUser.setHeader("");
		userlist.put("item_robots", robotUser);
		WuerbaApplication.getInstance().setContactList(userlist);
		new UserDao(activity).saveContactList(new ArrayList<User>(userlist.values()));
	}
}
