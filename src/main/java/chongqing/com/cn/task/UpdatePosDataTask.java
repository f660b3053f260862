/*
 * Fetches the job category list with an empty POST in doInBackground. Then, on the UI thread,
 * onPostExecute flattens up to three nested levels into PostEntity rows. The rows are saved
 * through DatabaseService on a new thread, and the jobSortVer given to the constructor goes into
 * preference slot 25.
 */
package chongqing.com.cn.task;

import android.content.Context;
import android.os.AsyncTask;

import chongqing.com.cn.common.db.DatabaseService;
import chongqing.com.cn.common.http.HttpUtil;
import chongqing.com.cn.common.util.SharedPreferencesKeeper;
import chongqing.com.cn.user.entity.PostEntity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Downloads the job category tree and stores it locally; jobSortVer is saved only after categories
 * have been received and stored.
 */
public class UpdatePosDataTask extends AsyncTask<Void, Void, String>{
	private Context context;
	private String jobSortVer;
	
	public UpdatePosDataTask(Context context , String jobSortVer){
		this.context = context;
		this.jobSortVer = jobSortVer;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		List<NameValuePair> args = new ArrayList<NameValuePair>();
		String strUrl = "http://boss.example/dic/getDicJobSortNewListByCustomII.do";
		return HttpUtil.doPost(strUrl, args, context);
	}
	
	@Override
	protected void onPostExecute(String result) {
		try {
			// A raw response of "0" is skipped without parsing. A null result throws here, and the
			// catch below swallows it.
			if (!result.equals("0")) {
				JSONObject obj = new JSONObject(result);
				// Only code "0" with a non-null data field is parsed; any other response leaves
				// the stored categories and version untouched.
				if (obj.getString("code").equals("0") && !obj.getString("data").equals("null")) {
					final ArrayList<PostEntity> bis = new ArrayList<PostEntity>();
					JSONArray array = obj.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						JSONObject json = array.getJSONObject(i);
						PostEntity bi = new PostEntity();
						bi.setSortId(json.getString("id"));
						bi.setSortName(json.getString("sortName"));
						// Top-level entries get no parent and grade 0, and read their id from the
						// "id" key, while nested levels use "sortId".
						bi.setSuperCode("");
						bi.setiGrade(0);
						bis.add(bi);
						
						JSONArray array2 = json.getJSONArray("superList");
						for (int j = 0; j < array2.length(); j++) {
							JSONObject json2 = array2.getJSONObject(j);
							PostEntity bi2 = new PostEntity();
							bi2.setSortId(json2.getString("sortId"));
							// A second-level entry with an empty supCode is attached to its
							// top-level entry's id.
							bi2.setSuperCode((json2.getString("supCode").equals("") ? json.getString("id") :json2.getString("supCode")));//是否是顶级
							bi2.setSortName(json2.getString("sortName"));
							bi2.setiGrade(json2.getInt("iGrade"));
							bis.add(bi2);
							
							JSONArray array3 = json2.getJSONArray("superList");
							for (int k = 0; k < array3.length(); k++) {
								JSONObject json3 = array3.getJSONObject(k);
								PostEntity bi3 = new PostEntity();
								bi3.setSortId(json3.getString("sortId"));
								// The third-level supCode is stored as received, with no
								// empty-string fallback.
								bi3.setSuperCode((json3.getString("supCode")));
								bi3.setSortName(json3.getString("sortName"));
								bi3.setiGrade(json3.getInt("iGrade"));
								bis.add(bi3);
							}
						}
					}
					// An empty list saves nothing and keeps the previous version.
					if (bis.size() > 0) {
						final DatabaseService dbs = new DatabaseService(context);
						// The save runs on its own thread, and the version is written there only
						// after the rows are stored; if the save fails, the old version stays.
						new Thread(){
							@Override
							public void run() {
								dbs.savePos(bis);
								SharedPreferencesKeeper.writeInfomation(context, 25 , jobSortVer);
							};
						}.start();
					}
				}
			}
		} catch (Exception e) {
			// A missing key or wrong type anywhere aborts the whole parse before the save thread
			// starts, so no partial tree is written.
			e.printStackTrace();
		}
	}
}
