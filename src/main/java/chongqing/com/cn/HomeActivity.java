/*
 * Shows two paged lists, job postings and resumes, under two tabs, and opens a detail screen when
 * a row is tapped. Each list loads 10 rows per page on a worker thread, which posts a Message to
 * that list's Handler; the handler runs on the main thread, merges the rows into the list backing
 * the adapter and updates the footer. The field type decides which list receives refresh, scroll
 * and click events. The page index, the data state and the loading flag for each list tie the
 * scroll listener, the loader and the handler together. Two back presses within two seconds exit
 * the app.
 */
package chongqing.com.cn;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import chongqing.com.cn.common.http.HttpUtil;
import chongqing.com.cn.common.util.BottomView;
import chongqing.com.cn.common.util.SharedPreferencesKeeper;
import chongqing.com.cn.common.util.StringUtils;
import chongqing.com.cn.common.view.PullToRefreshListView;
import chongqing.com.cn.company.UserDetailActivity;
import chongqing.com.cn.company.adapter.CommUserAdapter;
import chongqing.com.cn.user.activity.LoginActivity;
import chongqing.com.cn.user.activity.PostDetailActivity;
import chongqing.com.cn.user.activity.RegisterActivity;
import chongqing.com.cn.user.adapter.CommPosAdapter;
import chongqing.com.cn.user.entity.PersonEntity;
import chongqing.com.cn.user.entity.PostEntity;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements View.OnClickListener,
		AbsListView.OnScrollListener,PullToRefreshListView.OnRefreshListener,AdapterView.OnItemClickListener{
	/**
	 * Set to the activity itself in onCreate and passed to the adapters, the HTTP helper and the
	 * network check, so it must be assigned before initView runs.
	 */
	private Context context;
	//推送
	private PushAgent mPushAgent;
	/**
	 * Backing list shared with posAdapter. The handler is the only code that changes it, and it
	 * runs on the main thread, so the adapter never sees a change from the worker thread.
	 */
	private List<PostEntity> posList = new ArrayList<PostEntity>();
	private List<PersonEntity> userList = new ArrayList<PersonEntity>();
	private View line1,line2;
	private TextView tab1, tab2,btn_login,btn_register;
	private ProgressBar footer_progressbar, user_footer_progressbar;
	/**
	 * Every shared callback (onRefresh, onScroll, onScrollStateChanged, onItemClick) branches on
	 * this value to pick the list it acts on.
	 */
	private int type = 0; // 0为职位，1为简历，默认为0
	private PullToRefreshListView pos_list,user_list;
	private CommPosAdapter posAdapter;
	private CommUserAdapter userAdapter;
	private TextView footer_textview, user_footer_textview;
	private View footer_view, user_footer_view;
	/**
	 * One-based page numbers. Refresh resets them to 1, load-more raises them before requesting,
	 * and a failure or no connection steps them back.
	 */
	private int pos_pageIndex = 1,user_pageIndex=1;
	// 列表数据状态：4已全部加载，5可加载更多，6暂无数据
	private int pos_curLvDataState,user_curLvDataState;
	/**
	 * Keeps a second load-more from starting while one is in flight. It is set when the scroll
	 * listener starts a load and cleared by the handler or by the no-network branch.
	 */
	private boolean pos_loading = false;//职位
	private boolean user_loading = false;//简历
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_ui);
		context = this;
		// The push agent is started and its registration id is written only while this stored
		// preference reads back empty. After the write, later starts skip this block.
		if ("".equals(SharedPreferencesKeeper.readInfomation(context, 14))) {
			mPushAgent = PushAgent.getInstance(context);
			mPushAgent.onAppStart();
			mPushAgent.enable();
			String device_tokens = mPushAgent.getRegistrationId();// 系统设备唯一标识
			SharedPreferencesKeeper.writeInfomation(context, 14, device_tokens);
		}
		initView();
		// 更新模块
		if (AppManager.isNetworkConnected(this)) {
			UmengUpdateAgent.silentUpdate(this); //静默更新
		} else {
			showToastMsg(getString(R.string.network_not_connected));
		}
	}
	/*
	 * 准备友盟更新；
	 */
	private void prepareUmengUpdate() {
		// 在线参数使用：
		MobclickAgent.updateOnlineConfig(context);
		String update_mode = MobclickAgent.getConfigParams(context,
				"upgrade_mode");
		if (!update_mode.equals("")) {
			// 1.配置使用wifi情况下是否可以更新,不设置该选项，会默认在wifi下更新
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.update(this);
			// 2.无论设备在哪种环境下，强制更新：
			String[] mUpdateArray = StringUtils.converStrToArray(update_mode);
			UmengUpdateAgent.forceUpdate(context);//强制更新
			/*获取当前应用版本号*/
			String current_version_name = null;
			try {
				current_version_name = this.getPackageManager().getPackageInfo(
						getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			for (int i = 0; i < mUpdateArray.length; i=i+2) {
				if (mUpdateArray[i].equals(current_version_name)) {
					if (mUpdateArray[i+1].equals("F")) {
						UmengUpdateAgent
								.setDialogListener(new UmengDialogButtonListener() {
									@Override
									public void onClick(int status) {
										switch (status) {
										case 5: // 点击更新
											break;
										default: // 点击取消或者返回键，则退出应用
											showToastMsg("很抱歉，您需要更新应用才能继续使用");
											AppManager.getAppManager().finishAllActivity();
											break;
										}
									}
								});
					}
					break;
				}
			}
		}
	}
	
	/**
	 * Binds the tabs and buttons, gives each list its own footer and adapter, registers this
	 * activity as every listener, and starts the first page of postings.
	 */
	private void initView() {
		tab1 = (TextView) findViewById(R.id.tab1);
		tab1.setOnClickListener(this);
		line1 = findViewById(R.id.line1);
		tab2 = (TextView) findViewById(R.id.tab2);
		tab2.setOnClickListener(this);
		line2 = findViewById(R.id.line2);
		btn_login = (TextView) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		btn_register = (TextView) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);
		pos_list = (PullToRefreshListView) findViewById(R.id.pos_list);
		user_list = (PullToRefreshListView) findViewById(R.id.user_list);
		// Each footer is inflated separately because a single view can have only one parent and
		// cannot be added to both lists.
		footer_view = LayoutInflater.from(context).inflate(R.layout.listview_footer, null);
		footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
		footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);
		user_footer_view = LayoutInflater.from(context).inflate(R.layout.listview_footer, null);
		user_footer_textview = (TextView) user_footer_view.findViewById(R.id.listview_foot_more);
		user_footer_progressbar = (ProgressBar) user_footer_view.findViewById(R.id.listview_foot_progress);
		pos_list.addFooterView(footer_view);
		user_list.addFooterView(user_footer_view);
		posAdapter = new CommPosAdapter(posList,context);
		userAdapter = new CommUserAdapter(userList, context,1);
		pos_list.setAdapter(posAdapter);
		user_list.setAdapter(userAdapter);
		
		pos_list.setOnRefreshListener(this);
		pos_list.setOnScrollListener(this);
		user_list.setOnRefreshListener(this);
		user_list.setOnScrollListener(this);
		//加载数据
		loadPosNetData(pos_pageIndex, handler, 1);
		user_list.setOnItemClickListener(this);
		pos_list.setOnItemClickListener(this);
		
	}
	/*
	 * 点击事件；
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Tab clicks only swap visibility, colours and type. Neither list is cleared, so each tab
		// keeps its loaded pages and scroll state.
		switch (v.getId()) {
		case R.id.btn_register://注册
			startActivity(new Intent(context, RegisterActivity.class));
			break;
		case R.id.tab1://招聘
			//修改状态
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.INVISIBLE);
			pos_list.setVisibility(View.VISIBLE);
			user_list.setVisibility(View.GONE);
			type = 0;
			tab1.setTextColor(getResources().getColor(R.color.white));
			tab2.setTextColor(getResources().getColor(R.color.white_3));
			break;
		case R.id.tab2://求职
			//修改状态
			if (userList.size() == 0) {
				user_footer_textview.setText("加载中..");
				user_footer_progressbar.setVisibility(View.VISIBLE);
				loadNetData(user_pageIndex, userHandler, 1);
			}
			tab1.setTextColor(getResources().getColor(R.color.white_3));
			tab2.setTextColor(getResources().getColor(R.color.white));
			type = 1;
			line2.setVisibility(View.VISIBLE);
			line1.setVisibility(View.INVISIBLE);
			pos_list.setVisibility(View.GONE);
			user_list.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_login://登录
			startActivity(new Intent(context, LoginActivity.class));
			break;
		default:
			break;
		}
	}
	/*
	 * 刷新数据；
	 * @see chongqing.com.cn.common.view.PullToRefreshListView.OnRefreshListener#onRefresh()
	 */
	@Override
	public void onRefresh() {
		// Pull-to-refresh goes back to page 1 with action 2. The handler then replaces the list
		// instead of appending, and closes the refresh header.
		if (type == 0) {// 职位
            pos_pageIndex = 1;
            loadPosNetData(pos_pageIndex,handler,2);
        } else {// 简历
        	user_pageIndex = 1;
            loadNetData(user_pageIndex, userHandler, 2);
        }
			
	}
	
	/*
	 * 下面方法用于加载最新的职位信息；交给handler来执行；
	 * listview_action：1首次加载，2下拉刷新，3加载更多
	 */
	public void loadPosNetData(final int index, final Handler handler,
			final int listview_action) {
		// With no connection, no request is made and the state is left at 5, so a later scroll can
		// retry. The page index is stepped back to undo the pre-increment from load-more, clamped
		// at 1. For example, a load-more raised to page 3 falls back to 2, and a first load at
		// page 1 drops to 0 and is clamped to 1.
		if (!AppManager.isNetworkConnected(context)) {
			pos_curLvDataState = 5;
			footer_textview.setText("网络无连接");
			footer_progressbar.setVisibility(View.GONE);
			pos_loading = false;
			if (listview_action == 2) {
				pos_list.onRefreshComplete("最近更新：" + new Date().toLocaleString());
				pos_list.setSelection(0);
			}
			if (--pos_pageIndex < 1) {
				pos_pageIndex = 1;
			}
		} else {
			// 读取数据；
			new Thread() {
				@Override
				public void run() {
					pos_loading = true;
					// The message is taken from the target handler, so sendMessage in the finally
					// block delivers it to that handler's thread.
					Message message = handler.obtainMessage();
					try {
						// 请求参数
						String url = "http://api.recruit.example/search/searchPosition.do";
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("userId", ""));// 用户ID
						params.add(new BasicNameValuePair("cityId",WuerbaApplication.getInstance().getCityId()));// 所在城市ID
						// The page number sent is read from the field when the thread runs, not
						// captured when the call was made.
						params.add(new BasicNameValuePair("pageNo", String.valueOf(pos_pageIndex)));
						params.add(new BasicNameValuePair("pageSize", "10"));
						String result = HttpUtil.doPostEx(url, params, context);
						List<PostEntity> temp = new ArrayList<PostEntity>();
						// A result of "0" from the HTTP helper is treated as a failed request and
						// reported with the generic error text.
						if (!result.equals("0")) {
							JSONObject jsonObject = new JSONObject(result);
							// A code of 0 means success. Any other code sends the server's msg
							// text as an error.
							int returnCode = jsonObject.getInt("code");
							if (returnCode == 0) {
								JSONArray array = jsonObject
										.getJSONArray("data");
								// On success, what carries the number of parsed rows, which is 0
								// when the data array is empty. The handler treats 0 differently
								// from a positive count.
								if (array.length() > 0) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject obj = array
												.getJSONObject(i);
										PostEntity entity = new PostEntity();
										// 职位ID
										entity.setPosId(obj.getString("posId"));
										// 职位名称
										entity.setPosName(obj
												.getString("postName"));
										// 工资范围－高
										entity.setHighestSalary(obj
												.getString("highestSalary"));
										// 工资范围－低
										entity.setLatestSalary(obj
												.getString("latestSalary"));
										// 工作地点
										entity.setCityName(obj
												.getString("cityName"));
										// 工作经验
										entity.setWorkYear(BottomView.IdToName(obj
												.getString("workYear")));
										// 学历要求
										entity.setDegreeName(obj
												.getString("degreeName"));
										// 发布人
										entity.setPublisherName(obj
												.getString("userName"));
										// 发布人头像
										entity.setPublisherPhoto("http://img.recruit.example/" + obj
												.getString("userPhoto"));
										// 发布人职务
										entity.setPublisherPost(obj
												.getString("companyUserPosition"));
										// 发布人用户ID
										entity.setUserId(obj
												.getString("userId"));
										// 所属公司
										entity.setCompanyName(obj
												.getString("companyShortName"));
										// 发布人状态
										entity.setBossStatus(obj
												.getInt("bossStatus"));
										// 发布时间
										entity.setDateDiffVal(obj
												.getString("dateDiffVal"));
										temp.add(entity);
									}
									message.what = temp.size();
									message.obj = temp;
								} else {
									message.what = temp.size();
									message.obj = temp;
								}
							} else if (returnCode != 0) {
								// A what of -1 marks any failure. obj then holds a message string
								// or an exception, and the handler shows it through toString.
								message.what = -1;
								message.obj = jsonObject.getString("msg");
							}
						} else {
							message.what = -1;
							message.obj = getString(R.string.http_exception_error);
						}
					} catch (Exception e) {
						// Any JSON parse error, missing key or I/O exception ends up here. The
						// whole page is dropped, and rows parsed before the failure are not
						// delivered.
						message.what = -1;
						message.obj = e;
					} finally {
						// The send sits in finally so the handler always gets a message. That
						// guarantees the loading flag is cleared and the refresh header is closed
						// even after an exception.
						message.arg1 = listview_action;
						handler.sendMessage(message);
					}
				}
			}.start();
		}

	}

	/*
	 * 下面方法用于加载最新的简历信息；交给handler来执行； 点击上拉加载更多，第一次加载，下拉刷新会执行该方法；
	 */

	public void loadNetData(final int index, final Handler handler,
			final int listview_action) {
		// Same offline handling as the postings loader, applied to the resume list's state,
		// footer, loading flag and page index.
		if (!AppManager.isNetworkConnected(context)) {
			user_curLvDataState = 5;
			user_footer_textview.setText("网络无连接");
			user_footer_progressbar.setVisibility(View.GONE);
			user_loading = false;
			if (listview_action == 2) {
				user_list.onRefreshComplete("最近更新：" + new Date().toLocaleString());
				user_list.setSelection(0);
			}
			if (--user_pageIndex < 1) {
				user_pageIndex = 1;
			}
		} else {
			// 读取数据；
			new Thread() {
				@Override
				public void run() {
					user_loading = true;
					Message message = handler.obtainMessage();
					try {
						// 请求参数
						String url = "http://api.recruit.example/search/searchResume.do";
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("expectCityId",WuerbaApplication.getInstance().getCityId()));// 所在城市ID
						params.add(new BasicNameValuePair("userId", ""));// 用户ID
						params.add(new BasicNameValuePair("pageNo", String.valueOf(user_pageIndex)));
						params.add(new BasicNameValuePair("pageSize", "10"));
						String result = HttpUtil.doPostEx(url, params, context);
						List<PersonEntity> temp = new ArrayList<PersonEntity>();
						if (!result.equals("0")) {
							JSONObject jsonObject = new JSONObject(result);
							int returnCode = jsonObject.getInt("code");
							if (returnCode == 0) {
								JSONArray array = jsonObject
										.getJSONArray("data");
								if (array.length() > 0) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject obj = array
												.getJSONObject(i);
										PersonEntity entity = new PersonEntity();
										entity.setUserId(obj
												.getString("userId"));
										// 参数userSexId为1是男，2是女，其他是保密 通过id判断
										if (obj.getString("userSexId").equals("1")) {
											entity.setSex("男");
										} else if (obj.getString("userSexId")
												.equals("2")) {
											entity.setSex("女");
										} else {
											entity.setSex("保密");
										}
										entity.setUserName(obj
												.getString("userName"));
										// 学历专科、本科、硕士等
										entity.setDegree(obj
												.getString("degreeName"));
										// 有用户头像 存在时 userPhoto参数为 头像的图片名称
										if (!"null".equals(obj.getString("userPhoto"))
												&& !"".equals(obj.getString("userPhoto"))) {
											entity.setUserPhoto("http://img.recruit.example/" + obj
													.getString("userPhoto"));
										}
										entity.setUserWantJob(obj
												.getString("jobIntentionName"));
										entity.setCityName(obj
												.getString("cityName"));
										// 期望薪水
										entity.setSalary(obj
												.getString("expectSalary"));
										// 通过id判断出工作经验
										entity.setWork_year(BottomView.IdToName(obj
												.getString("userWorkYear")));
										entity.setSelf_desc(obj
												.getString("highLightDes"));
										temp.add(entity);
									}
									// As in the postings loader, what is the row count and 0
									// signals an empty page.
									message.what = temp.size();
									message.obj = temp;
								} else {
									message.what = temp.size();
									message.obj = temp;
								}
							} else if (returnCode != 0) {
								message.what = -1;
								message.obj = jsonObject.getString("msg");
							}
						} else {
							message.what = -1;
							message.obj = getString(R.string.http_exception_error);
						}
					} catch (Exception e) {
						message.what = -1;
						message.obj = e;
					} finally {
						message.arg1 = listview_action;
						handler.sendMessage(message);
					}
				}
			}.start();
		}

	}
	/*
	 * 职位对应Handler
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A positive count means rows arrived. Actions 1 and 2 replace the list contents, and
			// action 3 appends them below the existing rows.
			if (msg.what > 0) {
				List<PostEntity> temp = (List<PostEntity>) msg.obj;
				switch (msg.arg1) {
				case 1:// 首次加载
				case 2:// 刷新职位
					posList.clear();
					posList.addAll(temp);
					posAdapter.notifyDataSetChanged();
					break;
				case 3:// 加载更多
					posList.addAll(temp);
					posAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
				// A page smaller than the page size of 10 is taken as the last one. For example, 7
				// rows set state 4 and stop paging, while exactly 10 rows leave state 5 so the
				// next scroll asks for another page.
				if (temp.size() < 10) {
					pos_curLvDataState = 4;
					footer_textview.setText("已全部加载");
				} else if (temp.size() == 10) {
					pos_curLvDataState = 5;
					footer_textview.setText("加载更多");
				}
			} else if (msg.what == -1) {
				// After an error the state is left at 5 and a failed load-more steps the page back,
				// so the next scroll to the bottom tries the same page again.
				pos_curLvDataState = 5;
				if (msg.arg1 == 3) pos_pageIndex--;
				footer_textview.setText(msg.obj.toString());
			} else if (msg.what == 0) {
				if (pos_pageIndex == 1) {
					pos_curLvDataState = 6;
					footer_textview.setText("暂无数据");
				} else {
					pos_curLvDataState = 4;
					footer_textview.setText("已全部加载");
				}
			}
			// The spinner is hidden for every outcome, success, empty or error, since each
			// load-more or tab load showed it.
			footer_progressbar.setVisibility(View.GONE);
			// Only a pull-to-refresh (action 2) has an open header to close. Selecting position 0
			// then scrolls back to the top.
			if (msg.arg1 == 2) {
				pos_list.onRefreshComplete("最近更新：" + new Date().toLocaleString());
				pos_list.setSelection(0);
			}
			// Clearing the flag here, after the list and state are updated, lets the scroll
			// listener start the next load-more.
			pos_loading = false;
		}
	};
	/*
	 * 简历对应的Handler
	 */
	private Handler userHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Same handling as the postings handler, applied to userList, userAdapter, the resume
			// footer and the resume page index.
			if (msg.what > 0) {
				List<PersonEntity> temp = (List<PersonEntity>) msg.obj;
				switch (msg.arg1) {
				case 1:// 首次加载
				case 2:// 刷新
					userList.clear();
					userList.addAll(temp);
					userAdapter.notifyDataSetChanged();
					break;
				case 3:// 加载更多
					userList.addAll(temp);
					userAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
				if (temp.size() < 10) {
					user_curLvDataState = 4;
					user_footer_textview.setText("已全部加载");
				} else if (temp.size() == 10) {
					user_curLvDataState = 5;
					user_footer_textview.setText("加载更多");
				}
			} else if (msg.what == -1) {
				user_curLvDataState = 5;
				// A failed load-more steps the page back so the next scroll to the bottom requests
				// the same page again.
				if (msg.arg1 == 3) user_pageIndex--;
				user_footer_textview.setText(msg.obj.toString());
			} else if (msg.what == 0) {
				if (user_pageIndex == 1) {
					user_curLvDataState = 6;
					user_footer_textview.setText("暂无数据");
				} else {
					user_curLvDataState = 4;
					user_footer_textview.setText("已全部加载");
				}
			}
			user_footer_progressbar.setVisibility(View.GONE);
			if (msg.arg1 == 2) {
				user_list.onRefreshComplete("最近更新：" + new Date().toLocaleString());
				user_list.setSelection(0);
			}
			user_loading = false;
		}
	};
	/*
	 * 滚动监听
	 * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView, int, int, int)
	 */

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The scroll event is forwarded to the visible pull-to-refresh list so it can track its
		// own header. type picks that list because this activity listens to both.
		if (type == 0) {
			pos_list.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		} else {
			user_list.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		
	}
	/*
	 * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView, int)
	 */

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Load-more is checked when the scroll state changes. It returns early on an empty list,
		// so an empty or not-yet-loaded list never pages.
		if (type == 0) {
			pos_list.onScrollStateChanged(view,scrollState);
			if (posList.size() == 0) {
				return;
			}
			// 数据已经全部加载，或数据为空时，或正在加载，不处理滚动事件
			boolean scrollEnd = false;
			try {
				// The bottom is reached when the footer's adapter position equals the last visible
				// position. If the lookup throws, scrollEnd stays false and nothing loads.
				if (view.getPositionForView(footer_view) == view.getLastVisiblePosition()) {
					scrollEnd = true;
				}
			} catch (Exception e) {
			}
			if (scrollEnd && pos_curLvDataState == 5
					&& pos_loading == false) {
				// The flag is set before the thread starts, so scroll events that arrive before
				// the worker runs cannot start a second request.
				pos_loading = true;
				pos_list.setTag(7);
				footer_textview.setText("载入中...");
				footer_progressbar.setVisibility(View.VISIBLE);
				// The page is raised before the request. The handler or the offline branch lowers
				// it again if that page fails.
				++pos_pageIndex;
				loadPosNetData(pos_pageIndex,handler,3);
			}
		} else {
			user_list.onScrollStateChanged(view,scrollState);
			if (userList.size() == 0) {
				return;
			}
			// 数据已经全部加载，或数据为空时，或正在加载，不处理滚动事件
			boolean scrollEnd = false;
			try {
				if (view.getPositionForView(user_footer_view) == view.getLastVisiblePosition()) {
					scrollEnd = true;
				}
			} catch (Exception e) {
			}
			if (scrollEnd && user_curLvDataState == 5
					&& user_loading == false) {
				// Same guard and pre-increment as the postings branch, applied to the resume list.
				user_loading = true;
				user_list.setTag(7);
				user_footer_textview.setText("载入中...");
				user_footer_progressbar.setVisibility(View.VISIBLE);
				++user_pageIndex;
				loadNetData(user_pageIndex, userHandler, 3);
			}
		}
	}
	/**
	 * 列表点击事件
	 */

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the pull-to-refresh header, so data rows start at 1 and map to list index
		// position - 1; taps on either footer are ignored.
		if (position != 0 && view != footer_view && view != user_footer_view) {
			if (type == 0) { // 职位
				Intent intent = new Intent(context, PostDetailActivity.class);
				// The same row index position - 1 is used for both extras, so they belong to the
				// same posting.
				intent.putExtra("posId", posList.get(position - 1).getPosId());
				intent.putExtra("userId", posList.get(position - 1).getUserId());
				startActivity(intent);
				overridePendingTransition(R.anim.push_up_in,R.anim.push_up_stay);
			} else {
				Intent intent = new Intent(context, UserDetailActivity.class);
				intent.putExtra("userId", userList.get(position - 1).getUserId());
				intent.putExtra("userName", userList.get(position - 1).getUserName());
				startActivity(intent);
				overridePendingTransition(R.anim.push_up_in,R.anim.push_up_stay);
			}
		}
	}
	/**
	 * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
	 * the first press always shows the toast.
	 */
	private long exitTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDown = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			// A press more than 2000 ms after the last toast shows the toast again and restarts
			// the window. A press inside the window exits. For example, a toast at t followed by a
			// press at t+1500 exits, but a press at t+2500 only shows the toast again.
			if((System.currentTimeMillis() - exitTime) > 2000){
				Toast.makeText(getApplicationContext(), "再按一次退出程序",Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				AppManager.getAppManager().AppExit(this);
			}
			isKeyDown = true;
		} else {
			// Keys other than a back press are passed to the superclass, and its result is
			// returned unchanged.
			isKeyDown = super.onKeyDown(keyCode, event);
		}
		return isKeyDown;
	}
	
}
