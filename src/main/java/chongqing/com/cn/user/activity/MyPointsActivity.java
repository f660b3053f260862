/*
 * Shows the user's points page: a task tab and an exchange tab, a sign-in button, a résumé share
 * button, and links to other screens. onCreate wires every view to the shared onClick, and onClick
 * switches on the view id. Two AsyncTasks send the stored user id to the server through
 * HttpUtil.doPost and update views on the UI thread. loadDataTask fills the points texts, and
 * signInTask marks the sign-in button as done. The running instances are kept in task and inTask
 * so a new request can cancel the old one, and onDestroy cancels both.
 */
package chongqing.com.cn.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import chongqing.com.cn.AppManager;
import chongqing.com.cn.BaseActivity;
import chongqing.com.cn.R;
import chongqing.com.cn.common.http.HttpUtil;
import chongqing.com.cn.common.util.ImagePopupUtil;
import chongqing.com.cn.common.util.ShareUtil;
import chongqing.com.cn.common.util.SharedPreferencesKeeper;
import chongqing.com.cn.common.util.ToastDialog;
import chongqing.com.cn.user.entity.UserConfig;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的积分
 *
 */
public class MyPointsActivity extends BaseActivity implements View.OnClickListener {

	private Button comm_top_bar_left_btn;
	/**
	 * Opens CommonWebActivity with extra "flag" set to 1.
	 */
	private ImageView comm_top_bar_right_btn;
	/**
	 * Points to this activity; it is set before initView because initView already needs it for
	 * preferences and Picasso.
	 */
	private Activity context;

	private TextView active_rank,points_txt,points_toast;
	private ImageView user_img;
	/**
	 * Underlines beneath the two tab labels; onClick shows exactly one of them per tab click.
	 */
	private View active_rank_view,points_task_line,points_exchange_line;
	private TextView points_task_btn;
	private TextView points_exchange_btn;
	/**
	 * Content panels of the two tabs, toggled together with the underlines.
	 */
	private LinearLayout points_view,exchange_view;
	private TextView sign_in_content,sign_in_desc,btn_sign_in;
	private TextView share_in_content,share_in_desc,btn_share_in;
	private TextView talk_new_content,talk_new_desc,btn_talk_new;
	private TextView preview_btn_one,preview_btn_two,preview_btn_three;
	private TextView exchang_one_btn,exchang_two_btn,exchang_three_btn;
	private TextView exchang_one_desc,exchang_two_desc,exchang_three_desc;
	
