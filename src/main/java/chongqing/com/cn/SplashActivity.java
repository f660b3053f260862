/*
 * Runs the launch screen. It fades the splash view in while background tasks fetch advert
 * settings, version numbers and, in some cases, two percentage values that are stored in
 * preferences. When the fade ends, it either shows the advert with a skip countdown or routes
 * onward after 400 ms. Routing reads preference slots to choose the guide, a home screen or the
 * choice screen, and it starts a chat login on the way. getADVTask writes the advert fields that
 * the animation listener and click handlers read later. The countdown tasks and both click
 * handlers share the timer field.
 */
package chongqing.com.cn;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import chongqing.com.cn.common.chat.ChatHXSDKHelper;
import chongqing.com.cn.common.chat.User;
import chongqing.com.cn.common.chat.UserDao;
import chongqing.com.cn.common.db.DBManager;
import chongqing.com.cn.common.db.DatabaseService;
import chongqing.com.cn.common.http.HttpUtil;
import chongqing.com.cn.common.util.CommonUtils;
import chongqing.com.cn.common.util.SharedPreferencesKeeper;
import chongqing.com.cn.common.util.ToastDialog;
import chongqing.com.cn.company.CompanyMainActivity;
import chongqing.com.cn.task.UpdatePosDataTask;
import chongqing.com.cn.user.activity.BaiduMapActivity;
import chongqing.com.cn.user.activity.CommonWebActivity;
import chongqing.com.cn.user.activity.MainActivity;
import chongqing.com.cn.user.entity.CallingEntity;

