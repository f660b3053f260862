/*
 * Shows one job post to a job seeker. The "posName" extra appears at once, then a background POST
 * with the "userId" and "posId" extras fetches the detail. onPostExecute fills the salary, info,
 * duty, company and publisher views from data and its nested myCompanyDTO. A "0" result, a code
 * other than "0" or a JSONException each end in a toast. Fields read through s() show null or
 * "null" as blank.
 */
package chongqing.com.cn.user.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import chongqing.com.cn.BaseActivity;
import chongqing.com.cn.R;
import chongqing.com.cn.common.http.HttpUtil;
import chongqing.com.cn.common.util.CommonUtils;
import chongqing.com.cn.user.adapter.CommPosAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 求职者看职位详情
 */
public class PostDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_detail_activity);
		((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText("职位详情");
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.pos_name)).setText(getIntent().getStringExtra("posName"));
		final String posId = getIntent().getStringExtra("posId");
		final String userId = getIntent().getStringExtra("userId");
		// Opened before the task starts and closed first in onPostExecute on every path.
		showProgressDialog(mBaseContext, "正在查询");
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("userId", userId));
				param.add(new BasicNameValuePair("posId", posId));
				return HttpUtil.doPost("http://api.recruit.example/position/getPositionDetail.do", param, mBaseContext);
			}

			protected void onPostExecute(String result) {
				hideProgressDialog();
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
					JSONObject data = object.getJSONObject("data");
					// A missing myCompanyDTO throws here, before any view is updated, and leads to
					// the parse-failure toast.
					JSONObject company = data.getJSONObject("myCompanyDTO");
					String low = s(data, "latestSalary"), high = s(data, "highestSalary");
					setText(R.id.pos_name, s(data, "postName"));
					// Either bound being "0" shows "面议"; otherwise, for example, 8 and 15 give
					// "8k-15k".
					setText(R.id.pos_salary, "0".equals(low) || "0".equals(high) ? "面议" : low + "k-" + high + "k");
					setText(R.id.pos_info, s(data, "cityName") + " · "
							+ CommonUtils.initWorkYearByPos(s(data, "workYear")) + " · " + s(data, "degreeName"));
					setText(R.id.pos_duty, s(data, "postDuty"));
					String name = s(company, "companyLongName");
					// Falls back to the short name when the full company name is empty or "null".
					setText(R.id.pos_company, "".equals(name) ? s(company, "companyShortName") : name);
					// The name comes from the nested myUsers object, giving for example "name |
					// short name · position".
					setText(R.id.pos_puber, s(company.getJSONObject("myUsers"), "userName") + " | "
							+ s(company, "companyShortName") + " · " + s(company, "companyUserPosition"));
				} catch (JSONException e) {
					showToastMsg(getString(R.string.xml_parser_failed));
				}
			}
		}.execute();
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	/**
	 * A missing key throws JSONException, which stops the filling at that field.
	 */
	private static String s(JSONObject o, String name) throws JSONException {
		return CommPosAdapter.text(o.getString(name));
	}
}