	/**
	 * Assigned after initView; only the share handlers read it, and they run later from clicks.
	 */
	private UserConfig user;
	/**
	 * Holds the latest load request so initData and onDestroy can cancel it before it touches
	 * views.
	 */
	private loadDataTask task;
	private signInTask inTask;
	/**
	 * Replaced with a new instance on every preview click.
	 */
	private ImagePopupUtil popupUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, or every findViewById lookup returns null.
		setContentView(R.layout.my_points_ui);
		context=this;
		initView();
		user=UserConfig.getInstance();
	}

	/**
	 * Does nothing when there is no network; otherwise cancels any running load and starts a new
	 * one, since an AsyncTask instance can run only once.
	 */
	private void initData(){
		if(AppManager.isNetworkConnected(context)){
			if(task!=null)task.cancel(true);
			task=new loadDataTask();
			task.execute();
		}
	}
	
	/**
	 * 初始化界面
	 */
	private void initView() {
		// Each clickable view registers this activity as its listener, so all clicks arrive in
		// onClick and are told apart by view id.
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_left_btn.setOnClickListener(this);
		
		comm_top_bar_right_btn=(ImageView) findViewById(R.id.comm_top_bar_right_btn);
		comm_top_bar_right_btn.setOnClickListener(this);
		
		active_rank = (TextView) findViewById(R.id.active_rank);
		user_img = (ImageView) findViewById(R.id.user_img);
		points_txt = (TextView) findViewById(R.id.points_txt);
		points_toast = (TextView) findViewById(R.id.points_toast);
		active_rank_view=findViewById(R.id.active_rank_view);
		active_rank_view.setOnClickListener(this);
		
		
		points_task_btn= (TextView) findViewById(R.id.points_task_btn);
		points_task_btn.setOnClickListener(this);
		points_task_line=findViewById(R.id.points_task_line);
		
		points_exchange_btn= (TextView) findViewById(R.id.points_exchange_btn);
		points_exchange_btn.setOnClickListener(this);
		points_exchange_line=findViewById(R.id.points_exchange_line);
		
		points_view=(LinearLayout) findViewById(R.id.points_view);
		exchange_view=(LinearLayout) findViewById(R.id.exchange_view);
		
		sign_in_content= (TextView) findViewById(R.id.sign_in_content);
		sign_in_desc= (TextView) findViewById(R.id.sign_in_desc);
		btn_sign_in=(TextView) findViewById(R.id.btn_sign_in);
		btn_sign_in.setOnClickListener(this);
		
		share_in_content= (TextView) findViewById(R.id.share_in_content);
		share_in_desc= (TextView) findViewById(R.id.share_in_desc);
		btn_share_in=(TextView) findViewById(R.id.btn_share_in);
		btn_share_in.setOnClickListener(this);
		
		talk_new_content= (TextView) findViewById(R.id.talk_new_content);
		talk_new_desc= (TextView) findViewById(R.id.talk_new_desc);
		btn_talk_new=(TextView) findViewById(R.id.btn_talk_new);
		btn_talk_new.setOnClickListener(this);
		
		// The three preview buttons open an ImagePopupUtil with indexes 0, 1 and 2.
		preview_btn_one= (TextView) findViewById(R.id.preview_btn_one);
		preview_btn_one.setOnClickListener(this);
		preview_btn_two= (TextView) findViewById(R.id.preview_btn_two);
		preview_btn_two.setOnClickListener(this);
		preview_btn_three= (TextView) findViewById(R.id.preview_btn_three);
		preview_btn_three.setOnClickListener(this);
		
		exchang_one_btn= (TextView) findViewById(R.id.exchang_one_btn);
		exchang_one_btn.setOnClickListener(this);
		exchang_two_btn= (TextView) findViewById(R.id.exchang_two_btn);
		exchang_two_btn.setOnClickListener(this);
		preview_btn_three= (TextView) findViewById(R.id.preview_btn_three);
		preview_btn_three.setOnClickListener(this);
		
		exchang_one_desc= (TextView) findViewById(R.id.exchang_one_desc);
		exchang_two_desc= (TextView) findViewById(R.id.exchang_two_desc);
		exchang_three_desc= (TextView) findViewById(R.id.exchang_three_desc);
		
		// The avatar loads only when the value stored under key 13 is non-empty; if Picasso fails
		// to load it, the user_default drawable is shown instead.
		if (!("").equals(SharedPreferencesKeeper.readInfomation(context, 13))) {
			Picasso.with(context)
					.load(SharedPreferencesKeeper.readInfomation(
							context, 13))
					.error(R.drawable.user_default).into(user_img);
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so no result is written
		// into views of a destroyed activity.
		if(task!=null){
			task.cancel(true);
		}
		if(inTask!=null){
			inTask.cancel(true);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key press is consumed (returns true) and finishes the screen after cancelling a
		// pending load; onDestroy then cancels any sign-in request. Other keys go to the default
		// handling.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if(task!=null){
				task.cancel(true);
				finish();
			}else{
				finish();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.comm_top_bar_right_btn:
			Intent intent2=new Intent(context,CommonWebActivity.class);
			intent2.putExtra("flag", 1);
			startActivity(intent2);
			break;
		case R.id.active_rank_view://活跃等级
			startActivity(new Intent(context, LivenessActivity.class));
			break;
		// Selecting a tab shows its panel and underline, colors its label top_bg and the other
		// label new_text_gray; the exchange case mirrors this.
		case R.id.points_task_btn:
			points_exchange_line.setVisibility(View.GONE);
			points_task_line.setVisibility(View.VISIBLE);
			exchange_view.setVisibility(View.GONE);
			points_view.setVisibility(View.VISIBLE);
			points_task_btn.setTextColor(getResources().getColor(R.color.top_bg));
			points_exchange_btn.setTextColor(getResources().getColor(R.color.new_text_gray));
			break;
		case R.id.points_exchange_btn:
			points_exchange_line.setVisibility(View.VISIBLE);
			points_task_line.setVisibility(View.GONE);
			exchange_view.setVisibility(View.VISIBLE);
			points_view.setVisibility(View.GONE);
			points_task_btn.setTextColor(getResources().getColor(R.color.new_text_gray));
			points_exchange_btn.setTextColor(getResources().getColor(R.color.top_bg));
			break;
		case R.id.btn_sign_in:
			// Without a network the tap is ignored; otherwise any earlier sign-in request is
			// cancelled first.
			if(AppManager.isNetworkConnected(context)){
				if(inTask!=null)inTask.cancel(true);
				inTask=new signInTask();
				inTask.execute();
			}
			break;
		case R.id.btn_share_in:
			// A hideOrOpen value of 1 blocks sharing with a toast; any other value goes on to
			// build the share.
			if(user.hideOrOpen==1){
				showToastMsg("公开状态下的简历才可以分享哦");
			}else{
				String img;
				// If no avatar is stored under key 13, a fixed default avatar URL is used for the
				// share image.
				if (SharedPreferencesKeeper.readInfomation(context, 13).equals("")) {
					img = "http://img.recruit.example/upload/userHead/2015/12/31/default_head.png";
				} else {
					img = SharedPreferencesKeeper.readInfomation(context, 13);
				}
				// Stores "resume" under key 28 before the share chooser opens.
				SharedPreferencesKeeper.writeInfomation(context, 28, "resume");
				// Any exception from building the ShareUtil or showing its dialog becomes a
				// failure toast rather than a crash.
				try {
					ShareUtil shareUtil = new ShareUtil(context, setShareContent(),
							setShareDesc(), setSinaContent(), getShareUrl(), img);
					shareUtil.showChooseDialog();
				} catch (Exception e) {
					showToastMsg("对不起，启动分享失败");
				}
			}
			break;
		case R.id.btn_talk_new:
			startActivity(new Intent(context, CommPOSListActivity.class));
			break;
		case R.id.preview_btn_one:
			popupUtil=new ImagePopupUtil(context, 0);
			if(!popupUtil.isShow()){
				popupUtil.show();
			}
			break;
		case R.id.preview_btn_two:
			popupUtil=new ImagePopupUtil(context, 1);
			if(!popupUtil.isShow()){
				popupUtil.show();
			}
			break;
		case R.id.preview_btn_three:
			popupUtil=new ImagePopupUtil(context, 2);
			if(!popupUtil.isShow()){
				popupUtil.show();
			}
			break;
		}
	}
	
	//判断字段是否为空
	private String isEmpty(String msg) {
		// Maps both "" and the literal text "null" to "" and returns anything else unchanged, e.g.
		// "null" gives "" and "abc" gives "abc"; a null argument matches neither and is returned
		// as null.
		return ("").equals(msg) || ("null").equals(msg) ? "" : msg;
	}

	/**
	 * Picks the experience phrase: ids "-1" and "0" give the fresh-graduate label, "10" gives the
	 * id followed by the years-or-more suffix, and any other id uses the year_of_work text with
	 * the or-more suffix. The phrase is then joined with the name and wished position.
	 */
	private String setShareContent() {
		String year = "";
		if (user.year_of_work_id.equals("-1") || user.year_of_work_id.equals("0")) {
			year = "应届生";
		} else {
			if (user.year_of_work_id.equals("10")) {
				year = user.year_of_work_id + "年以上工作经验";
			} else {
				year = user.year_of_work + "以上工作经验";
			}
		}

		return "牛人" + user.name + " " + year + " "
				+ "目标" + user.wish_position + "职位" + " "
				+ "求靠谱Boss带走 ";
	}

	/**
	 * Builds the same sentence as setShareContent, with a details label and the share link from
	 * getShareUrl appended.
	 */
	private String setSinaContent() {
		String year = "";
		if (user.year_of_work_id.equals("-1") || user.year_of_work_id.equals("0")) {
			year = "应届生";
		} else {
			if (user.year_of_work_id.equals("10")) {
				year = user.year_of_work_id + "年以上工作经验";
			} else {
				year = user.year_of_work + "以上工作经验";
			}
		}

		return "牛人" + user.name + " " + year + " "
				+ "目标" + user.wish_position + "职位" + " "
				+ "求靠谱Boss带走 " + "  详情点击：" + getShareUrl();
	}

	private String setShareDesc() {
		String shareContent = "";
		// An empty tag falls back to a fixed invitation sentence; otherwise the description is the
		// user's name followed by the tag.
		if (user.tag.equals("")) {
			shareContent = "如果一份简历写不尽你的才华，来重庆直聘，我们直接聊！";
		} else {
			shareContent = "牛人" + user.name + "是这样的：" + user.tag;
		}
		return shareContent;
	}
	
	//分享链接
	private String getShareUrl(){
		// Both userId and shareId take the value stored under key 2, and appType is fixed to CQ.
		return "http://boss.recruit.example/resume/getResumeInfoDetail.do?" + "userId="
		+ SharedPreferencesKeeper.readInfomation(context, 2)
		+ "&shareId=" + SharedPreferencesKeeper.readInfomation(context, 2)
				+ "&appType=CQ";
	}
	
	class loadDataTask extends AsyncTask<Void, Void, String>{
		@Override
		protected String doInBackground(Void... params) {
			String url="http://boss.recruit.example";
			List<NameValuePair> param=new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("userId", SharedPreferencesKeeper.readInfomation(context, 2)));
			// Returns the response body as a string; onPostExecute treats the exact text "0" as a
			// failed request.
			return HttpUtil.doPost(url, param, context);
		}
		
		@Override
		protected void onPostExecute(String result) {
			// A "0" result shows the fetch-failure toast. Otherwise the body is parsed as JSON,
			// and only a code of "0" fills the views; other codes are ignored with no message.
			if ("0".equals(result)) {
				showToastMsg(getString(R.string.app_get_fail));
			} else {
				try {
					JSONObject object=new JSONObject(result);
					if(object.getString("code").equals("0")){
						JSONObject obj=object.getJSONObject("data");
						active_rank.setText(obj.getString(""));
						points_txt.setText(obj.getString(""));
						points_toast.setText("今日已获得"+obj.getString("")+"积分，完成全部任务还可获得"+obj.getString("")+"积分");
						
						sign_in_content.setText("每日签到可获得积分"+obj.getString(""));
						// These descriptions are fixed texts and do not come from the response.
						sign_in_desc.setText("连续7日签到可额外+5");
						share_in_desc.setText("积分+5，每日上限+20");
						talk_new_desc.setText("积分+5，每日上限+20");
						exchang_two_desc.setText("");
						exchang_one_desc.setText("");
						exchang_three_desc.setText("");
					}
				} catch (JSONException e) {
					// Malformed JSON or a missing key ends here and shows the parse-failure toast.
					e.printStackTrace();
					ToastDialog.showToast(context,getString(R.string.xml_parser_failed));
				}
			}
		}
	}

	/**
	 * 签到
	 */
	class signInTask extends AsyncTask<Void,Void,String>{
		@Override
		protected void onPreExecute() {
			// Shows a progress dialog, which onPostExecute hides before handling the result.
			showProgressDialog(context,"加载中..");
		}
		@Override
		protected String doInBackground(Void... params) {
			String url="http://boss.recruit.example/task/signOnTaskOptions.do";
			List<NameValuePair> param=new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("userId",SharedPreferencesKeeper.readInfomation(context,2)));
			// taskType 1 is sent with the user id as the sign-in task parameters.
			param.add(new BasicNameValuePair("taskType", "1"));
			return HttpUtil.doPost(url, param, context);
		}
		
		@Override
		protected void onPostExecute(String result) {
			hideProgressDialog();
			if ("0".equals(result)) {
				showToastMsg(getString(R.string.app_get_fail));
			} else {
				try {
					JSONObject object=new JSONObject(result);
					// On code "0" the button turns grey and its label changes to signed-in; any
					// other code shows the server's msg text as a toast.
					if(object.getString("code").equals("0")){
						btn_sign_in.setBackgroundResource(R.drawable.btn_dark_gray_selector);
						btn_sign_in.setTextColor(getResources().getColor(R.color.sign_in_press));
						btn_sign_in.setText("已签到");
					}else{
						ToastDialog.showToast(context,object.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastDialog.showToast(context,getString(R.string.xml_parser_failed));
				}
			}
		}
	}


}
