/*
 * Shows a job seeker's resume to a company user. The "userName" extra appears at once, then a
 * background POST with the "userId" extra fetches the detail, and onPostExecute fills the header,
 * expectation, highlight, education and project views. A result of "0" or a code other than "0"
 * stops with a toast. A JSONException from any missing key ends the filling with the parse-failure
 * toast and leaves views set before it as they were. Fields are read through s(), which shows null
 * or "null" as blank.
 */
package chongqing.com.cn.company;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import chongqing.com.cn.BaseActivity;
import chongqing.com.cn.R;
import chongqing.com.cn.common.http.HttpUtil;
import chongqing.com.cn.common.util.BottomView;
import chongqing.com.cn.user.adapter.CommPosAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业端看简历详情
 */
public class UserDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_detail_activity);
		((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText("简历详情");
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.user_name)).setText(getIntent().getStringExtra("userName"));
		final String userId = getIntent().getStringExtra("userId");
		// The dialog opens here and is closed first thing in onPostExecute, so every outcome,
		// errors included, dismisses it.
		showProgressDialog(mBaseContext, "正在查询");
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("userId", userId));
				return HttpUtil.doPost("http://api.recruit.example/resume/getResumeDetail.do", param, mBaseContext);
			}

			protected void onPostExecute(String result) {
				hideProgressDialog();
				// A raw result of "0" is treated as a failed request and is never parsed as JSON.
				if ("0".equals(result)) {
					showToastMsg(getString(R.string.app_get_fail));
					return;
				}
				try {
					JSONObject object = new JSONObject(result);
					if (!"0".equals(object.getString("code"))) {
						showToastMsg(object.getString("msg"));
						return;
					}
					JSONObject d = object.getJSONObject("data");
					String sex = s(d, "userSexId");
					setText(R.id.user_name, s(d, "userName"));
					// Sex id "1" maps to male, "2" to female, and anything else, including empty,
					// maps to "保密". The four parts are always joined with " · ", even when one of
					// them is blank.
					setText(R.id.user_info, ("1".equals(sex) ? "男" : "2".equals(sex) ? "女" : "保密") + " · "
							+ s(d, "degreeName") + " · " + BottomView.IdToName(s(d, "userWorkYear"))
							+ " · " + s(d, "cityName"));
					setText(R.id.user_want, "期望职位：" + s(d, "jobIntentionName") + "  " + s(d, "expectSalary"));
					setText(R.id.user_desc, s(d, "highLightDes"));
					// One builder serves both lists. Entries are separated by a blank line, so two
					// schools give "school  subject  degree\nstart-end\n\nschool ...".
					// setLength(0) below clears it before the projects are added.
					StringBuilder sb = new StringBuilder();
					JSONArray edus = d.getJSONArray("educations");
					for (int i = 0; i < edus.length(); i++) {
						JSONObject e = edus.getJSONObject(i);
						sb.append(i > 0 ? "\n\n" : "").append(s(e, "schoolName")).append("  ")
								.append(s(e, "subjectName")).append("  ").append(s(e, "degreeName"))
								.append("\n").append(s(e, "startTime")).append("-").append(s(e, "endTime"));
					}
					// An empty educations array leaves the builder empty, which shows "暂无".
					setText(R.id.user_edu, sb.length() > 0 ? sb.toString() : "暂无");
					sb.setLength(0);
					JSONArray pros = d.getJSONArray("projects");
					for (int i = 0; i < pros.length(); i++) {
						JSONObject p = pros.getJSONObject(i);
						sb.append(i > 0 ? "\n\n" : "").append(s(p, "projectName")).append("  ")
								.append(s(p, "startTime")).append("-").append(s(p, "endTime"))
								.append("\n项目描述：").append(s(p, "projectDes"))
								.append("\n项目职责：").append(s(p, "dutyDes"));
					}
					setText(R.id.user_pro, sb.length() > 0 ? sb.toString() : "暂无");
				} catch (JSONException e) {
					showToastMsg(getString(R.string.xml_parser_failed));
				}
			}
		}.execute();
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	/**
	 * getString throws when the key is absent, which is why every caller runs inside the try
	 * block.
	 */
	private static String s(JSONObject o, String name) throws JSONException {
		return CommPosAdapter.text(o.getString(name));
	}
}
