/*
 * Builds the preview confirm label from the shared selection list: 完成 alone when it is empty,
 * otherwise 完成(count/num).
 */
package chongqing.com.cn.photo.tool;

public class SelectPhotoUtils {
	
	public static int num = 9;
	
	public static int maxNum = 9;

	public static String getPreViewContent() {
		return Bimp.tempSelectBitmap.size() == 0 ? "完成" : "完成("+Bimp.tempSelectBitmap.size()+"/"+num+")";
	}
}
