/*
 * Checks the preview label built from Bimp.tempSelectBitmap: plain "完成" when nothing is picked,
 * "完成(n/9)" once n bitmaps are in. The shared static list is cleared before and after the test so
 * that other tests see it empty.
 */
package chongqing.com.cn.photo.tool;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;

import chongqing.com.cn.AppTestCase;

public class SelectPhotoUtilsTest extends AppTestCase {

	@Test
	public void previewLabelCountsPickedOfNum() {
		Bimp.tempSelectBitmap.clear();
		assertEquals("完成", SelectPhotoUtils.getPreViewContent());
		for (int i = 0; i < 3; i++) {
			Bimp.tempSelectBitmap.add(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		}
		assertEquals("完成(3/9)", SelectPhotoUtils.getPreViewContent());
		Bimp.tempSelectBitmap.clear();
	}
}
