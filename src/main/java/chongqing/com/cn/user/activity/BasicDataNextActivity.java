/*
 * Runs a two-step profile completion on one layout: first the education form, then the project
 * form, with flag and the visibility of the two views choosing which step is active. Next
 * validates the active step's fields in order and starts an AsyncTask that posts the form with
 * HttpUtil.doPostWithSign. A successful education save switches to the project step. A successful
 * project save, the skip button and the Back key all open MainActivity and finish this screen. The
 * long project texts are edited in EditInputActivity and come back through onActivityResult.
 */
package chongqing.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import chongqing.com.cn.BaseActivity;
import chongqing.com.cn.R;
import chongqing.com.cn.common.http.HttpUtil;
import chongqing.com.cn.common.util.BottomView;
import chongqing.com.cn.common.util.SharedPreferencesKeeper;
import chongqing.com.cn.common.util.ToastDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善资料 填写教育经历
 */
public class BasicDataNextActivity extends BaseActivity implements View.OnClickListener {
	private EditText school_name;// 学校名称
	private EditText major_name;// 专业名称
	private LinearLayout edu_background_lay;// 学历
	private TextView edu_background;// 学历
	private LinearLayout start_end_time_lay;// 时间
	private TextView start_end_time;// 时间
	private TextView nextBtn1;// 下一步

	// 项目
	private EditText pro_name;//项目名称 
	private LinearLayout pro_time_lay;
	private TextView pro_time;// 时间
	private LinearLayout pro_description_lay;
	private TextView pro_description;// 描述
	private LinearLayout pro_duty_lay;
	private TextView pro_duty;// 职责

	private TextView jump1;// 跳过1
	private View edu_view;
	private View pro_view;

	private BottomView bottomView;
	/**
	 * The start and end parts are parsed from start_end_time's text by splitting on "-", and are
	 * passed to the range picker.
	 */
	private String start_time = "";
	private String end_time = "";
	/**
	 * Becomes 1 only after a successful education save and never returns to 0, so Next then always
	 * saves the project.
	 */
	private int flag = 0;// 0是教育经历，1是项目经历
	private SaveEduTask eduTask;
	private saveTask proTask;

