package chongqing.com.cn.common.util;

import android.content.Context;

/**
 * 本地保存的信息，按编号存取（文件 wuerba_info，键 "key" + 编号）：
 * 2 用户ID，3 登录状态（"0"已登录，"-1"游客），4 是否显示引导页，5 角色（"1"求职者，"2"招聘者），10 用户名，
 * 13 头像地址，14 推送ID，15 求职者聊天ID，16 招聘者聊天ID，18 手机号，19 微信号，22 简历完整度，23 公司完整度，
 * 24 是否首次启动，25 职位类别版本，27 行业版本，28 最近分享的类型，30 公司简称，31 聊天用户名，32 聊天密码
 */
public class SharedPreferencesKeeper {
	private static final String NAME = "wuerba_info";

	public static String readInfomation(Context context, int key) {
		// Defaults when unset: key 3 gives "-1" (guest), keys 4 and 24 give "true", and all others
		// give "".
		String def = key == 3 ? "-1" : (key == 4 || key == 24) ? "true" : "";
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString("key" + key, def);
	}

	public static void writeInfomation(Context context, int key, String value) {
		// commit writes synchronously, so a read right after sees the new value.
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString("key" + key, value).commit();
	}
}
