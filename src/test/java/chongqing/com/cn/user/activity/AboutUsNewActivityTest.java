/*
 * Clicking btn_txt must start a dial intent whose data is "tel:" plus the btn_txt string resource,
 * so the number shown and the number dialled come from one resource.
 */
package chongqing.com.cn.user.activity;

import static org.junit.Assert.*;

import android.content.Intent;

import org.junit.Test;

import chongqing.com.cn.AppTestCase;
import chongqing.com.cn.R;

public class AboutUsNewActivityTest extends AppTestCase {

	@Test
	public void dialsServiceNumber() {
		AboutUsNewActivity a = launch(AboutUsNewActivity.class);
		a.findViewById(R.id.btn_txt).performClick();
		Intent in = nextStarted();
		assertEquals(Intent.ACTION_DIAL, in.getAction());
		assertEquals("tel:" + a.getString(R.string.btn_txt), in.getDataString());
	}
}
