package chongqing.com.cn.user.fragment;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import chongqing.com.cn.AppTestCase;
import chongqing.com.cn.R;
import chongqing.com.cn.user.activity.MainActivity;

public class AdviceFragmentTest extends AppTestCase {

	@Test
	public void guestAndEmptyRefusedThenSent() throws Exception {
		MainActivity main = launch(MainActivity.class);
		main.findViewById(R.id.tab_three).performClick();
		until(() -> main.findViewById(R.id.sure) != null);
		EditText text = main.findViewById(R.id.edittext);
		View sure = main.findViewById(R.id.sure);
		text.setText("很好用");
		assertEquals("3", ((TextView) main.findViewById(R.id.text_num)).getText().toString());
		sure.performClick();
		assertEquals("登录后才可以反馈哦", lastToast());
		signedIn("1001", "1", "100", "0");
		text.setText("  ");
		sure.performClick();
		assertEquals("请输入意见", lastToast());
		text.setText("很好用");
		sure.performClick();
		until(() -> "感谢您的反馈".equals(lastToast()));
	}
}
