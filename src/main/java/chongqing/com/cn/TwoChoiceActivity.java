/*
 * Lets the user pick job seeker or recruiter and saves the choice on the server. A tap starts
 * UserTypeTask with type 1 or 2, which shows a progress dialog and posts the stored user ID and
 * type. On success it stores the role and the returned chat ID, opens the matching next screen and
 * finishes.
 */
package chongqing.com.cn;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import chongqing.com.cn.common.http.HttpUtil;
import chongqing.com.cn.common.util.SharedPreferencesKeeper;
import chongqing.com.cn.company.CompanyMainActivity;
import chongqing.com.cn.user.activity.BasicDataNextActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择身份：找工作 / 招人
 */
public class TwoChoiceActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.two_choice_activity);
		((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText("选择身份");
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		findViewById(R.id.btn_find_job).setOnClickListener(this);
		findViewById(R.id.btn_find_people).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_find_job:// 我要找工作
			new UserTypeTask("1").execute();
			break;
		case R.id.btn_find_people:// 我要招人
			new UserTypeTask("2").execute();
			break;
		// Any other registered click, here the top bar's left button, just closes the screen.
		default:
			finish();
			break;
		}
	}

	/**
	 * 把选择的身份保存到服务器，服务器返回该账号的聊天id
	 */
	class UserTypeTask extends AsyncTask<Void, Void, String> {
		private String userType;

		UserTypeTask(String userType) {
			this.userType = userType;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog(mBaseContext, "正在提交...");
		}

		@Override
		protected String doInBackground(Void... params) {
			String url = "http://api.recruit.example/user/saveUserType.do";
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			// Key 2 holds the user ID; if none is stored, an empty string is sent.
			param.add(new BasicNameValuePair("userId", SharedPreferencesKeeper.readInfomation(mBaseContext, 2)));
			param.add(new BasicNameValuePair("userType", userType));
			return HttpUtil.doPost(url, param, mBaseContext);
		}

		@Override
		protected void onPostExecute(String result) {
			// Hidden first so every outcome, including the early returns, dismisses the dialog.
			hideProgressDialog();
			// HttpUtil returns "0" for any network or HTTP failure.
			if ("0".equals(result)) {
				showToastMsg(getString(R.string.app_get_fail));
				return;
			}
			try {
				JSONObject obj = new JSONObject(result);
				// A non-zero code is a server-side refusal whose msg is shown as is; a missing
				// code, data or chatId field throws JSONException and lands in the catch below.
				if (obj.getInt("code") != 0) {
					showToastMsg(obj.getString("msg"));
					return;
				}
				String chatId = obj.getJSONObject("data").getString("chatId");
				// Key 5 takes the role; the chat ID goes to key 15 for job seekers ("1") and to
				// key 16 otherwise.
				SharedPreferencesKeeper.writeInfomation(mBaseContext, 5, userType);
				if ("1".equals(userType)) {
					SharedPreferencesKeeper.writeInfomation(mBaseContext, 15, chatId);
					startActivity(new Intent(mBaseContext, BasicDataNextActivity.class));
				} else {
					SharedPreferencesKeeper.writeInfomation(mBaseContext, 16, chatId);
					startActivity(new Intent(mBaseContext, CompanyMainActivity.class));
				}
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
				showToastMsg(getString(R.string.xml_parser_failed));
			}
		}
	}
}
