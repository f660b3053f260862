/*
 * Records a resume share: on a background thread it posts the preference slot 2 value as userId,
 * plus the taskType passed to the constructor, to the signShareResume endpoint. HttpUtil.doPost's
 * response becomes the task result, which this class never reads.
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

public class ShareResumeTask extends AsyncTask<Void, Void, String>{
	private Context context;
	private String taskType;
	
	public ShareResumeTask(Context context , String taskType){
		this.context = context;
		this.taskType = taskType;
	}

	@Override
	protected String doInBackground(Void... arg0) {
		String strUrl = "http://boss.example/task/signShareResume.do";
		List<NameValuePair> args = new ArrayList<NameValuePair>();
		args.add(new BasicNameValuePair("userId", SharedPreferencesKeeper.readInfomation(context, 2)));
		args.add(new BasicNameValuePair("taskType", taskType));
        return HttpUtil.doPost(strUrl, args, context);
	}
}
