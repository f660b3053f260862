/*
 * Shows the job seeker's own tab: a cached head picture, links to the points and settings screens,
 * and the name from a résumé fetched in the background. ResumeTask posts the stored user id. On
 * the main thread it then parses the reply into the shared UserConfig fields and sets the name
 * view. The task starts only when a network connection is reported, so offline the name stays as
 * the layout leaves it.
 */
package chongqing.com.cn.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import chongqing.com.cn.AppManager;
import chongqing.com.cn.R;
import chongqing.com.cn.common.http.HttpUtil;
import chongqing.com.cn.common.util.CommonUtils;
import chongqing.com.cn.common.util.SharedPreferencesKeeper;
import chongqing.com.cn.common.util.ToastDialog;
import chongqing.com.cn.common.view.CircleImageView;
import chongqing.com.cn.user.activity.MyPointsActivity;
import chongqing.com.cn.user.activity.SettingActivity;
import chongqing.com.cn.user.entity.UserConfig;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 求职者主页的“我”：读取自己的简历填入UserConfig（积分页的分享、相似职位列表读取）
 */
public class UserTabFourFragment extends Fragment implements View.OnClickListener {
	/**
	 * Kept from onAttach because onCreateView and ResumeTask use it for preferences, toasts and
	 * Picasso; Fragment calls onAttach before onCreateView, so it is set by then.
	 */
	private Activity activity;
	/**
	 * Fetched in onCreateView; onPostExecute writes into this same object, the one getInstance
	 * returned at that time.
	 */
	private UserConfig user;
	private TextView name;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_tab_four_ui, null);
		user = UserConfig.getInstance();
		name = (TextView) view.findViewById(R.id.name);
		view.findViewById(R.id.points_lay).setOnClickListener(this);
		view.findViewById(R.id.setting_lay).setOnClickListener(this);
		// The value under key 13 is read twice: once to skip the load when it is empty, and again
		// as the Picasso URL; a failed load shows user_default.
		if (!"".equals(SharedPreferencesKeeper.readInfomation(activity, 13))) {
			Picasso.with(activity).load(SharedPreferencesKeeper.readInfomation(activity, 13)).error(R.drawable.user_default)
					.into((CircleImageView) view.findViewById(R.id.headpic));
		}
		if (AppManager.isNetworkConnected(activity)) {
			new ResumeTask().execute();
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.points_lay:// 我的积分
			startActivity(new Intent(activity, MyPointsActivity.class));
			break;
		case R.id.setting_lay:// 设置
			startActivity(new Intent(activity, SettingActivity.class));
			break;
		}
	}

	class ResumeTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String url = "http://api.recruit.example/resume/getResumeDetail.do";
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			// The user id stored under preference key 2 is posted as userId.
			param.add(new BasicNameValuePair("userId", SharedPreferencesKeeper.readInfomation(activity, 2)));
			return HttpUtil.doPost(url, param, activity);
		}

		@Override
		protected void onPostExecute(String result) {
			// The reply can arrive after the fragment has been detached; getString would then
			// throw, so the result is dropped.
			if (!isAdded()) {
				return;
			}
			// A reply of exactly "0" is treated as a failed request; any other text is parsed as
			// JSON, where code "0" means success.
			if ("0".equals(result)) {
				ToastDialog.showToast(activity, getString(R.string.app_get_fail));
				return;
			}
			try {
				JSONObject object = new JSONObject(result);
				if (!"0".equals(object.getString("code"))) {
					ToastDialog.showToast(activity, object.getString("msg"));
					return;
				}
				JSONObject data = object.getJSONObject("data");
				user.name = data.getString("userName");
				user.tag = data.getString("highLightDes");
				user.year_of_work_id = data.getString("userWorkYear");
				user.year_of_work = CommonUtils.initWorkYearByPos(user.year_of_work_id);
				user.wish_position = data.getString("jobIntentionName");
				user.wish_position_id = data.getString("jobIntentionId");
				user.wish_position2_id = data.getString("secondJobIntentionId");
				user.wish_position3_id = data.getString("thirdJobIntentionId");
				user.work_city_id = data.getString("expectCityId");
				user.work_city2_id = data.getString("secondExpectCityId");
				user.hideOrOpen = data.getInt("hideOrOpen");
				name.setText(user.name);
			} catch (JSONException e) {
				e.printStackTrace();
				ToastDialog.showToast(activity, getString(R.string.xml_parser_failed));
			}
		}
	}
}
