/*
 * Shows a feedback form with a live character counter and posts the typed text when the confirm
 * button is pressed. onAttach must run before any click, because the stored Activity is used for
 * preference reads, toasts and the signed request. sendFeed checks two guards in order: a
 * preference value of "-1" under key 3 stops it with a login prompt, then blank text stops it.
 * Only after both pass does it show a progress dialog and start an AsyncTask that posts in the
 * background and parses the JSON reply on completion.
 */
package chongqing.com.cn.user.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import chongqing.com.cn.BaseFragment;
import chongqing.com.cn.R;
import chongqing.com.cn.common.http.HttpUtil;
import chongqing.com.cn.common.util.SharedPreferencesKeeper;
import chongqing.com.cn.common.util.ToastDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class AdviceFragment extends BaseFragment implements View.OnClickListener {

	private Activity activity;
	private Button sure;
	private EditText edittext;
	private TextView text_num;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_advice_feed, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		sure = (Button) view.findViewById(R.id.sure);
		edittext = (EditText) view.findViewById(R.id.edittext);
		text_num = (TextView) view.findViewById(R.id.text_num);
		edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Counts the whole current text, spaces included, so typing "ab " shows 3.
				text_num.setText(edittext.getText().toString().length() + "");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure:
			sendFeed();
			break;
		}
	}

	private void sendFeed() {
		if (SharedPreferencesKeeper.readInfomation(activity, 3).equals("-1")) {
			this.showToastMsg("登录后才可以反馈哦");
		} else if (("").equals(edittext.getText().toString().trim())) {
			ToastDialog.showToast(activity, "请输入意见");
		} else {
			showProgressDialog(activity,"正在发送");
			new AsyncTask<Void, Void, String>() {
				protected String doInBackground(Void... params) {
					String url = "http://service.example/feedback/saveFeedback.do";
					 List<NameValuePair> param = new  ArrayList<NameValuePair>();
					 // The user id sent with the feedback is the preference value stored under key
					 // 2.
					 param.add(new BasicNameValuePair("userId", SharedPreferencesKeeper.readInfomation(activity, 2)));
					 param.add(new BasicNameValuePair("adviceContent", edittext.getText().toString()));
					 return HttpUtil.doPostWithSign(url, param, activity);
				}

				@Override
				protected void onPostExecute(String result) {
					hideProgressDialog();
					// HttpUtil's result is treated as a failure marker when it is the literal "0",
					// which leads to the busy toast instead of parsing.
					if (!"0".equals(result)) {
						// 网络链接正常
						try {
							JSONObject json = new JSONObject(result);
							// getString turns a numeric code into text, so both 0 and "0" from the
							// server count as success.
							if ("0".equals(json.getString("code"))) {
								ToastDialog.showToast(activity, "感谢您的反馈");
							} else {
								AdviceFragment.this.showToastMsg(json.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastDialog.showToast(activity, "数据异常");
						}
					} else {
						ToastDialog.showToast(activity, "系统繁忙，稍后再试");
					}
				}
			}.execute();
		}
	}
}
