/*
 * Shows a paged list of job-fair entries fetched over HTTP, with pull-to-refresh, load-more on
 * scroll and a share button in the top bar. initView sets up the bar and calls
 * initPullToRefreshListView, which wires the list, footer and listeners and starts the first load.
 * loadNetData runs the POST on a worker thread and posts the parsed entries to handler, which
 * applies them to the shared list on the main thread. The fields pageIndex, curLvDataState and
 * loading are shared by the scroll listener, onRefresh, loadNetData and handler. The action code
 * in msg.arg1 (1 first load, 2 refresh, 3 load more) decides whether results replace or extend the
 * list.
 */
package chongqing.com.cn.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import chongqing.com.cn.AppManager;
import chongqing.com.cn.BaseFragment;
import chongqing.com.cn.R;
import chongqing.com.cn.common.http.HttpUtil;
import chongqing.com.cn.common.util.ShareUtil;
import chongqing.com.cn.common.view.PullToRefreshListView;
import chongqing.com.cn.user.activity.ZpCompanyListActivity;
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
 * 招聘会页面
 */
public class NewZhaoPinFregment extends BaseFragment implements PullToRefreshListView.OnRefreshListener,
		AbsListView.OnScrollListener {
	private Button comm_top_bar_left_btn;
	private TextView comm_top_bar_mid_text;
	private Button comm_top_bar_right_btn;
	private View footer_view;
	private TextView footer_textview;
	private ProgressBar footer_progressbar;
	private PullToRefreshListView zp_list;
	/**
	 * Page number sent as pageNo: it starts at 1, is reset to 1 on refresh, is incremented before
	 * each load-more, and is stepped back when that load fails or there is no network.
	 */
	private int pageIndex = 1;
	// 4: 已全部加载, 5: 可加载更多, 6: 暂无数据
	private int curLvDataState;
	/**
	 * Keeps load-more requests from overlapping; it is set true when a request starts and cleared
	 * by handler or by the offline branch of loadNetData.
	 */
	private boolean loading = false;
	private Activity activity;
	/**
	 * Backing data of the adapter; it is only changed inside handler, on the main thread, and each
	 * change is followed by notifyDataSetChanged.
	 */
	private List<TrendEntity> list = new ArrayList<TrendEntity>();
	private SystemMsgAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.new_zhaopin_fragment, null);
		activity = getActivity();
		initView(view);
		return view;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView(View view) {
		comm_top_bar_left_btn = (Button) view.findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_left_btn.setVisibility(View.GONE);
		comm_top_bar_mid_text = (TextView) view.findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText("招聘会");
		zp_list = (PullToRefreshListView) view.findViewById(R.id.zp_list);
		comm_top_bar_right_btn = (Button) view.findViewById(R.id.comm_top_bar_right_btn);
		comm_top_bar_right_btn.setVisibility(View.VISIBLE);
		comm_top_bar_right_btn.setBackgroundResource(R.drawable.img_share_app);
		comm_top_bar_right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String img_url = "http://img.jobsite.example/upload/userHead/2015/12/31/appLogoCQ.png";
				// Builds the share payload from the fixed texts below and shows ShareUtil's
				// chooser dialog.
				ShareUtil util = new ShareUtil(activity, setShareContent(), setShareDesc(), setSinaContent(),
						getShareUrl(), img_url);
				util.showChooseDialog();

			}
		});
		initPullToRefreshListView();
	}

	/**
	 * 初始化分享内容
	 */
	private String setShareContent() {
		return "【重庆直聘】有人@你。招聘会来了，好消息别说我没告诉你";
	}

	/**
	 * 设置新浪分享内容
	 */
	private String setSinaContent() {
		return "【重庆直聘】有人@你。招聘会来了，好消息别说我没告诉你，更多详情点击：" + getShareUrl();
	}

	/**
	 * 获得分享链接内容
	 */
	private String getShareUrl() {
		return "http://www.jobsite.example/jobFair/getJobFairByAppType.do?appType=CQ";
	}

	/**
	 * 获得分享描述内容
	 */
	private String setShareDesc() {
		return "一大波招聘会正在袭来";
	}

	// 初始化PullToRefreshListView
	public void initPullToRefreshListView() {
		footer_view = LayoutInflater.from(activity).inflate(R.layout.listview_footer, null);
		footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
		footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);
		// The footer shows the load state text and is the view onScrollStateChanged looks for to
		// detect reaching the bottom.
		zp_list.addFooterView(footer_view);
		zp_list.setOnRefreshListener(this);
		zp_list.setOnScrollListener(this);
		adapter = new SystemMsgAdapter(list, activity, 1);
		zp_list.setAdapter(adapter);
		zp_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Position 0 is taken as the pull-to-refresh header row, so entries are offset by
				// one: tapping position 3 opens list.get(2). Taps on the footer row are ignored.
				if (arg2 != 0 && arg1 != footer_view) {
					Intent intent = new Intent(activity, ZpCompanyListActivity.class);
					intent.putExtra("id", list.get(arg2 - 1).getZpId());
					intent.putExtra("name", list.get(arg2 - 1).getName());
					startActivity(intent);
				}
			}
		});
		// The first load uses action 1, which replaces the list contents like a refresh but does
		// not close the refresh header.
		loadNetData(pageIndex, handler, 1);
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the entry count on success (greater than 0), 0 for an empty page,
			// and -1 for an error, with the error text in msg.obj.
			if (msg.what > 0) {
				List<TrendEntity> temp = (List<TrendEntity>) msg.obj;
				switch (msg.arg1) {
				case 1:
				case 2:
					list.clear();
					list.addAll(temp);
					adapter.notifyDataSetChanged();
					break;
				case 3:
					list.addAll(temp);
					adapter.notifyDataSetChanged();
					break;
				}

				// The page size is 10, so a short page means nothing is left: 7 entries set state
				// 4 and stop further loads, while exactly 10 keep state 5 so scrolling to the
				// footer fetches the next page.
				if (temp.size() < 10) {
					curLvDataState = 4;
					footer_textview.setText("已全部加载");
				} else if (temp.size() == 10) {
					curLvDataState = 5;
					footer_textview.setText("加载更多");
				}
			} else if (msg.what == -1) {
				curLvDataState = 5;
				// A failed load-more gives back the page number that onScrollStateChanged
				// incremented, so the next try asks for the same page; state 5 lets the user retry
				// by scrolling.
				if (msg.arg1 == 3) pageIndex--;
				footer_textview.setText(msg.obj.toString());
			} else if (msg.what == 0) {
				// An empty first page clears the list and shows no data; an empty later page only
				// means the previous page was the last.
				if (pageIndex == 1) {
					list.clear();
					adapter.notifyDataSetChanged();
					curLvDataState = 6;
					footer_textview.setText("暂无数据");
				} else {
					curLvDataState = 4;
					footer_textview.setText("已全部加载");
				}
			}
			footer_progressbar.setVisibility(View.GONE);
			// Only a pull-to-refresh (action 2) closes the refresh header and scrolls back to the
			// top.
			if (msg.arg1 == 2) {
				zp_list.onRefreshComplete("最近更新：" + new Date().toLocaleString());
				zp_list.setSelection(0);
			}
			loading = false;
		}
	};

	/**
	 * Either reports no network at once on the calling thread, or starts a worker thread that
	 * POSTs for a page of 10 entries and sends one Message to handler with listview_action in
	 * arg1.
	 */
	public void loadNetData(final int index, final Handler handler, final int listview_action) {
		if (!AppManager.isNetworkConnected(activity)) {
			curLvDataState = 5;
			footer_textview.setText("网络无连接");
			footer_progressbar.setVisibility(View.GONE);
			loading = false;
			if (listview_action == 2) {
				zp_list.onRefreshComplete("最近更新：" + new Date().toLocaleString());
				zp_list.setSelection(0);
			}
			// Without a network the page counter is stepped back but never below 1: a load-more
			// that moved from page 2 to 3 returns to 2, and a refresh on page 1 stays at 1.
			pageIndex = --pageIndex < 1 ? 1 : pageIndex;
		} else {
			new Thread() {
				@Override
				public void run() {
					// The looper is told to quit once its queue is done, so this worker thread ends
					// after the message is sent.
					Looper.prepare();
					loading = true;
					Message message = handler.obtainMessage();
					ArrayList<TrendEntity> temp = new ArrayList<TrendEntity>();
					String url = "http://www.jobsite.example/jobFair/getJobFairByAppTypeByPage.do";
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					param.add(new BasicNameValuePair("pageNo", pageIndex + ""));
					param.add(new BasicNameValuePair("pageSize", "10"));
					String result = HttpUtil.doPost(url, param, activity);
					// A doPost result of "0" goes to the failure branch and is reported with the
					// generic busy message.
					if (!"0".equals(result)) {
						try {
							JSONObject object = new JSONObject(result);
							int code = object.getInt("code");
							// Code 0 is the success case; any other code sends the server's msg
							// text, which handler shows in the footer.
							if (code == 0) {
								String data = object.getString("data");
								// A data field holding the string "null" yields an empty list,
								// which handler treats as no data (what equals 0).
								if ("null".equals(data)) {
									message.what = temp.size();
									message.obj = temp;
								} else {
									JSONArray array = object.getJSONArray("data");
									for (int i = 0; i < array.length(); i++) {
										JSONObject json = array.getJSONObject(i);
										TrendEntity entity = new TrendEntity();
										entity.setZpId(json.getString("id"));
										entity.setName(json.getString("title"));
										entity.setDesc(json.getString("description"));
										String pic_url = json.getString("picUrl");
										// picUrl is joined to the image host only when it is
										// neither empty nor "null"; otherwise the head image is
										// set to an empty string.
										if (!"".equals(pic_url) && !"null".equals(pic_url)) {
											String head_img = "http://img.jobsite.example/"
													+ json.getString("picUrl");
											entity.setHead_img(head_img);
										} else {
											entity.setHead_img("");
										}

										temp.add(entity);
									}
								}
								message.what = temp.size();
								message.obj = temp;
							} else {
								message.what = -1;
								message.obj = object.getString("msg");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							message.what = -1;
							message.obj = "系统繁忙,稍后再试";
						}
					} else {
						message.what = -1;
						message.obj = "系统繁忙,稍后再试";
					}
					// The action code goes with the message so handler knows whether to replace or
					// append and whether to close the refresh header.
					message.arg1 = listview_action;
					handler.sendMessage(message);
					Looper.myLooper().quitSafely();
					Looper.loop();
				};
			}.start();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Forwards scroll events to the list itself, because setOnScrollListener(this) made this
		// fragment its scroll listener.
		zp_list.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	// 滚动监听用户底部
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		zp_list.onScrollStateChanged(view, scrollState);
		// With an empty list there is nothing to page, so no load-more is tried.
		if (list.size() == 0) {
			return;
		}
		boolean scrollEnd = false;
		try {
			// The end is reached when the footer is the last visible row; any exception here
			// counts as not at the end.
			if (view.getPositionForView(footer_view) == view.getLastVisiblePosition())
				scrollEnd = true;
		} catch (Exception e) {
			scrollEnd = false;
		}

		// Only one load-more runs at a time, and only while more pages may exist (state 5);
		// loading is set here before the request so repeated scroll events do not start another.
		if (scrollEnd && curLvDataState == 5 && !loading) {
			loading = true;
			zp_list.setTag(7);
			footer_textview.setText("载入中...");
			footer_progressbar.setVisibility(View.VISIBLE);
			pageIndex++;
			loadNetData(pageIndex, handler, 3);
		}
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		loadNetData(pageIndex, handler, 2);
	}
}
