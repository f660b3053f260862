/*
 * Edits the company profile held in the CompanyConfig singleton. onCreate fills the fields from
 * it, and the scale picker and the intro and tag screens feed new values back. The tags list
 * drives a wrap layout of chips that ends in a "+" chip, which opens AddTagActivity. SaveTask
 * takes a snapshot of the fields on the UI thread and posts them with the user ID. Only after a
 * reply with code "0" does it write them back into CompanyConfig and store the short name in
 * preferences.
 */
package chongqing.com.cn.company;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import chongqing.com.cn.BaseActivity;
import chongqing.com.cn.R;
import chongqing.com.cn.common.http.HttpUtil;
import chongqing.com.cn.common.util.BottomView;
import chongqing.com.cn.common.util.SharedPreferencesKeeper;
import chongqing.com.cn.common.view.AutomaticWrapLayout;
import chongqing.com.cn.user.activity.AddTagActivity;
import chongqing.com.cn.user.activity.EditInputActivity;
import chongqing.com.cn.user.entity.CompanyConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业端：编辑公司资料
 */
public class EditCompanyDataActivty extends BaseActivity implements View.OnClickListener {
	private EditText com_short, com_full, com_web, com_address, com_post;
	private TextView com_scale, com_intro;
	private AutomaticWrapLayout com_tags;
	/**
	 * Working copy of the tags. It is built from the comma-separated config value and joined back
	 * with commas when saving.
	 */
	private List<String> tags = new ArrayList<String>();
	private CompanyConfig config = CompanyConfig.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_company_data_activity);
		((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText("公司资料");
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		Button right = (Button) findViewById(R.id.comm_top_bar_right_btn);
		right.setVisibility(View.VISIBLE);
		right.setText("保存");
		right.setOnClickListener(this);
		com_short = (EditText) findViewById(R.id.com_short);
		com_full = (EditText) findViewById(R.id.com_full);
		com_web = (EditText) findViewById(R.id.com_web);
		com_address = (EditText) findViewById(R.id.com_address);
		com_post = (EditText) findViewById(R.id.com_post);
		com_scale = (TextView) findViewById(R.id.com_scale);
		com_intro = (TextView) findViewById(R.id.com_intro);
		com_tags = (AutomaticWrapLayout) findViewById(R.id.com_tags);
		com_scale.setOnClickListener(this);
		com_intro.setOnClickListener(this);

		com_short.setText(config.getCom_simple_name());
		com_full.setText(config.getCom_full_name());
		com_web.setText(config.getCom_web());
		com_address.setText(config.getCom_address());
		com_post.setText(config.getHold_post());
		com_scale.setText(config.getCom_size());
		// The tag holds the scale ID that is sent on save; the text holds the name that is shown.
		com_scale.setTag(config.getCom_size_id());
		com_intro.setText(config.getCom_shortIntro());
		if (!TextUtils.isEmpty(config.getTag())) {
			// A null or empty tag string adds no tags, since "".split(",") would give a single
			// empty chip.
			tags.addAll(Arrays.asList(config.getTag().split(",")));
		}
		showTags();
	}

	private void showTags() {
		com_tags.removeAllViews();
		// The loop runs one step past the end: one chip per tag plus a final "+" chip. E.g. 2 tags
		// give 3 views, and with no tags only "+" appears.
		for (int i = 0; i <= tags.size(); i++) {
			View item = View.inflate(this, R.layout.item_wels_item, null);
			TextView text = (TextView) item.findViewById(R.id.text_left_title);
			if (i < tags.size()) {
				text.setText(tags.get(i));
			} else {
				text.setText("+");
				item.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Request code 2 sends the new tag back to onActivityResult.
						startActivityForResult(new Intent(mBaseContext, AddTagActivity.class), 2);
					}
				});
			}
			com_tags.addView(item);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.com_scale:
			new BottomView(this, BottomView.com_scale, BottomView.com_scale_value, "公司规模",
					com_scale.getText().toString(), com_scale).show();
			break;
		case R.id.com_intro:
			startActivityForResult(new Intent(this, EditInputActivity.class).putExtra("mid_txt", "公司介绍")
					.putExtra("value", com_intro.getText().toString()).putExtra("max", 500).putExtra("type", 2), 1);
			break;
		case R.id.comm_top_bar_right_btn:
			new SaveTask().execute();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results may carry no data, so the method returns before reading any extras.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == 1) {
			com_intro.setText(data.getStringExtra("name"));
		} else if (requestCode == 2) {
			// Duplicate tags are not checked, so the same tag can appear twice.
			tags.add(data.getStringExtra("addTagString"));
			showTags();
		}
	}

	/**
	 * Reads the views in onPreExecute on the UI thread, so doInBackground only uses the values
	 * array.
	 */
	class SaveTask extends AsyncTask<Void, Void, String> {
		private String[] values;

		@Override
		protected void onPreExecute() {
			showProgressDialog(mBaseContext, "正在保存");
			// The order must match names in doInBackground, because values[i] is sent under
			// names[i]; e.g. values[2], the scale ID, goes under companyScale.
			values = new String[] { com_short.getText().toString(), com_full.getText().toString(),
					com_scale.getTag() == null ? "" : com_scale.getTag().toString(), com_web.getText().toString(),
					com_address.getText().toString(), com_post.getText().toString(), TextUtils.join(",", tags),
					com_intro.getText().toString() };
		}

		@Override
		protected String doInBackground(Void... params) {
			String[] names = { "companyShortName", "companyLongName", "companyScale", "companyWebPage",
					"companyAddress", "companyUserPosition", "companyLables", "companyIntroduce" };
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("userId", SharedPreferencesKeeper.readInfomation(mBaseContext, 2)));
			for (int i = 0; i < names.length; i++) {
				param.add(new BasicNameValuePair(names[i], values[i]));
			}
			return HttpUtil.doPost("http://api.recruit.example/company/saveCompanyInfo.do", param, mBaseContext);
		}

		@Override
		protected void onPostExecute(String result) {
			hideProgressDialog();
			// "0" marks a failed request and is checked before any JSON parsing.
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
				config.setCom_simple_name(values[0]);
				config.setCom_full_name(values[1]);
				config.setCom_size_id(values[2]);
				// The scale name is read from the view when the reply arrives, not from the
				// snapshot.
				config.setCom_size(com_scale.getText().toString());
				config.setCom_web(values[3]);
				config.setCom_address(values[4]);
				config.setHold_post(values[5]);
				config.setTag(values[6]);
				config.setCom_shortIntro(values[7]);
				// Only the short name is also written to preference slot 30.
				SharedPreferencesKeeper.writeInfomation(mBaseContext, 30, values[0]);
				showToastMsg("保存成功");
				finish();
			} catch (JSONException e) {
				showToastMsg(getString(R.string.xml_parser_failed));
			}
		}
	}
}
