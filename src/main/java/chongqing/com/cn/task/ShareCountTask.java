/*
 * Posts the values from preference slots 2 and 28, as shareId and shareType, to the share-history
 * endpoint on a background thread. The task result is whatever string HttpUtil.doPost returns;
 * this class defines no onPostExecute, so nothing here reads it.
 */
package chongqing.com.cn.task;

import android.content.Context;
import android.os.AsyncTask;

import chongqing.com.cn.common.http.HttpUtil;
import chongqing.com.cn.common.util.SharedPreferencesKeeper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShareCountTask extends AsyncTask<Void, Void, String>{
	private Context context;
	public ShareCountTask(Context context){
		this.context = context;
	}

	@Override
	protected String doInBackground(Void... arg0) {
		String strUrl = "http://boss.example/share/saveShareHistory.do";
		List<NameValuePair> args = new ArrayList<NameValuePair>();
		args.add(new BasicNameValuePair("shareId", SharedPreferencesKeeper.readInfomation(context, 2)));
		args.add(new BasicNameValuePair("shareType", SharedPreferencesKeeper.readInfomation(context, 28)));
		return HttpUtil.doPost(strUrl, args, context);
	}
}
