/*
 * Shows a paged, pull-to-refresh list of notice items under a greeting header and opens a detail
 * screen for a tapped item. loadNetData fetches ten items per page on a worker thread and reports
 * through handler, with arg1 naming the trigger: 1 initial load, 2 pull refresh, 3 scrolling to
 * the footer. The handler replaces or appends to the shared list, then sets curLvDataState and the
 * footer text. Only state 5 lets the scroll listener request another page. The loading flag and
 * pageIndex are shared by the scroll listener, the worker and the handler, and pageIndex is rolled
 * back when a page cannot be fetched.
 */
package chongqing.com.cn.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import chongqing.com.cn.AppManager;
import chongqing.com.cn.BaseFragment;
import chongqing.com.cn.R;
import chongqing.com.cn.common.http.HttpUtil;
import chongqing.com.cn.common.util.SharedPreferencesKeeper;
import chongqing.com.cn.common.view.PullToRefreshListView;
import chongqing.com.cn.user.activity.SystemMsgDetailActivity;
import chongqing.com.cn.user.adapter.SystemMsgAdapter;
import chongqing.com.cn.user.entity.TrendEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统通知
 */
public class SystemMsgFragment extends BaseFragment implements
		PullToRefreshListView.OnRefreshListener, AbsListView.OnScrollListener {

	private Activity activity;
	// 底部的View
	private View footer_view;
	// “查看更多”
	private TextView footer_textview;
	// 进度条
	private ProgressBar footer_progressbar;
	/**
	 * Backs the adapter and is changed only in handler; the click listener reads it at position-2.
	 */
	private List<TrendEntity> list = new ArrayList<TrendEntity>();
	private PullToRefreshListView msg_list;
	private View headView;
	private SystemMsgAdapter adapter;
	// 当前选择的listview的状态
	private int curLvDataState;
	private int pageIndex = 1;
	/**
	 * Set while a request is running so the scroll listener cannot start a second page load on top
	 * of it.
	 */
	private boolean loading = false;
	private TextView msg_txt;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sys_msg_ui, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		msg_list = (PullToRefreshListView) view.findViewById(R.id.msg_list);
		headView = LayoutInflater.from(activity).inflate(
				R.layout.sys_msg_top, null);
		msg_txt = (TextView) headView.findViewById(R.id.msg_txt);
		// A value of "1" under key 5 selects the first greeting; any other value, including null,
		// selects the second.
		String type = SharedPreferencesKeeper.readInfomation(activity, 5);
		if ("1".equals(type)) {
			msg_txt.setText("Hi，欢迎来到重庆直聘，在这里，直接跟拍板人沟通，最快一小时找到工作。");
		} else {
			msg_txt.setText("Hi，欢迎来到重庆直聘，在这里，直接跟求职者沟通，最快一小时找到人才。");
		}
		initPullToRefreshListView();
	}

	@SuppressWarnings("deprecation")
	public void initPullToRefreshListView() {
		footer_view = LayoutInflater.from(activity).inflate(
				R.layout.listview_footer, null);
		footer_textview = (TextView) footer_view
				.findViewById(R.id.listview_foot_more);
		footer_progressbar = (ProgressBar) footer_view
				.findViewById(R.id.listview_foot_progress);
		msg_list.addHeaderView(headView);
		msg_list.addFooterView(footer_view);
		msg_list.setOnRefreshListener(this);
		msg_list.setOnScrollListener(this);
		adapter = new SystemMsgAdapter(list, activity);
		msg_list.setAdapter(adapter);
		msg_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Item rows start two positions below the top, so tapping position 2 opens list
				// item 0; position 1 and the footer are ignored.
				if (position!=1&&view != footer_view) {
					// Builds a share page URL from the item's encoded title, subtitle and forward
					// link plus a fixed picture URL, and passes it to the detail screen.
					String url="http://service.example/myTip/shareMyTip.do?title="+Uri.encode(list.get(position-2).getName())+
							   "&subTitle="+Uri.encode(list.get(position-2).getDesc())+"&picUrl=http://media.example/upload/userHead/logo.png"+
							   "&forwardUrl="+Uri.encode(list.get(position-2).getLink_url());
					Intent intent  = new Intent(activity, SystemMsgDetailActivity.class);
					intent.putExtra("link_url", url);
					intent.putExtra("title", list.get(position-2).getName());
					intent.putExtra("content", list.get(position-2).getDesc());
					startActivity(intent);
				}
			}
		});
		loadNetData(pageIndex, handler, 1);
	}

	@Override
	public void onRefresh() {
		// A refresh always restarts at page 1, and action 2 makes the handler replace the list
		// instead of appending.
		pageIndex = 1;
		loadNetData(pageIndex, handler, 2);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Passes scroll events on to the list view itself so its own pull-to-refresh handling
		// still sees them.
		msg_list.onScroll(view, firstVisibleItem, visibleItemCount,
				totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		msg_list.onScrollStateChanged(view, scrollState);
		if (list.size() == 0) {
			return;
		}
		boolean scrollEnd = false;
		// The footer counts as reached only when its position is the last visible one; any
		// exception is treated as not reached.
		try {
			if (view.getPositionForView(footer_view) == view
					.getLastVisiblePosition())
				scrollEnd = true;
		} catch (Exception e) {
			scrollEnd = false;
		}
		// Paging needs all three: the footer in view, state 5 (more available), and no request
		// already running.
		if (scrollEnd && curLvDataState == 5 && !loading) {
			loading = true;
			msg_list.setTag(7);
			footer_textview.setText("载入中...");
			footer_progressbar.setVisibility(View.VISIBLE);
			// The page number is advanced before the request and decremented again if that page
			// fails.
			pageIndex++;
			loadNetData(pageIndex, handler, 3);
		}
	}

	/**
	 * 网络请求
	 */
	public void loadNetData(final int index, final Handler handler,
			final int listview_action) {
		// Without a network no message is sent, so this branch does the handler's cleanup itself:
		// it allows a retry, ends a pull refresh and undoes the page increment, e.g. a failed
		// scroll load of page 3 returns pageIndex to 2, while page 1 stays at 1.
		if (!AppManager.isNetworkConnected(activity)) {
			curLvDataState = 5;
			footer_textview.setText("网络无连接");
			footer_progressbar.setVisibility(View.GONE);
			loading = false;
			if (listview_action == 2) {
				msg_list.onRefreshComplete("最近更新：" + new Date().toLocaleString());
				msg_list.setSelection(0);
			}
			if (--pageIndex < 1) {
				pageIndex = 1;
			}
		} else {
			new Thread() {
				@Override
				public void run() {
					// Gives the worker thread a looper, which the myLooper, quitSafely and loop
					// calls at the end require.
					Looper.prepare();
					loading = true;
					Message message = handler.obtainMessage();
					List<TrendEntity> temp = new ArrayList<TrendEntity>();
					// 加载网络数据列表
					String url = "http://service.example/myTip/getMyTips.do";
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					// Sends the field pageIndex as read at request time, not the index argument.
					param.add(new BasicNameValuePair("pageNo", pageIndex + ""));
					param.add(new BasicNameValuePair("pageSize", "10"));
					param.add(new BasicNameValuePair("userId", SharedPreferencesKeeper.readInfomation(activity, 2)));
					String result = HttpUtil.doPost(url, param, activity);
					if (!"0".equals(result)) {
						// 网络链接正常
						try {
							JSONObject object = new JSONObject(result);
							if (object.getInt("code") == 0) {
								// 业务链接正常
								if ("null".equals(object.getString("data"))) {
									message.what = temp.size();
									message.obj = temp;
								} else {
							  JSONArray data = object.getJSONArray("data");
								for (int i = 0; i < data.length(); i++) {
									JSONObject json = data.getJSONObject(i);
									TrendEntity entity = new TrendEntity() ;
									entity.setName(json.getString("title"));
									entity.setTime(json.getString("createDate"));
									entity.setDesc(json.getString("subTitle"));
									// A non-empty picUrl is a path appended to the media host; an
									// empty one stays empty.
									if (!"".equals(json.getString("picUrl"))) {
										entity.setHead_img("http://media.example/"
												+ json.getString("picUrl"));
									} else {
										entity.setHead_img("");
									}
									// When forwardUrl is JSON null the item's link is left unset.
									if (!"null".equals(json.getString("forwardUrl"))) {
										entity.setLink_url(json.getString("forwardUrl"));
									}
									temp.add(entity);
								}
							 }
								// what carries the item count, e.g. 7 parsed items give what 7, so
								// the handler can tell a filled page, an empty one (0) and an
								// error (-1) apart.
								message.what = temp.size();
								message.obj = temp;
						   } else {
								message.what = -1;
								message.obj = object.getString("msg");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							message.what = -1;
							// getString needs an attached fragment; if it has been detached obj
							// stays null and the handler leaves the footer text as it was.
							if (isAdded()) {
								message.obj = getString(R.string.app_get_fail);
							}
						}
					} else {
						message.what = -1;
						if (isAdded()) {
							message.obj = getString(R.string.app_get_fail);
						}
					}
					// arg1 tells the handler whether to replace or append and whether to end a
					// pull refresh.
					message.arg1 = listview_action;
					handler.sendMessage(message);
					// Quits once the queue is done, so this worker thread ends.
					Looper.myLooper().quitSafely();
					// Runs the queue until the earlier quitSafely takes effect, then returns and
					// the thread ends.
					Looper.loop();
				}
			}.start();
		}
	}

	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what > 0) {
				List<TrendEntity> temp = (List<TrendEntity>) msg.obj;
				switch (msg.arg1) {
				case 1:
				case 2:
					// Actions 1 and 2 replace the list; action 3 appends the new page to the end.
					list.clear();
					list.addAll(temp);
					adapter.notifyDataSetChanged();
					break;
				case 3:
					list.addAll(temp);
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
				// A short page marks the end: 7 items set state 4 and stop paging, while exactly
				// 10 set state 5 so the next scroll can load more.
				if (temp.size() < 10) {
					curLvDataState = 4;
					footer_textview.setText("已全部加载");
				} else if (temp.size() == 10) {
					curLvDataState = 5;
					footer_textview.setText("加载更多");
				}
			} else if (msg.what == -1) {
				// After an error paging is allowed again; only a failed scroll load undoes its
				// page increment.
				curLvDataState = 5;
				if (msg.arg1 == 3) pageIndex--;
				if (msg.obj != null) {
					footer_textview.setText(msg.obj.toString());
				}
			} else if (msg.what == 0) {
				// An empty reply on page 1 clears the list and sets state 6; on a later page it
				// only marks everything as loaded.
				if (pageIndex == 1) {
					list.clear();
					adapter.notifyDataSetChanged();
					curLvDataState = 6;
					footer_textview.setText("暂无数据");
				} else {
					curLvDataState = 4;
					footer_textview.setText("加载完毕");
				}
			}
			footer_progressbar.setVisibility(View.GONE);
			if (msg.arg1 == 2) {
				msg_list.onRefreshComplete("最近更新："
						+ new Date().toLocaleString());
				msg_list.setSelection(0);
			}
			// Cleared last so scroll paging can start again once this result has been applied.
			loading = false;
		}
	};

}
