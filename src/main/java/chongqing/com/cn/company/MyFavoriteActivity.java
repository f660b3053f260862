/*
 * Shows the recruiter's saved job seekers, or contacts when the intent's flag is 1, as one list
 * loaded once in onCreate. The background request sends the user ID, the flag and a single page of
 * up to 100 entries. Each item in the reply's data array becomes a PersonEntity appended to the
 * list the adapter shares. Tapping a row opens UserDetailActivity with that person's ID and name.
 */
package chongqing.com.cn.company;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import chongqing.com.cn.BaseActivity;
import chongqing.com.cn.R;
import chongqing.com.cn.common.http.HttpUtil;
import chongqing.com.cn.common.util.BottomView;
import chongqing.com.cn.common.util.SharedPreferencesKeeper;
import chongqing.com.cn.company.adapter.CommUserAdapter;
import chongqing.com.cn.user.entity.PersonEntity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业端：我的联系人(flag 1) / 我的收藏
 */
public class MyFavoriteActivity extends BaseActivity {
	private List<PersonEntity> list = new ArrayList<PersonEntity>();
	private CommUserAdapter adapter;
	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_favorite_activity);
		flag = getIntent().getIntExtra("flag", 0);
		((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText(flag == 1 ? "我的联系人" : "我的收藏");
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.fav_list);
		// The empty view shows whenever the list has no rows, including before loading finishes
		// and after an error.
		listView.setEmptyView(findViewById(R.id.fav_empty));
		adapter = new CommUserAdapter(list, mBaseContext, 1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes list directly because no header rows are added to this
				// ListView.
				startActivity(new Intent(mBaseContext, UserDetailActivity.class)
						.putExtra("userId", list.get(position).getUserId())
						.putExtra("userName", list.get(position).getUserName()));
			}
		});
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("userId", SharedPreferencesKeeper.readInfomation(mBaseContext, 2)));
				param.add(new BasicNameValuePair("flag", String.valueOf(flag)));
				param.add(new BasicNameValuePair("pageNo", "1"));
				param.add(new BasicNameValuePair("pageSize", "100"));
				return HttpUtil.doPost("http://api.recruit.example/favourite/getMyFavouriteList.do", param, mBaseContext);
			}

			protected void onPostExecute(String result) {
				if ("0".equals(result)) {
					showToastMsg(getString(R.string.app_get_fail));
					return;
				}
				try {
					JSONObject object = new JSONObject(result);
					// The code is read as an int here, so a non-numeric code goes to the
					// parse-error branch.
					if (object.getInt("code") != 0) {
						showToastMsg(object.getString("msg"));
						return;
					}
					JSONArray array = object.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						PersonEntity entity = new PersonEntity();
						String sex = obj.getString("userSexId");
						entity.setUserId(obj.getString("userId"));
						// Sex ID 1 maps to male, 2 to female, and any other value to undisclosed.
						entity.setSex("1".equals(sex) ? "男" : "2".equals(sex) ? "女" : "保密");
						entity.setUserName(obj.getString("userName"));
						entity.setDegree(obj.getString("degreeName"));
						// The photo field may come back as the text "null" or as empty; in either
						// case no URL is set. Otherwise the file name is appended to the image
						// host.
						if (!"null".equals(obj.getString("userPhoto")) && !"".equals(obj.getString("userPhoto"))) {
							entity.setUserPhoto("http://img.recruit.example/" + obj.getString("userPhoto"));
						}
						entity.setUserWantJob(obj.getString("jobIntentionName"));
						entity.setCityName(obj.getString("cityName"));
						entity.setSalary(obj.getString("expectSalary"));
						// The work-year ID is turned into a display name by BottomView.IdToName.
						entity.setWork_year(BottomView.IdToName(obj.getString("userWorkYear")));
						entity.setSelf_desc(obj.getString("highLightDes"));
						list.add(entity);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					showToastMsg(getString(R.string.xml_parser_failed));
				}
			}
		}.execute();
	}
}
