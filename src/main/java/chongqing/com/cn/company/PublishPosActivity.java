/*
 * Lists the recruiter's published positions. A header button publishes a new position, and tapping
 * a row opens PostEditActivity with that position's ID. onResume uses the list cached in
 * CompanyConfig when it has entries, and runs PositionTask when the cache is empty or the
 * application's update-position flag is set. PositionTask fetches one page of up to 100 positions,
 * builds a PostEntity for each, caches the list back into CompanyConfig and shows it.
 * UpdatePosActivity sets the flag after a save, so coming back here reloads the list.
 */
package chongqing.com.cn.company;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import chongqing.com.cn.BaseActivity;
import chongqing.com.cn.R;
import chongqing.com.cn.WuerbaApplication;
import chongqing.com.cn.common.http.HttpUtil;
import chongqing.com.cn.common.util.CommonUtils;
import chongqing.com.cn.common.util.SharedPreferencesKeeper;
import chongqing.com.cn.user.adapter.CommPosAdapter;
import chongqing.com.cn.user.entity.CompanyConfig;
import chongqing.com.cn.user.entity.PostEntity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业端：我发布的职位
 */
public class PublishPosActivity extends BaseActivity {
	/**
	 * The adapter holds this list, so show replaces its contents rather than swapping in a new
	 * list object.
	 */
	private List<PostEntity> list = new ArrayList<PostEntity>();
	private CommPosAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_pos_activity);
		((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText("我的职位");
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		Button right = (Button) findViewById(R.id.comm_top_bar_right_btn);
		right.setVisibility(View.VISIBLE);
		right.setText("发布");
		right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(mBaseContext, UpdatePosActivity.class));
			}
		});
		ListView listView = (ListView) findViewById(R.id.pos_list);
		listView.setEmptyView(findViewById(R.id.pos_empty));
		adapter = new CommPosAdapter(list, mBaseContext);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(mBaseContext, PostEditActivity.class).putExtra("posId", list.get(position).getPosId()));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading in onResume instead of onCreate picks up changes made on screens opened from
		// here.
		List<PostEntity> posts = CompanyConfig.getInstance().getPublishPostList();
		// An empty cache also triggers a fetch, so an account with no positions requests the list
		// again on every resume.
		if (posts == null || posts.isEmpty() || WuerbaApplication.getInstance().isUpdatePos()) {
			// The flag is cleared before the request, so later resumes use the cache unless
			// another save sets it again.
			WuerbaApplication.getInstance().setUpdatePos(false);
			new PositionTask().execute();
		} else {
			show(posts);
		}
	}

	private void show(List<PostEntity> posts) {
		list.clear();
		list.addAll(posts);
		adapter.notifyDataSetChanged();
	}

	class PositionTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("pageNo", "1"));
			param.add(new BasicNameValuePair("pageSize", "100"));
			param.add(new BasicNameValuePair("userId", SharedPreferencesKeeper.readInfomation(mBaseContext, 2)));
			return HttpUtil.doPost("http://api.recruit.example/position/getValidPositionListByUserId.do", param, mBaseContext);
		}

		@Override
		protected void onPostExecute(String result) {
			if ("0".equals(result)) {
				showToastMsg(getString(R.string.app_get_fail));
				return;
			}
			try {
				JSONObject object = new JSONObject(result);
				if (object.getInt("code") != 0) {
					// A non-zero code leaves the current list unchanged and shows no message.
					return;
				}
				List<PostEntity> posts = new ArrayList<PostEntity>();
				// A JSON null in data reads as the string "null"; in that case an empty list is
				// cached and shown.
				if (!object.getString("data").equals("null")) {
					JSONArray array = object.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						JSONObject json = array.getJSONObject(i);
						PostEntity entity = new PostEntity();
						entity.setPosId(json.getString("posId"));
						entity.setPosName(json.getString("postName"));
						entity.setPostTypeId(json.getString("postTypeId"));
						entity.setLatestSalary(json.getString("latestSalary"));
						entity.setHighestSalary(json.getString("highestSalary"));
						// The raw workYear value goes through CommonUtils.initWorkYearByPos before
						// it is stored.
						entity.setWorkYear(CommonUtils.initWorkYearByPos(json.getString("workYear")));
						entity.setDegreeName(json.getString("degreeName"));
						entity.setCityName(json.getString("cityName"));
						entity.setPosStatus(json.getString("posStatus"));
						entity.setCityId(json.getString("cityId"));
						posts.add(entity);
					}
				}
				// Caching the parsed list lets the next onResume skip the request.
				CompanyConfig.getInstance().setPostList(posts);
				show(posts);
			} catch (JSONException e) {
				showToastMsg(getString(R.string.xml_parser_failed));
			}
		}
	}
}
