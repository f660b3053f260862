/*
 * Creates a position, or edits one when a PostEntity arrives under "entity", and saves it to the
 * server. Picked values such as type, work year and degree keep their IDs in the view tags and
 * their names in the text; when editing, onCreate fills both from the entity. Save checks that
 * every field has text. SaveTask then builds the request on the UI thread, posts it, and on
 * success sets the application's update-position flag. An edit returns RESULT_OK, while a new post
 * opens PosToShareActivity with the returned ID and name.
 */
package chongqing.com.cn.company;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import chongqing.com.cn.BaseActivity;
import chongqing.com.cn.R;
import chongqing.com.cn.WuerbaApplication;
import chongqing.com.cn.common.db.DatabaseService;
import chongqing.com.cn.common.http.HttpUtil;
import chongqing.com.cn.common.util.BottomView;
import chongqing.com.cn.common.util.SharedPreferencesKeeper;
import chongqing.com.cn.user.activity.EditInputActivity;
import chongqing.com.cn.user.entity.PostEntity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业端：发布职位；带 "entity"（PostEditActivity 传入）时为编辑职位
 */
public class UpdatePosActivity extends BaseActivity implements View.OnClickListener {
	private EditText pos_name, pos_low, pos_high;
	private TextView pos_type, pos_year, pos_degree, pos_duty;
	/**
	 * Null when publishing. When set, its posId is sent so the server updates that position.
	 */
	private PostEntity entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_pos_activity);
		entity = (PostEntity) getIntent().getSerializableExtra("entity");
		((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText(entity == null ? "发布职位" : "编辑职位");
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		Button right = (Button) findViewById(R.id.comm_top_bar_right_btn);
		right.setVisibility(View.VISIBLE);
		right.setText(entity == null ? "发布" : "保存");
		right.setOnClickListener(this);
		pos_name = (EditText) findViewById(R.id.pos_name);
		pos_low = (EditText) findViewById(R.id.pos_low);
		pos_high = (EditText) findViewById(R.id.pos_high);
		pos_type = (TextView) findViewById(R.id.pos_type);
		pos_year = (TextView) findViewById(R.id.pos_year);
		pos_degree = (TextView) findViewById(R.id.pos_degree);
		pos_duty = (TextView) findViewById(R.id.pos_duty);
		pos_type.setOnClickListener(this);
		pos_year.setOnClickListener(this);
		pos_degree.setOnClickListener(this);
		pos_duty.setOnClickListener(this);
		if (entity != null) {
			pos_name.setText(entity.getPosName());
			pos_low.setText(entity.getLatestSalary());
			pos_high.setText(entity.getHighestSalary());
			pos_type.setText(entity.getPosTypename());
			pos_type.setTag(entity.getPostTypeId());
			pos_year.setText(entity.getWorkYear());
			pos_year.setTag(entity.getWorkYearId());
			pos_degree.setText(entity.getDegreeName());
			pos_degree.setTag(entity.getDegreeId());
			pos_duty.setText(entity.getPostDuty());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.pos_type:
			// An empty super code starts the category chain at the top level.
			pickType("");
			break;
		case R.id.pos_year:
			new BottomView(this, BottomView.work_year, BottomView.work_year_value, "工作年限",
					pos_year.getText().toString(), pos_year).show();
			break;
		case R.id.pos_degree:
			new BottomView(this, BottomView.degree, BottomView.degree_value, "学历要求",
					pos_degree.getText().toString(), pos_degree).show();
			break;
		case R.id.pos_duty:
			startActivityForResult(new Intent(this, EditInputActivity.class).putExtra("mid_txt", "职位描述")
					.putExtra("value", pos_duty.getText().toString()).putExtra("max", 1000).putExtra("type", 2), 1);
			break;
		case R.id.comm_top_bar_right_btn:
			// Only each field's text is checked, not the ID tags that SaveTask later reads from
			// the type, year and degree views.
			for (TextView t : new TextView[] { pos_name, pos_type, pos_low, pos_high, pos_year, pos_degree, pos_duty }) {
				if ("".equals(t.getText().toString().trim())) {
					showToastMsg("请填写完整的职位信息");
					return;
				}
			}
			new SaveTask().execute();
			break;
		}
	}

	/** 逐级选择已保存的职位类别，选到没有下级的一项为止 */
	private void pickType(String superCode) {
		// Each level queries the database for the children of superCode. Choosing a sort that has
		// children reopens the dialog one level down with that sort's ID; choosing one with none
		// stores its name and ID.
		final List<PostEntity> sorts = new DatabaseService(this).getPosList(superCode);
		if (sorts.isEmpty()) {
			showToastMsg("暂无职位类别");
			return;
		}
		String[] names = new String[sorts.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = sorts.get(i).getSortName();
		}
		new AlertDialog.Builder(this).setTitle("职位类别").setItems(names, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				PostEntity sort = sorts.get(which);
				// A second query for children decides whether the chosen item is a leaf.
				if (new DatabaseService(mBaseContext).getPosList(sort.getSortId()).isEmpty()) {
					pos_type.setText(sort.getSortName());
					pos_type.setTag(sort.getSortId());
				} else {
					pickType(sort.getSortId());
				}
			}
		}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the duty editor, and its text comes back in the "name" extra.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			pos_duty.setText(data.getStringExtra("name"));
		}
	}

	/**
	 * Parameters are collected in onPreExecute so that all view reads stay on the UI thread;
	 * doInBackground only posts them.
	 */
	class SaveTask extends AsyncTask<Void, Void, String> {
		private List<NameValuePair> param = new ArrayList<NameValuePair>();

		@Override
		protected void onPreExecute() {
			showProgressDialog(mBaseContext, "正在保存");
			param.add(new BasicNameValuePair("userId", SharedPreferencesKeeper.readInfomation(mBaseContext, 2)));
			if (entity != null) {
				param.add(new BasicNameValuePair("posId", entity.getPosId()));
			}
			param.add(new BasicNameValuePair("postName", pos_name.getText().toString().trim()));
			// The tags hold IDs that were set by the pickers or loaded from the entity.
			param.add(new BasicNameValuePair("postTypeId", pos_type.getTag().toString()));
			param.add(new BasicNameValuePair("postTypeName", pos_type.getText().toString()));
			param.add(new BasicNameValuePair("latestSalary", pos_low.getText().toString().trim()));
			param.add(new BasicNameValuePair("highestSalary", pos_high.getText().toString().trim()));
			param.add(new BasicNameValuePair("workYear", pos_year.getTag().toString()));
			param.add(new BasicNameValuePair("degreeId", pos_degree.getTag().toString()));
			param.add(new BasicNameValuePair("degreeName", pos_degree.getText().toString()));
			param.add(new BasicNameValuePair("cityId", WuerbaApplication.getInstance().getCityId()));
			// The city name is fixed, while the city ID comes from the application.
			param.add(new BasicNameValuePair("cityName", "重庆"));
			param.add(new BasicNameValuePair("postDuty", pos_duty.getText().toString()));
		}

		@Override
		protected String doInBackground(Void... params) {
			return HttpUtil.doPost("http://api.recruit.example/position/savePosition.do", param, mBaseContext);
		}

		@Override
		protected void onPostExecute(String result) {
			hideProgressDialog();
			// "0" marks a failed request and is checked before parsing.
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
				// Makes PublishPosActivity fetch its list again on its next resume instead of
				// using the cache.
				WuerbaApplication.getInstance().setUpdatePos(true);
				if (entity != null) {
					setResult(RESULT_OK);
				} else {
					// A new post reads the created posId from the reply's data object. If it is
					// missing, control goes to the JSON error branch and the screen stays open.
					startActivity(new Intent(mBaseContext, PosToShareActivity.class).putExtra("from", 1)
							.putExtra("posId", object.getJSONObject("data").getString("posId"))
							.putExtra("postName", pos_name.getText().toString().trim()));
				}
				finish();
			} catch (JSONException e) {
				showToastMsg(getString(R.string.xml_parser_failed));
			}
		}
	}
}
