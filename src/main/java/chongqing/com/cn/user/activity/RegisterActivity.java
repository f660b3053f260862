/*
 * Registers an account. onClick checks the mobile and password fields, then RegisterTask posts
 * them with a user type taken from the role radio button. A zero code sends the user to
 * LoginActivity and closes this screen. A "0" result, a non-zero code or unparsable JSON each show
 * a toast and leave the form open for another try.
 */
package chongqing.com.cn.user.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import chongqing.com.cn.BaseActivity;
import chongqing.com.cn.R;
import chongqing.com.cn.common.http.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private EditText mobile;
	private EditText password;
	private RadioButton role_seeker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText("注册");
		mobile = (EditText) findViewById(R.id.mobile);
		password = (EditText) findViewById(R.id.password);
		role_seeker = (RadioButton) findViewById(R.id.role_seeker);
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button and the register button get this listener, so any other click
		// reaching here is the register button.
		if (v.getId() == R.id.comm_top_bar_left_btn) {
			finish();
		} else if ("".equals(mobile.getText().toString())) {
			showToastMsg(getString(R.string.User_name_cannot_be_empty));
		} else if ("".equals(password.getText().toString())) {
			showToastMsg(getString(R.string.Password_cannot_be_empty));
		} else {
			new RegisterTask().execute();
		}
	}

	class RegisterTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			showProgressDialog(mBaseContext, "正在注册...");
		}

		@Override
		protected String doInBackground(Void... params) {
			String url = "http://api.recruit.example/user/register.do";
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("mobile", mobile.getText().toString()));
			param.add(new BasicNameValuePair("password", password.getText().toString()));
			// A checked seeker button sends type "1"; in every other case "2" is sent.
			param.add(new BasicNameValuePair("userType", role_seeker.isChecked() ? "1" : "2"));
			return HttpUtil.doPost(url, param, mBaseContext);
		}

		@Override
		protected void onPostExecute(String result) {
			hideProgressDialog();
			if ("0".equals(result)) {
				showToastMsg(getString(R.string.app_get_fail));
				return;
			}
			try {
				JSONObject obj = new JSONObject(result);
				// Success does not log the user in; they sign in on the new LoginActivity.
				if (obj.getInt("code") == 0) {
					showToastMsg("注册成功");
					startActivity(new Intent(mBaseContext, LoginActivity.class));
					finish();
				} else {
					showToastMsg(obj.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showToastMsg(getString(R.string.xml_parser_failed));
			}
		}
	}
}
