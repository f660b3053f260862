/*
 * Shows a paged list of positions matching the user's wished positions and cities, fetched from a
 * server in pages of 10. The initial load, pull-to-refresh and scrolling to the footer all call
 * loadNetData. It builds POST parameters and parses the JSON reply into PostEntity rows on a
 * worker thread, then sends one Message to handler on the main thread. In that Message, what holds
 * the row count or -1 and arg1 holds the action: 1 initial, 2 refresh, 3 load-more. The handler
 * replaces or appends rows and updates the footer, while pageIndex, loading and curLvDataState
 * coordinate the scroll listener, worker and handler. Tapping a row opens PostDetailActivity.
 */
package chongqing.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import chongqing.com.cn.AppManager;
import chongqing.com.cn.BaseActivity;
import chongqing.com.cn.R;
import chongqing.com.cn.common.http.HttpUtil;
import chongqing.com.cn.common.util.CommonUtils;
import chongqing.com.cn.common.util.SharedPreferencesKeeper;
import chongqing.com.cn.common.view.PullToRefreshListView;
import chongqing.com.cn.user.adapter.CommPosAdapter;
import chongqing.com.cn.user.entity.PostEntity;
import chongqing.com.cn.user.entity.UserConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 员工身份管理中心-相似职位列表界面
 *
 */
public class CommPOSListActivity extends BaseActivity implements PullToRefreshListView.OnRefreshListener, AbsListView.OnScrollListener {

	private Button comm_top_bar_left_btn;// 左边返回按钮
	private TextView comm_top_bar_mid_text;// 标题

	private PullToRefreshListView list;// 下拉刷新listview
	private CommPosAdapter adapter;// listview适配器
	private View footer_view;// 更多页面
	private TextView footer_textview;// 加载更多文本
	private ProgressBar footer_progressbar;// 加载更多进度条

