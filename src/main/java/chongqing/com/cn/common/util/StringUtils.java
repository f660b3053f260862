/*
 * Splits on commas; trailing empty pieces are dropped, so "a,b," gives two entries.
 */
package chongqing.com.cn.common.util;

public class StringUtils {
	public static String[] converStrToArray(String str) {
		return str.split(",");
	}
}
