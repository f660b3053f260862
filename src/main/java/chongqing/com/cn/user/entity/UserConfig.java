/*
 * Shares one set of public résumé fields across the process; getInstance creates the object on
 * first use and clear discards it, after which the strings restart at "" and hideOrOpen at 0.
 */
package chongqing.com.cn.user.entity;

/**
 * 当前求职者的简历信息（积分页分享、相似职位列表读取）
 */
public class UserConfig {
	private static UserConfig instance;

	public String name = "";
	public String tag = "";
	public String year_of_work = "";
	public String year_of_work_id = "";
	public String wish_position = "";
	public String wish_position_id = "";
	public String wish_position2_id = "";
	public String wish_position3_id = "";
	public String work_city_id = "";
	public String work_city2_id = "";
	// 1 简历隐藏，0 公开
	public int hideOrOpen;

	public static synchronized UserConfig getInstance() {
		if (instance == null) instance = new UserConfig();
		return instance;
	}

	/** 退出登录时清空，下一个账号从头开始 */
	public static synchronized void clear() {
		instance = null;
	}
}
