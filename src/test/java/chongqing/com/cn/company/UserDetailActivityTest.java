/*
 * Opens the résumé detail screen by userId and checks the rendered text of each section: name,
 * summary line, wanted position, education and projects. It also checks the "暂无" placeholder for a
 * user with no projects, and the "简历不存在" toast for a recruiter id.
 */
package chongqing.com.cn.company;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import chongqing.com.cn.AppTestCase;
import chongqing.com.cn.R;

public class UserDetailActivityTest extends AppTestCase {
	private UserDetailActivity detail;

	/**
	 * Each call relaunches the screen and replaces detail; it waits for the latest dialog to close
	 * before any view is read.
	 */
	private void open(String userId) throws Exception {
		detail = launch(UserDetailActivity.class, new Intent(app, UserDetailActivity.class).putExtra("userId", userId));
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private String text(int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheResumeWithEducationAndProjects() throws Exception {
		open("1001");
		assertEquals("林小雨", text(R.id.user_name));
		assertEquals("女 · 本科 · 3年 · 重庆", text(R.id.user_info));
		assertEquals("期望职位：Android工程师  8k-12k", text(R.id.user_want));
		assertEquals("重庆大学  软件工程  本科\n2014.09-2018.06", text(R.id.user_edu));
		assertEquals("山城出行App  2019.03-2020.12\n项目描述：本地公交与地铁查询应用，日活五万\n项目职责：负责Android端架构与地图模块",
				text(R.id.user_pro));
	}

	@Test
	public void noProjectsShowsNoneAndARecruiterIsRefused() throws Exception {
		open("1003");
		assertEquals("暂无", text(R.id.user_pro));
		open("2001");
		assertEquals("简历不存在", lastToast());
	}
}
