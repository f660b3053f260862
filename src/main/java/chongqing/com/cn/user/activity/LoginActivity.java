/*
 * Logs a user in. onClick checks that mobile and password are non-empty, and LoginTask posts them
 * in the background. onPostExecute then stores the returned profile in numbered
 * SharedPreferencesKeeper slots, calls LoginUtil with the chat id and opens the next screen. The
 * route reads back the values just written to slots 22 and 23. A network failure, a non-zero code
 * or a JSON error each end with a toast while this screen stays open.
 */
package chongqing.com.cn.user.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import chongqing.com.cn.BaseActivity;
import chongqing.com.cn.R;
import chongqing.com.cn.TwoChoiceActivity;
import chongqing.com.cn.common.http.HttpUtil;
import chongqing.com.cn.common.util.LoginUtil;
import chongqing.com.cn.common.util.SharedPreferencesKeeper;
import chongqing.com.cn.company.CompanyMainActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText mobile;
	private EditText password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText("登录");
		mobile = (EditText) findViewById(R.id.mobile);
		password = (EditText) findViewById(R.id.password);
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.go_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.go_register:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.btn_login:
			// Empty fields are caught here, so no request is sent for them. Only the exact empty
			// string is rejected, so whitespace passes.
			if ("".equals(mobile.getText().toString())) {
				showToastMsg(getString(R.string.User_name_cannot_be_empty));
			} else if ("".equals(password.getText().toString())) {
				showToastMsg(getString(R.string.Password_cannot_be_empty));
			} else {
				new LoginTask().execute();
			}
			break;
		}
	}

	class LoginTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			// Runs on the main thread before doInBackground, so the dialog shows for the whole
			// request.
			showProgressDialog(mBaseContext, "正在登录...");
		}

		@Override
		protected String doInBackground(Void... params) {
			String url = "http://api.recruit.example/user/login.do";
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			// Field text is read on the background thread when the request is built.
			param.add(new BasicNameValuePair("mobile", mobile.getText().toString()));
			param.add(new BasicNameValuePair("password", password.getText().toString()));
			return HttpUtil.doPost(url, param, mBaseContext);
		}

		@Override
		protected void onPostExecute(String result) {
			hideProgressDialog();
			// A raw result of "0" means the request failed; it is never parsed.
			if ("0".equals(result)) {
				showToastMsg(getString(R.string.app_get_fail));
				return;
			}
			try {
				JSONObject obj = new JSONObject(result);
				// Any non-zero code shows the server's msg and keeps the user on this screen.
				if (obj.getInt("code") != 0) {
					showToastMsg(obj.getString("msg"));
					return;
				}
				JSONObject data = obj.getJSONObject("data");
				String role = data.getString("userType");
				String chatId = data.getString("chatId");
				SharedPreferencesKeeper.writeInfomation(mBaseContext, 2, data.getString("userId"));
				// Slot 3 gets "0" here; SettingActivity writes "-1" to the same slot at logout.
				SharedPreferencesKeeper.writeInfomation(mBaseContext, 3, "0");
				SharedPreferencesKeeper.writeInfomation(mBaseContext, 5, role);
				SharedPreferencesKeeper.writeInfomation(mBaseContext, 10, data.getString("userName"));
				String photo = data.getString("userPhoto");
				// An empty or "null" photo name is stored as an empty string; any other name is
				// prefixed with the image server's base address.
				SharedPreferencesKeeper.writeInfomation(mBaseContext, 13, "".equals(photo) || "null".equals(photo) ? "" : "http://img.recruit.example/" + photo);
				// The chat id goes to slot 16 for role "2" and to slot 15 for any other role.
				SharedPreferencesKeeper.writeInfomation(mBaseContext, "2".equals(role) ? 16 : 15, chatId);
				SharedPreferencesKeeper.writeInfomation(mBaseContext, 18, data.getString("mobile"));
				// getInt throws if resumePer or companyPer is missing or not numeric. That reaches
				// the catch after the earlier slots have already been written.
				SharedPreferencesKeeper.writeInfomation(mBaseContext, 22, String.valueOf(data.getInt("resumePer")));
				SharedPreferencesKeeper.writeInfomation(mBaseContext, 23, String.valueOf(data.getInt("companyPer")));
				SharedPreferencesKeeper.writeInfomation(mBaseContext, 30, data.getString("companyShortName"));
				new LoginUtil(LoginActivity.this).login(chatId);
				// 与SplashActivity.goHome相同的去向
				Intent in;
				// Role "1" with resumePer 100 opens MainActivity, and role "2" with companyPer 100
				// opens CompanyMainActivity, both with type 1. Anything else, for example role "1"
				// with resumePer 80, goes to TwoChoiceActivity.
				if ("1".equals(role) && "100".equals(SharedPreferencesKeeper.readInfomation(mBaseContext, 22))) {
					in = new Intent(mBaseContext, MainActivity.class);
					in.putExtra("type", 1);
				} else if ("2".equals(role) && "100".equals(SharedPreferencesKeeper.readInfomation(mBaseContext, 23))) {
					in = new Intent(mBaseContext, CompanyMainActivity.class);
					in.putExtra("type", 1);
				} else {
					in = new Intent(mBaseContext, TwoChoiceActivity.class);
				}
				startActivity(in);
				// Finishing removes the login screen, so back does not return to it.
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
				showToastMsg(getString(R.string.xml_parser_failed));
			}
		}
	}
}
