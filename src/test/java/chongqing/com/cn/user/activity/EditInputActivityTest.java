/*
 * EditInputActivity takes its title from "mid_txt", its starting text from "value" and a length
 * cap from "max". The counter shows length/max, and input beyond the cap is cut to it. Saving
 * returns the text under "name" with RESULT_OK and finishes the screen.
 */
package chongqing.com.cn.user.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import chongqing.com.cn.AppTestCase;
import chongqing.com.cn.R;

public class EditInputActivityTest extends AppTestCase {

	@Test
	public void countsCapsAndSavesTheText() {
		Intent in = new Intent(app, EditInputActivity.class).putExtra("mid_txt", "职位描述").putExtra("value", "abc").putExtra("max", 5);
		EditInputActivity e = launch(EditInputActivity.class, in);
		TextView num = (TextView) e.findViewById(R.id.text_num);
		assertEquals("职位描述", ((TextView) e.findViewById(R.id.comm_top_bar_mid_text)).getText().toString());
		assertEquals("3/5", num.getText().toString());
		((EditText) e.findViewById(R.id.edit_input)).setText("abcdefgh");
		assertEquals("5/5", num.getText().toString());
		e.findViewById(R.id.comm_top_bar_right_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
		assertEquals("abcde", shadowOf(e).getResultIntent().getStringExtra("name"));
		assertTrue(e.isFinishing());
	}
}