import com.baidu.location.LocationClient;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
	private Context context;
	LocationClient mLocClient;
	private ImageView img_splash;
	private ImageView img_adv;
	/**
	 * Shared by the countdown task and both click handlers. A null value means no countdown is
	 * running, so recordTime creates a new Timer.
	 */
	protected Timer timer;
	private TextView btn_goto;
	public BaiduMapActivity.NotifyLister mNotifyer = null;

	/**
	 * Set only from the advert response's "toggle" value. A value of 1 makes the end of the
	 * animation show the advert instead of routing straight on.
	 */
	private int flag = 0;
	/**
	 * Countdown length in seconds, taken from the advert response's "duration".
	 */
	private int adv_time = 0;
	private String adv_url = "";
	/**
	 * Tap target for the advert. While it is empty, tapping the advert does nothing.
	 */
	private String adv_to_url = "";
	private String adv_tit = "";

	/**
	 * Built on the main thread during construction, so messages sent from the Timer thread are
	 * handled there and may touch views. arg1 carries the seconds remaining: 0 routes onward, and
	 * any other value relabels the skip button.
	 */
	Handler countDownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 0) {
				gotoHome();
			} else {
				btn_goto.setText("跳过" + String.valueOf(msg.arg1) + "S");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.splash_activity, null);
		setContentView(view);
		context = this;
		EMChat.getInstance().setAutoLogin(true);
		img_splash = (ImageView) findViewById(R.id.img_splash);
		img_adv = (ImageView) findViewById(R.id.img_adv);
		btn_goto = (TextView) findViewById(R.id.btn_goto);
		// With no network the advert task never runs. flag then stays 0, and the splash always
		// routes directly.
		if (AppManager.isNetworkConnected(context)) {
			new getADVTask().execute();
		}
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha);
		view.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				// The stats task runs only when slot 3 reads "0" and slot 22 or slot 23 reads "0".
				// It rewrites both slots, and goHome later compares them with "100".
				if (SharedPreferencesKeeper.readInfomation(context, 3).equals(
						"0")) {
					if ("0".equals(SharedPreferencesKeeper.readInfomation(
							context, 22))
							|| "0".equals(SharedPreferencesKeeper
									.readInfomation(context, 23))) {
						new getDataTask().execute();
					}
				}
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// flag reads 1 only if getADVTask finished before the fade ended. Otherwise the
				// 400 ms route is taken even when an advert is configured.
				if (flag == 1) {
					img_splash.setVisibility(View.GONE);
					img_adv.setVisibility(View.VISIBLE);
					btn_goto.setVisibility(View.VISIBLE);
					recordTime();
				} else {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							gotoHome();
						}
					}, 400);
				}
			}
		});

		img_adv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The countdown is cancelled before the web page opens, so a later tick cannot
				// reach gotoHome and start a second screen.
				if (!"".equals(adv_to_url)) {
					Timer t = timer;
					if (t != null) {
						t.cancel();
						timer = null;
					}
					Intent intent = new Intent(context, CommonWebActivity.class);
					intent.putExtra("flag", 4);
					intent.putExtra("url", adv_to_url);
					intent.putExtra("title", adv_tit);
					startActivity(intent);
					finish();
				}
			}
		});
		btn_goto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Cancelling first stops further ticks, so the countdown does not call gotoHome
				// again after the skip has already routed.
				Timer t = timer;
				if (t != null) {
					t.cancel();
					timer = null;
				}
				gotoHome();
			}
		});
		String firstEnter = SharedPreferencesKeeper.readInfomation(this, 24);
		DBManager dbHelper = new DBManager(this);
		dbHelper.openDatabase();
		dbHelper.closeDatabase();
		// Unlike the advert fetch, the version check starts on every launch without checking the
		// network first.
		new GetVersionTask().execute();
		// Slot 24 reading "true" triggers the shortcut broadcast. createShortcut then stores
		// "false", so the broadcast goes out only once.
		if (firstEnter.equals("true")) {
			createShortcut();
		}
	}

	/**
	 * Schedules a tick every 1000 ms, starting immediately. With adv_time 3, the ticks send 2 and
	 * then 1 to relabel the button, then 0 at about two seconds, which routes on. The fourth tick
	 * drops secondsLeft to -1 and cancels the timer.
	 */
	public void recordTime() {
		if (timer == null) {
			timer = new Timer();
		}
		TimerTask tt = new TimerTask() {
			// The floor of 1 guarantees at least one message. With adv_time 0 or negative, the
			// first tick sends 0 and routes at once.
			private int secondsLeft = Math.max(adv_time, 1);

			@Override
			public void run() {
				// Pre-decrement means the starting value is never shown. The label begins one
				// second below adv_time.
				if (--secondsLeft < 0) {
					Timer t = timer;
					if (t != null) {
						t.cancel();
					}
					timer = null;
				} else {
					countDownHandler.obtainMessage(0, secondsLeft, 0).sendToTarget();
				}
			}
		};
		timer.schedule(tt, 0, 1000);
	}

	/**
	 * Slot 4 reading "true" sends the user to the guide. Any other value goes through goHome.
	 */
	private void gotoHome() {
		if (SharedPreferencesKeeper.readInfomation(this, 4).equals("true")) {
			goGuide();
		} else {
			// 加载主页
			goHome();
		}
	}

	private void goGuide() {
		Intent in = new Intent(context, GuideActivity.class);
		in.putExtra("type", 0);
		startActivity(in);
		finish();
	}

	/**
	 * Works in two phases. If slot 3 reads "0", the method first prepares chat: it loads local
	 * groups and conversations when already logged in, or otherwise logs in with the name from
	 * slot 15 or slot 16 as chosen by slot 5. It then picks the next screen. The login is
	 * asynchronous, so navigation and finish happen without waiting for its result.
	 */
	private void goHome() {
		if (SharedPreferencesKeeper.readInfomation(context, 3).equals("0")) {
			if (ChatHXSDKHelper.getInstance().isLogined()) {
				EMGroupManager.getInstance().loadAllGroups();
				EMChatManager.getInstance().loadAllConversations();
			} else {
				if (SharedPreferencesKeeper.readInfomation(context, 5).equals(
						"1")) {
					login(SharedPreferencesKeeper
							.readInfomation(context, 15));
				} else if (SharedPreferencesKeeper.readInfomation(context, 5)
						.equals("2")) {
					login(SharedPreferencesKeeper
							.readInfomation(context, 16));
				}
			}
		}
		if (SharedPreferencesKeeper.readInfomation(this, 3).equals("0")) {
			if (SharedPreferencesKeeper.readInfomation(this, 5).equals("1")) {
				// The user home opens only when slot 22 holds exactly "100". Any other value,
				// including "0" or a value not yet fetched, leads to TwoChoiceActivity.
				if ("100".equals(SharedPreferencesKeeper.readInfomation(context,
						22))) {
					// 用户主页
					Intent in = new Intent(this, MainActivity.class);
					in.putExtra("type", 1);
					startActivity(in);
				} else {
					Intent in = new Intent(this, TwoChoiceActivity.class);
					startActivity(in);
				}
			} else if (SharedPreferencesKeeper.readInfomation(this, 5).equals(
					"2")) {
				// Same rule as the slot 5 "1" branch, but it checks slot 23 and opens
				// CompanyMainActivity.
				if ("100".equals(SharedPreferencesKeeper.readInfomation(context,
						23))) {
					// 企业主页
					Intent in = new Intent(this, CompanyMainActivity.class);
					in.putExtra("type", 1);
					startActivity(in);
				} else {
					// 用户登录
					Intent in = new Intent(this, TwoChoiceActivity.class);
					startActivity(in);
				}
			} else {
				// 用户登录
				Intent in = new Intent(this, TwoChoiceActivity.class);
				startActivity(in);
			}
		} else {
			// 游客模式
			Intent in = new Intent(this, HomeActivity.class);
			startActivity(in);
		}
		// Reached on every branch, so the splash leaves the back stack whichever screen was
		// started.
		finish();
	}

	/**
	 * 创建桌面快捷方式
	 */
	private void createShortcut() {
		// 创建快捷方式的Intent
		Intent it = new Intent();
		// The shortcut relaunches this activity as a MAIN/LAUNCHER entry, so a start from the
		// shortcut goes through the same splash flow.
		it.setClass(this, SplashActivity.class);
		it.setAction("android.intent.action.MAIN");
		it.addCategory("android.intent.category.LAUNCHER");
		// 创建Intent
		Intent shortcutIntent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 不允许重复创建
		shortcutIntent.putExtra("duplicate", false);
		// 设置名字
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));
		// 设置图标
		Parcelable icon = Intent.ShortcutIconResource.fromContext(this,
				R.drawable.ic_launcher);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		// 设置Intent
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, it);
		// 发送广播
		sendBroadcast(shortcutIntent);
		SharedPreferencesKeeper.writeInfomation(this, 24, "false");
	}

	/**
	 * Three checks come first: network, a non-empty name, then a non-empty password. A failed
	 * check shows a toast and returns before any login call. Results arrive through the callback,
	 * and its toasts are posted with runOnUiThread to reach the main thread.
	 */
	public void login(String username) {
		String yourCurrentPassword = "YOUR_CHAT_PASSWORD";
		if (!CommonUtils.isNetWorkConnected(this)) {
			Toast.makeText(this, R.string.network_not_connected,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(this, R.string.User_name_cannot_be_empty,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(yourCurrentPassword)) {
			Toast.makeText(this, R.string.Password_cannot_be_empty,
					Toast.LENGTH_SHORT).show();
			return;
		}
		EMChatManager.getInstance().login(username, yourCurrentPassword,
				new EMCallBack() {
					@Override
					public void onSuccess() {
						WuerbaApplication.getInstance().setUserName(username);
						WuerbaApplication.getInstance().setPassword(yourCurrentPassword);
						// If loading groups, conversations or contacts throws, the app logs out,
						// shows a failure toast and returns. The nickname update is then skipped.
						try {
							// 获取所有会话，包括陌生人
							EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance().loadAllConversations();
							initializeContacts();
						} catch (Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								public void run() {
									WuerbaApplication.getInstance().logout(null);
									Toast.makeText(getApplicationContext(),
											R.string.login_failure_failed,
											Toast.LENGTH_LONG).show();
								}
							});
							return;
						}
						// A false result is only logged; the login still counts as done.
						boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(WuerbaApplication.currentUserNick.trim());
						if (!updatenick) {
							Log.e("LoginActivity",
									"update current user nick fail");
						}
					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(final int code, final String message) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(),
										getString(R.string.Login_failed)
												+ message,Toast.LENGTH_SHORT).show();
							}
						});

					}
				});
	}

	/**
	 * The saved contact list is replaced with only two fixed entries, keyed by username: the
	 * notification item and the robot item. The same map goes to the application, and its values
	 * are saved through UserDao.
	 */
	private void initializeContacts() {
		Map<String, User> userlist = new HashMap<String, User>();
		// 添加user"申请与通知"
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(
				R.string.Application_and_notify);
		newFriends.setNick(strChat);

		userlist.put("item_new_friends", newFriends);

		// 添加"机器人"
		User robotUser = new User();
		String strRobot = getResources().getString(R.string.robot_chat);
		robotUser.setUsername("item_robots");
		robotUser.setNick(strRobot);
		robotUser.setHeader("");
		userlist.put("item_robots", robotUser);

		WuerbaApplication.getInstance().setContactList(userlist);
		UserDao dao = new UserDao(this);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (mLocClient != null) {
			mLocClient.stop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLocClient != null) {
			mLocClient.stop();
		}
	}

	/**
	 * Fetches the industry list with no parameters. A result of "0" is treated as a failed
	 * request.
	 */
	class GetCallingTask extends AsyncTask<Void, Void, String> {
		private String callingVer;

		public GetCallingTask(String callingVer) {
			this.callingVer = callingVer;
		}

		@Override
		protected String doInBackground(Void... params) {
			String url = "http://api.jobportal.example/dic/getDicCallingsList.do";
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			return HttpUtil.doPost(url, param, context);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!"0".equals(result)) {
				try {
					JSONObject object = new JSONObject(result);
					if (object.getInt("code") == 0) {
						JSONArray data = object.getJSONArray("data");
						List<CallingEntity> callings = new ArrayList<CallingEntity>();
						for (int i = 0; i < data.length(); i++) {
							JSONObject json = data.getJSONObject(i);
							CallingEntity entity = new CallingEntity();
							// The id arrives as a JSON int and is stored as its string form. For
							// example, 12 becomes "12".
							entity.setId(String.valueOf(json.getInt("id")));
							entity.setEngName(json.getString("engName"));
							entity.setPName(json.getString("pname"));
							callings.add(entity);
						}
						// An empty list is neither saved nor versioned, so slot 27 keeps its old
						// value and the next version check fetches again.
						if (callings.size() > 0) {
							final DatabaseService db = new DatabaseService(
									context);
							new Thread() {
								public void run() {
									// The version goes into slot 27 only after saveCalling returns
									// on the same thread. The stored version therefore never gets
									// ahead of the saved rows.
									db.saveCalling(callings);
									SharedPreferencesKeeper.writeInfomation(context, 27,
											callingVer);
								};
							}.start();
						}
					} else {
						ToastDialog.showToast(context,
								getString(R.string.xml_parser_failed));
					}
				} catch (JSONException e) {
					e.printStackTrace();

				}
			} else {
				ToastDialog.showToast(context,
						getString(R.string.app_get_fail));
			}
		}
	}

	/**
	 * Compares the server's jobSortVer with slot 25 and its callingVer with slot 27. A mismatch
	 * starts the matching refresh task, and each task records its new version itself.
	 */
	class GetVersionTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String url = "http://api.jobportal.example/dic/getVersionSet.do";
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			return HttpUtil.doPost(url, param, context);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!"0".equals(result)) {
				try {
					JSONObject object = new JSONObject(result);
					if (object.getInt("code") == 0) {
						// org.json returns the text "null" from getString when data is JSON null.
						// That case is reported as a failure instead of being parsed as an object.
						if (!"null".equals(object.getString("data"))) {
							JSONObject data = object.getJSONObject("data");
							String jobSortVer = data.getString("jobSortVer");
							String cityVer = data.getString("cityVer");
							String callingVer = data.getString("callingVer");
							// An empty or "null" version skips the comparison, so no refresh runs.
							if (!"".equals(jobSortVer)
									&& !"null".equals(jobSortVer)) {
								String cur = SharedPreferencesKeeper
										.readInfomation(context, 25);
								if (!cur.equals(jobSortVer)) {
									new UpdatePosDataTask(context, jobSortVer)
											.execute();
								}
							}
							if(!"".equals(callingVer) && !"null".equals(callingVer)) {
								String cur = SharedPreferencesKeeper
										.readInfomation(context, 27);
								if(!cur.equals(callingVer)){
									//更新行业信息
									new GetCallingTask(callingVer).execute();
								}
							}
						} else { 
							showToastMsg("获取更新信息失败");
						}
					} else {
						showToastMsg(object.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToastMsg(getString(R.string.xml_parser_failed));
				}
			} else {
				showToastMsg(getString(R.string.app_get_fail));
			}
		}
	}

	/**
	 * Fields are assigned in order. A missing key throws partway through, leaving earlier fields
	 * set and later ones, such as flag, unchanged.
	 */
	class getADVTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String url = "http://api.jobportal.example/advert/app_adCQ.jsp";
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			return HttpUtil.doPost(url, param, context);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!"0".equals(result)) {
				try {
					JSONObject obj = new JSONObject(result);
					adv_tit = obj.getString("title");
					adv_to_url = obj.getString("imgToUrl");
					adv_url = obj.getString("imgUrl");
					flag = obj.getInt("toggle");
					adv_time = obj.getInt("duration");
					// An empty image URL leaves img_adv untouched. If loading fails, Picasso shows
					// the welcome drawable instead.
					if (!"".equals(adv_url)) {
						Picasso.with(context).load(adv_url)
								.error(R.drawable.welcome).into(img_adv);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Posts the user id from slot 2. It stores resumePer in slot 22 and companyPer in slot 23 as
	 * decimal strings, and goHome checks those strings for "100".
	 */
	class getDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String url = "http://api.jobportal.example/user/getStatFulfillPer.do";
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("userId", SharedPreferencesKeeper
					.readInfomation(context, 2)));
			return HttpUtil.doPost(url, param, context);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!"0".equals(result)) {
				try {
					JSONObject obj = new JSONObject(result);
					if (obj.getInt("code") == 0) {
						JSONObject object = obj.getJSONObject("data");
						SharedPreferencesKeeper.writeInfomation(context, 22,
								String.valueOf(object.getInt("resumePer")));
						SharedPreferencesKeeper
								.writeInfomation(
										context,
										23,
										String.valueOf(object.getInt("companyPer")));
					} else {
						// A non-zero code shows the server's message and leaves slots 22 and 23
						// unchanged.
						showToastMsg(obj.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
