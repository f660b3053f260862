/*
 * Checks the guide screen's two exits. From its last page the go button opens HomeActivity once,
 * writes "false" under preference key 4 and finishes. With type 1 the other button only finishes,
 * and key 4 reads "true".
 */
package chongqing.com.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import org.junit.Test;

public class GuideTest extends AppTestCase {

	@Test
	public void goOnLastPageOpensHomeOnce() {
		GuideActivity a = launch(GuideActivity.class);
		ViewPager pager = a.findViewById(R.id.guide_pager);
		assertEquals(2, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		// Idles the main looper so the page change completes before the button is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.imag_go).performClick();
		assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertNull(nextStarted());
		assertEquals("false", pref(4));
		assertTrue(a.isFinishing());
	}

	@Test
	public void otherTypeOnlyCloses() {
		GuideActivity a = launch(GuideActivity.class, new Intent(app, GuideActivity.class).putExtra("type", 1));
		a.findViewById(R.id.btn_go).performClick();
		assertTrue(a.isFinishing());
		assertNull(nextStarted());
		assertEquals("true", pref(4));
	}
}