	private String pro_start_time = "";
	private String pro_end_time = "";
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basic_data_next_ui);
		mContext = this;
		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText("资料补充");

		school_name = (EditText) findViewById(R.id.school_name);
		major_name = (EditText) findViewById(R.id.major_name);
		edu_background_lay = (LinearLayout) findViewById(R.id.edu_background_lay);
		edu_background_lay.setOnClickListener(this);
		edu_background = (TextView) findViewById(R.id.edu_background);
		start_end_time_lay = (LinearLayout) findViewById(R.id.start_end_time_lay);
		start_end_time_lay.setOnClickListener(this);
		start_end_time = (TextView) findViewById(R.id.start_end_time);
		nextBtn1 = (TextView) findViewById(R.id.nextBtn1);
		nextBtn1.setOnClickListener(this);
		jump1 = (TextView) findViewById(R.id.jump1);
		jump1.setOnClickListener(this);
		edu_view = findViewById(R.id.edu_view);
		// 项目
		pro_name = (EditText) findViewById(R.id.pro_name);
		pro_time_lay = (LinearLayout) findViewById(R.id.pro_time_lay);
		pro_time_lay.setOnClickListener(this);
		pro_time = (TextView) findViewById(R.id.pro_time);
		pro_description_lay = (LinearLayout) findViewById(R.id.pro_description_lay);
		pro_description_lay.setOnClickListener(this);
		pro_description = (TextView) findViewById(R.id.pro_description);
		pro_duty_lay = (LinearLayout) findViewById(R.id.pro_duty_lay);
		pro_duty_lay.setOnClickListener(this);
		pro_duty = (TextView) findViewById(R.id.pro_duty);
		pro_view = findViewById(R.id.pro_view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edu_background_lay:
			// The picker receives the current degree text and the target TextView; the degreeId
			// sent later is read from that TextView's tag, while the visible text becomes
			// degreeName.
			bottomView = new BottomView(this, BottomView.degree, BottomView.degree_value, getString(R.string.edu_background), edu_background.getText().toString(), edu_background);
			bottomView.show();
			break;
		case R.id.start_end_time_lay:
			String str = start_end_time.getText().toString();
			if (!"".equals(str)) {
				// The text must hold exactly one "-": for "A-B", start_time becomes "A" and
				// end_time "B". While the text is empty, the previous values are kept.
				start_time = str.split("-")[0];
				end_time = str.split("-")[1];
			}
			bottomView = new BottomView(this, start_time, end_time, start_end_time);
			bottomView.show();
			break;
		case R.id.pro_time_lay:
			String str1 = pro_time.getText().toString();
			if (!"".equals(str1)) {
				pro_start_time = str1.split("-")[0];
				pro_end_time = str1.split("-")[1];
			}
			BottomView bottomView = new BottomView(this, pro_start_time, pro_end_time, pro_time);
			bottomView.show();
			break;
		case R.id.pro_description_lay:
			Intent intent = new Intent(this, EditInputActivity.class);
			intent.putExtra("mid_txt", getString(R.string.pls_input_pro_des));
			intent.putExtra("value", pro_description.getText().toString());
			// Both long fields use EditInputActivity with the same max and type values; the
			// request codes 101 and 102 tell onActivityResult which field to fill.
			intent.putExtra("max", 500);
			intent.putExtra("type", 2);
			startActivityForResult(intent, 101);
			break;
		case R.id.pro_duty_lay:
			Intent intent2 = new Intent(this, EditInputActivity.class);
			intent2.putExtra("mid_txt", getString(R.string.pls_input_pro_duty));
			intent2.putExtra("value", pro_duty.getText().toString());
			intent2.putExtra("max", 500);
			intent2.putExtra("type", 2);
			startActivityForResult(intent2, 102);
			break;
		case R.id.nextBtn1:// 下一步
			// Fields are checked top to bottom, and the first empty one shows its toast and stops,
			// so only one message appears per press.
			if (flag == 0) {
				if ("".equals(school_name.getText().toString())) {
					showToastMsg("请填写学校名称");
					return;
				}
				if ("".equals(major_name.getText().toString())) {
					showToastMsg("请填写专业名称");
					return;
				}
				if ("".equals(edu_background.getText().toString())) {
					showToastMsg("请选择学历");
					return;
				}
				if ("".equals(start_end_time.getText().toString())) {
					showToastMsg("请选择起止时间");
					return;
				}

				// The earlier task is cancelled before the new one starts, so a cancelled
				// AsyncTask skips onPostExecute and only the newest result updates the screen.
				if (eduTask != null) {
					eduTask.cancel(true);
				}
				eduTask = new SaveEduTask();
				eduTask.execute();
			} else {// 保存项目经历
				if ("".equals(pro_name.getText().toString())) {
					showToastMsg("请填写项目名称");
					return;
				}
				if ("".equals(pro_time.getText().toString())) {
					showToastMsg("请选择起止时间");
					return;
				}
				if ("".equals(pro_description.getText().toString())) {
					showToastMsg("请填写项目描述");
					return;
				}
				if ("".equals(pro_duty.getText().toString())) {
					showToastMsg("请填写项目职责");
					return;
				}
				if (proTask != null) {
					proTask.cancel(true);
				}
				proTask = new saveTask();
				proTask.execute();
			}
			break;
		case R.id.jump1:// 跳过
			// Skipping saves nothing and replaces this screen with MainActivity.
			startActivity(new Intent(this, MainActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The edited text is read from the extra "name", and only when the editor returned
		// RESULT_OK; a cancelled edit leaves the field unchanged.
		if (requestCode == 101 && RESULT_OK == resultCode) {// 项目描述
			pro_description.setText(data.getStringExtra("name"));
		} else if (requestCode == 102 && RESULT_OK == resultCode) {// 项目职责
			pro_duty.setText(data.getStringExtra("name"));
		}
	}

	class SaveEduTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			showProgressDialog(mContext, "保存中..");
		}

		@Override
		protected String doInBackground(Void... params) {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			String url = "https://api.jobsite.example/education/saveEducation.do";
			// The user id is read from preference key 2 on each save.
			param.add(new BasicNameValuePair("userId", SharedPreferencesKeeper.readInfomation(mContext, 2)));
			param.add(new BasicNameValuePair("schoolName", school_name.getText().toString()));
			param.add(new BasicNameValuePair("subjectName", major_name.getText().toString()));
			param.add(new BasicNameValuePair("degreeId", edu_background.getTag().toString()));
			param.add(new BasicNameValuePair("degreeName", edu_background.getText().toString()));

			// The range is split again here, so the posted times match the current text even if
			// the picker was never opened.
			String str = start_end_time.getText().toString();
			if (!"".equals(str)) {
				start_time = str.split("-")[0];
				end_time = str.split("-")[1];
			}
			param.add(new BasicNameValuePair("startTime", start_time));
			param.add(new BasicNameValuePair("endTime", end_time));
			return HttpUtil.doPostWithSign(url, param, mContext);
		}

		protected void onPostExecute(String result) {
			hideProgressDialog();
			// HttpUtil's result of null or "0" is treated as a network or server failure before
			// any JSON parsing.
			if ("0".equals(result) || null == result) {
				ToastDialog.showToast(mContext, "系统繁忙，稍后再试");
				return;
			}
			JSONObject json;
			try {
				json = new JSONObject(result);
				// A code of "0" means success, which swaps to the project form and sets flag to 1.
				// Any other code shows the server's msg. A missing key throws a JSONException,
				// which is reported as a data error.
				if (json.getString("code").equals("0")) {
					showToastMsg("保存成功");
					pro_view.setVisibility(View.VISIBLE);
					edu_view.setVisibility(View.GONE);
					flag = 1;
				} else {
					showToastMsg(json.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastDialog.showToast(mContext, "数据异常");
			}
		}
	}

	// 保存项目
	class saveTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			showProgressDialog(mContext, "正在保存...");
		}

		@Override
		protected String doInBackground(Void... params) {
			String url = "https://api.jobsite.example/project/saveMyProject.do";
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("userId", SharedPreferencesKeeper.readInfomation(mContext, 2)));
			param.add(new BasicNameValuePair("projectName", pro_name.getText().toString()));
			param.add(new BasicNameValuePair("projectDes", pro_description.getText().toString()));
			param.add(new BasicNameValuePair("dutyDes", pro_duty.getText().toString()));

			String str1 = pro_time.getText().toString();
			if (!"".equals(str1)) {
				pro_start_time = str1.split("-")[0];
				pro_end_time = str1.split("-")[1];
			}
			param.add(new BasicNameValuePair("startTime", pro_start_time));
			param.add(new BasicNameValuePair("endTime", pro_end_time));

			return HttpUtil.doPostWithSign(url, param, mContext);
		}

		protected void onPostExecute(String result) {
			hideProgressDialog();
			if ("0".equals(result) || null == result) {
				ToastDialog.showToast(mContext, "系统繁忙，稍后再试");
				return;
			}
			try {
				JSONObject json = new JSONObject(result);
				if (json.getString("code").equals("0")) {
					ToastDialog.showToast(mContext, "保存成功");
					// After the project is saved, the flow ends by opening MainActivity and
					// closing this screen.
					startActivity(new Intent(mContext, MainActivity.class));
					finish();
				} else {
					showToastMsg(json.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastDialog.showToast(mContext, "数据异常");
			}
		}
	}
	
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	     // This local flag only holds the return value and hides the step field of the same name.
	     boolean flag = false;
	     switch (keyCode) {
	     case KeyEvent.KEYCODE_BACK:  //按下的如果是BACK
	       // Back on key-down does not return to the previous screen: it goes to MainActivity and
	       // returns true to consume the event.
	       if (event.getAction() == KeyEvent.ACTION_DOWN) {
	         startActivity(new Intent(mContext,MainActivity.class));
	         finish();
	         flag = true;
	       } else {
	         flag = super.onKeyDown(keyCode, event);
	       }
	         break;
	     default:
	         flag = super.onKeyDown(keyCode, event);
	         break;
	     }
	     return flag;
	   }
	
	
}
