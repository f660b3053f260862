/*
 * Lets a recruiter submit certification text. An entry that is empty after trimming is rejected
 * with a toast. Otherwise the text and the stored user ID are posted in the background while a
 * progress dialog shows. On reply code "0" it confirms, returns RESULT_OK to the caller and
 * closes; any other code shows the server's msg.
 */
package chongqing.com.cn.company;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import chongqing.com.cn.BaseActivity;
import chongqing.com.cn.R;
import chongqing.com.cn.common.http.HttpUtil;
import chongqing.com.cn.common.util.SharedPreferencesKeeper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业端：招聘者认证
 */
public class CertificationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.certification_activity);
		((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText("招聘者认证");
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		final EditText authText = (EditText) findViewById(R.id.auth_text);
		findViewById(R.id.auth_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String text = authText.getText().toString().trim();
				if ("".equals(text)) {
					showToastMsg("请填写认证信息");
					return;
				}
				showProgressDialog(mBaseContext, "正在提交");
				new AsyncTask<Void, Void, String>() {
					@Override
					protected String doInBackground(Void... params) {
						List<NameValuePair> param = new ArrayList<NameValuePair>();
						// The value stored under index 2 is sent as the userId of the request.
						param.add(new BasicNameValuePair("userId", SharedPreferencesKeeper.readInfomation(mBaseContext, 2)));
						param.add(new BasicNameValuePair("authText", text));
						return HttpUtil.doPost("http://api.recruit.example/company/saveAuthRealBoss.do", param, mBaseContext);
					}

					protected void onPostExecute(String result) {
						hideProgressDialog();
						// A result of "0" is treated as a failed request rather than as JSON, so
						// it is checked before parsing.
						if ("0".equals(result)) {
							showToastMsg(getString(R.string.app_get_fail));
							return;
						}
						try {
							JSONObject object = new JSONObject(result);
							if ("0".equals(object.getString("code"))) {
								showToastMsg("已提交，请等待审核");
								setResult(RESULT_OK);
								finish();
							} else {
								showToastMsg(object.getString("msg"));
							}
						} catch (JSONException e) {
							// Reached on malformed JSON or when the code or msg field is missing;
							// the dialog is already hidden.
							showToastMsg(getString(R.string.xml_parser_failed));
						}
					}
				}.execute();
			}
		});
	}
}
