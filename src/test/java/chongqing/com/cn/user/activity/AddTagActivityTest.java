/*
 * Tests tag entry. A valid tag updates the character counter and is returned as "addTagString"
 * with RESULT_OK, and the screen finishes. A lone "+", an empty tag, a tag with a space or a
 * comma, and the literal text "null" are each refused with a toast, and the screen stays open.
 */
package chongqing.com.cn.user.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import chongqing.com.cn.AppTestCase;
import chongqing.com.cn.R;

public class AddTagActivityTest extends AppTestCase {

	@Test
	public void goodTagReturned() {
		AddTagActivity a = launch(AddTagActivity.class);
		((EditText) a.findViewById(R.id.resume_name)).setText("双休");
		// The counter shows the typed length, 2 for "双休".
		assertEquals("2", ((TextView) a.findViewById(R.id.text_num)).getText().toString());
		a.findViewById(R.id.comm_top_bar_right_btn).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("双休", shadowOf(a).getResultIntent().getStringExtra("addTagString"));
	}

	@Test
	public void badTagsRefused() {
		AddTagActivity a = launch(AddTagActivity.class);
		// One activity serves the whole loop, so each refusal must leave it open for the next tag.
		for (String tag : new String[] { "+", "", "带 薪", "a,b", "null" }) {
			((EditText) a.findViewById(R.id.resume_name)).setText(tag);
			a.findViewById(R.id.comm_top_bar_right_btn).performClick();
			assertEquals(tag, "不符合规范的标签", lastToast());
			assertFalse(tag, a.isFinishing());
		}
	}
}
