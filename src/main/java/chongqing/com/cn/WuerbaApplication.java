/*
 * Application object holding process-wide state: its own instance for static access, the WeChat
 * API handle registered at startup, the current nickname, the contact map and a position-update
 * flag. The chat account is persisted through SharedPreferencesKeeper, and logout clears it.
 */
package chongqing.com.cn;

import android.app.Application;

import chongqing.com.cn.common.chat.User;
import chongqing.com.cn.common.util.SharedPreferencesKeeper;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

public class WuerbaApplication extends Application {
	public static final String APP_ID = "wx6d0c3e8a1f2b4c5d";
	public static IWXAPI api;
	public static String currentUserNick = "";
	private static WuerbaApplication instance;
	private Map<String, User> contactList;
	private boolean updatePos = false;

	public static WuerbaApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else so getInstance returns this object for later callers such as
		// ChatHXSDKHelper and LoginUtil.
		instance = this;
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.registerApp(APP_ID);
	}

	/** 本应用只服务重庆一个城市 */
	public String getCityId() {
		return "500100";
	}

	// 聊天账号存于 31（用户名）、32（密码）
	public void setUserName(String userName) {
		SharedPreferencesKeeper.writeInfomation(this, 31, userName);
	}

	public void setPassword(String password) {
		SharedPreferencesKeeper.writeInfomation(this, 32, password);
	}

	public void logout(EMCallBack callback) {
		EMChatManager.getInstance().logout();
		// Writing empty strings makes ChatHXSDKHelper.isLogined return false.
		setUserName("");
		setPassword("");
		contactList = null;
		// The callback runs synchronously on the calling thread, and onSuccess is the only method
		// invoked.
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	public void setUpdatePos(boolean updatePos) {
		this.updatePos = updatePos;
	}

	public boolean isUpdatePos() {
		return updatePos;
	}
}