	private Context context;	
	/**
	 * 1-based page sent as pageNo. Refresh resets it to 1, load-more raises it before the request,
	 * and failures step it back.
	 */
	private int pageIndex = 1;// 当前页数
	/**
	 * Set while a request is in flight so the scroll listener cannot start a second load-more. It
	 * is cleared by the handler or by the no-network branch.
	 */
	private boolean loading = false;// 是否正在加载
	/**
	 * 5 means another page may be requested by scrolling, 4 means a short last page arrived, and 6
	 * means an empty result. Only 5 lets onScrollStateChanged start a load.
	 */
	private int curLvDataState;// 当前页面的状态
	private UserConfig user;
	/**
	 * Shared with the adapter by reference, so it is changed in place and followed by
	 * notifyDataSetChanged rather than replaced.
	 */
	private List<PostEntity> postList = new ArrayList<PostEntity>();// 职位集合

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resume_list_ui);
		user = UserConfig.getInstance();
		initViews();
		initData();
	}

	private void initViews() {
		context = CommPOSListActivity.this;
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommPOSListActivity.this.finish();
			}
		});
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		list = (PullToRefreshListView) findViewById(R.id.resume_list);
		initPullToRefreshListView();// 初始化PullToRefreshListView
	}

	/**
	 * 初始化PullToRefreshListView
	 */
	public void initPullToRefreshListView() {
		// The footer is inflated once and compared by identity in onItemClick and
		// onScrollStateChanged. It is added before setAdapter, which older ListView versions
		// require for footers.
		footer_view = LayoutInflater.from(context).inflate(R.layout.listview_footer, null);
		footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
		footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);

		list.addFooterView(footer_view);// 设置列表底部视图
		list.setOnRefreshListener(this);// 设置下拉listview监听
		list.setOnScrollListener(this);// 设置listview滑动监听
		list.setOnItemClickListener(itemClickListener);// 设置listview点击监听
		// 初始化adapter
		adapter = new CommPosAdapter(postList, context);
		list.setAdapter(adapter);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		comm_top_bar_mid_text.setText(user.wish_position);
		// Action 1 replaces postList when rows arrive.
		loadNetData(pageIndex, handler, 1);
	}

	/**
	 * listview列表点击事件监听器
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
			// Position 0 is never a data row, so row n maps to postList entry n - 1. The footer
			// is skipped too, because it has no backing entry.
			if (position == 0 || view == footer_view) {
				return;
			}
			Intent intent = new Intent(context, PostDetailActivity.class);
			intent.putExtra("posId", postList.get(position - 1).getPosId());
			intent.putExtra("userId", postList.get(position - 1).getUserId());
			intent.putExtra("posName", postList.get(position - 1).getPosName());
			startActivity(intent);
		}
	};

	/**
	 * 异步加载页面数据
	 *
	 * @param index                 页码
	 * @param handler               主页面handler
	 * @param listview_action_state 当前列表视图刷新状态
	 */
	private void loadNetData(int index, final Handler handler, final int listview_action_state) {
		// No thread starts without a network. State 5 lets a later scroll retry, and pageIndex
		// steps back one page but never below 1, e.g. 3 becomes 2 and 1 stays 1.
		if (AppManager.isNetworkConnected(context) == false) {
			curLvDataState = 5;
			footer_textview.setText("网络无连接");
			footer_progressbar.setVisibility(View.GONE);
			loading = false;
			if (listview_action_state == 2) {
				list.onRefreshComplete("最近更新：" + new Date().toLocaleString());
				list.setSelection(0);
			}
			if (pageIndex - 1 < 1) {
				pageIndex = 1;
			} else {
				pageIndex -= 1;
			}
		} else {
			// Every outcome reaches the UI only through the Message sent in finally.
			new Thread() {
				@Override
				public void run() {
					loading = true;
					Message message = handler.obtainMessage();
					try {
						String url ="http://boss.jobsite.example/search/searchPositionByAuto.do";
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("postTypeId", user.wish_position_id));
						params.add(new BasicNameValuePair("cityId",user.work_city_id));
						
						// The optional second city and the second and third positions are sent
						// only when their stored id is neither empty nor the text "null".
						if(!"".equals(user.work_city2_id) && !"null".equals(user.work_city2_id))
						params.add(new BasicNameValuePair("secondExpectCityId",user.work_city2_id));
						if(!"".equals(user.wish_position2_id) && !"null".equals(user.wish_position2_id))
						params.add(new BasicNameValuePair("secondJobIntentionId",user.wish_position2_id));
						if(!"".equals(user.wish_position3_id) && !"null".equals(user.wish_position3_id))
						params.add(new BasicNameValuePair("thirdJobIntentionId",user.wish_position3_id));
						
						params.add(new BasicNameValuePair("userId",SharedPreferencesKeeper.readInfomation(context, 2)));
						// pageNo comes from the pageIndex field, and pageSize 10 matches the size
						// checks in handler.
						params.add(new BasicNameValuePair("pageNo",String.valueOf(pageIndex)));
						params.add(new BasicNameValuePair("pageSize","10"));
						String result = HttpUtil.doPost(url, params,context);						
						ArrayList<PostEntity> temp = new ArrayList<PostEntity>();
						// A result of "0" counts as a request failure. Otherwise code 0 yields
						// rows, and any other code passes the server's msg to the footer.
						if (!result.equals("0")) {
							JSONObject jsonObject = new JSONObject(result);
							if(jsonObject.getInt("code")==0){
								JSONArray array = jsonObject.getJSONArray("data");
								if (array.length() > 0) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject obj = array.getJSONObject(i);
										PostEntity entity = new PostEntity();
										entity.setPosId(obj.getString("posId"));
										entity.setPosName(obj.getString("postName"));
										entity.setHighestSalary(obj.getString("highestSalary"));
										entity.setLatestSalary(obj.getString("latestSalary"));
										entity.setCityName(obj.getString("cityName"));
										entity.setWorkYear( CommonUtils.initWorkYearByPos(obj.getString("workYear")));
										entity.setDegreeName(obj.getString("degreeName"));
										entity.setPublisherName(obj.getString("userName"));
										entity.setPublisherPhoto("http://img.jobsite.example/" + obj.getString("userPhoto"));
										entity.setPublisherPost(obj.getString("companyUserPosition"));
										entity.setAllPosts(obj.getInt("userId"));
										entity.setUserId(obj.getString("userId"));
										entity.setCompanyName(obj.getString("companyShortName"));
										entity.setDateDiffVal(obj.getString("dateDiffVal"));
										temp.add(entity);
									}
								}
								// what carries the row count, so an empty data array gives 0 and
								// reaches the handler's no-data branch.
								message.what = temp.size();
								message.obj = temp;
							}else{
								message.what = -1;
								message.obj = jsonObject.getString("msg");
							}
						} else {
							message.what = -1;
							message.obj = getString(R.string.http_exception_error);
						}
					} catch (Exception e) {
						// Any exception becomes what -1 with the exception itself as obj, so the
						// footer shows its toString.
						message.what = -1;
						message.obj = e;
					}finally{
						// arg1 echoes the action so the handler knows whether to replace or
						// append.
						message.arg1 = listview_action_state;
						handler.sendMessage(message);
					}
				}
			}.start();
		}
	}

	/**
	 * Created on the main thread, so results are applied there. After any outcome it hides the
	 * progress bar and clears loading.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what > 0) {// 加载到数据
				@SuppressWarnings("unchecked")
				List<PostEntity> temp = (List<PostEntity>) msg.obj;
				switch (msg.arg1) {
					case 1:
					case 2:
						// Initial load and refresh replace the rows, while load-more appends them.
						postList.clear();
						postList.addAll(temp);
						adapter.notifyDataSetChanged();
						break;
					case 3:
						postList.addAll(temp);
						adapter.notifyDataSetChanged();
						break;
				}
				// A page shorter than 10 ends paging, e.g. 7 rows sets state 4. Exactly 10 rows
				// set state 5, so reaching the footer fetches the next page.
				if (temp.size() < 10) {// 加载完毕
					curLvDataState = 4;
					footer_textview.setText("已全部加载");
				} else if (temp.size() == 10) {// 还有数据可以加载
					curLvDataState = 5;
					footer_textview.setText("加载更多");
				}
			} else if (msg.what == -1) {// 加载失败
				curLvDataState = 5;
				// Only a failed load-more undoes its page increment, because refresh and initial
				// load are already on page 1.
				if (msg.arg1 == 3) pageIndex--;
				footer_textview.setText(msg.obj.toString());
			} else if (msg.what == 0) {// 没有数据
				// An empty first page clears old rows, while an empty later page keeps them. Both
				// set state 6, which stops further load-more.
				if (pageIndex == 1) {
					postList.clear();
					adapter.notifyDataSetChanged();
					curLvDataState = 6;
					footer_textview.setText("暂无数据");
				} else {
					curLvDataState = 6;
					footer_textview.setText("已全部加载");
				}
			}
			footer_progressbar.setVisibility(View.GONE);
			// Pull-to-refresh is told it finished and the list returns to the top, as in the
			// no-network branch.
			if (msg.arg1 == 2) {
				list.onRefreshComplete("最近更新：" + new Date().toLocaleString());
				list.setSelection(0);
			}
			loading = false;
		}
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Forwarded so the pull-to-refresh list keeps tracking its header while this activity is
		// its scroll listener.
		list.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		list.onScrollStateChanged(view, scrollState);
		// Load-more only starts once the list has rows.
		if (postList.size() == 0) {// 当前没加载到数据
			return;
		}
		boolean scrollEnd = false;
		// The footer counts as reached when it is the last visible row. An exception from the
		// position lookup counts as not reached.
		try {
			if (view.getPositionForView(footer_view) == view.getLastVisiblePosition())
				scrollEnd = true;
		} catch (Exception e) {
			scrollEnd = false;
		}
		if (scrollEnd && curLvDataState == 5 && loading == false) {// 滚动到底部了
			loading = true;
			list.setTag(7);
			footer_textview.setText("载入中...");
			footer_progressbar.setVisibility(View.VISIBLE);
			// The page number is advanced before the request. The no-network branch and a failed
			// load-more undo this step.
			pageIndex += 1;
			loadNetData(pageIndex, handler, 3);
		}
	}
	@Override
	public void onRefresh() {
		// Refresh restarts at page 1 with action 2, so the returned rows replace the list.
		pageIndex = 1;
		loadNetData(pageIndex, handler, 2);
	}
	
}
