package chongqing.com.cn.user.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import chongqing.com.cn.AppTestCase;
import chongqing.com.cn.R;

public class PostDetailActivityTest extends AppTestCase {
	private PostDetailActivity detail;

	private void open(String posId, String userId) throws Exception {
		Intent in = new Intent(app, PostDetailActivity.class).putExtra("posId", posId).putExtra("userId", userId);
		detail = launch(PostDetailActivity.class, in);
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private String text(int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	@Test
	public void showsThePositionFromTheServer() throws Exception {
		open("3001", "2001");
		assertEquals("Java开发工程师", text(R.id.pos_name));
		assertEquals("10k-15k", text(R.id.pos_salary));
		assertEquals("重庆 · 3年 · 本科", text(R.id.pos_info));
		assertTrue(text(R.id.pos_duty).startsWith("1. 负责公司核心业务系统"));
		assertEquals("重庆渝信科技有限公司", text(R.id.pos_company));
		assertEquals("张经理 | 渝信科技 · 人事经理", text(R.id.pos_puber));
	}

	@Test
	public void openSalaryIsNegotiableAndAMissingPositionIsRefused() throws Exception {
		open("3009", "2005");
		assertEquals("面议", text(R.id.pos_salary));
		assertEquals("重庆 · 应届生 · 中专", text(R.id.pos_info));
		open("9999", "2001");
		assertEquals("职位不存在", lastToast());
	}
}
