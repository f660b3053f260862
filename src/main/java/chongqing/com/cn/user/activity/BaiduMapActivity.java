/*
 * Declares only an empty public nested type, NotifyLister, with no members.
 */
package chongqing.com.cn.user.activity;

/**
 * 只留SplashActivity用到的嵌套类型
 */
public class BaiduMapActivity {
	public static class NotifyLister {
	}
}
