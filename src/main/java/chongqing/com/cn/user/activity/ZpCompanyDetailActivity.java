/*
 * Shows one company's detail page. On create it reads a userId from the launching intent and, if
 * the network is up, starts a LoadTask that posts the id to a server. On the main thread, the task
 * fills a header with name, website, address, introduction and logo, a photo carousel, and a list
 * of positions below it. Photo URLs go into imgs; addView builds image views and indicator dots
 * from them, then change() attaches the pager adapter and schedules ScrollTask. ScrollTask
 * advances currentItem on an executor thread and posts to handler, which moves the pager on the
 * main thread; MyPageChangeListener writes the same field on swipes and recolors the dots.
 */
package chongqing.com.cn.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import chongqing.com.cn.AppManager;
import chongqing.com.cn.BaseActivity;
import chongqing.com.cn.R;
import chongqing.com.cn.common.http.HttpUtil;
import chongqing.com.cn.common.util.CommonUtils;
import chongqing.com.cn.common.util.ShareUtil;
import chongqing.com.cn.common.view.CircleImageView;
import chongqing.com.cn.user.adapter.CommPosAdapter;
import chongqing.com.cn.user.entity.PostEntity;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZpCompanyDetailActivity extends BaseActivity {
	private CommPosAdapter adapter;
	/**
	 * Same list instance the adapter holds; LoadTask appends to it, and list row n maps to index
	 * n-1 because of the header.
	 */
	private List<PostEntity> postList=new ArrayList<PostEntity>();
	/**
	 * Replaced by the intent's "userId" extra when extras exist; getStringExtra yields null if
	 * that key is absent.
	 */
	private String userId = "";// 用户id
	private TextView company_simple_name,com_web,company_full_name,company_address,company_desc,pos_tit;
	private LinearLayout dots_container;
	private View headview,com_desc_view;
	private CircleImageView company_img;
	private ViewPager viewpager;
	private Activity activity;
	/**
	 * Full photo URLs, in server order; the first also becomes the share image once loaded.
	 */
	private List<String> imgs = new ArrayList<>();
	private List<View> dots;
	private LoadTask task;
	/**
	 * Written by ScrollTask on the executor thread and by the page listener on the main thread,
	 * both inside synchronized(viewpager).
	 */
	private int currentItem = 0; // 当前页面索引
	/**
	 * Set only by change(), so onStart schedules scrolling only once the carousel has been built.
	 */
	private boolean beginCycle;
	private ListView list;
	private Button comm_top_bar_left_btn,comm_top_bar_right_btn;
	/**
	 * Company name for share text; stays empty until LoadTask sets it.
	 */
	private String company="";
	private ScheduledExecutorService scheduledExecutorService; // 定时任务，轮播
	/**
	 * Created with the activity on the main thread, so handleMessage runs there; it ignores the
	 * message contents and just shows currentItem.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			viewpager.setCurrentItem(currentItem);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zp_company_detail_ui);
		activity = this;
		initView();
		if (AppManager.isNetworkConnected(activity)) {
			// Cancels any earlier load before starting a new one, so only one task result fills
			// the views.
			if (task != null) {
				task.cancel(true);
			}
			task = new LoadTask();
			task.execute();
		} else {
			showToastMsg(getString(R.string.network_not_connected));
		}
	}

	private void initView() {
		// 返回时
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops further scroll ticks before the activity finishes.
				if (scheduledExecutorService != null) {
					scheduledExecutorService.shutdown();
				}
				finish();
			}
		});
		
		TextView comm_top_bar_mid_text = (TextView)findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText("公司详情");
		
		comm_top_bar_right_btn = (Button) findViewById(R.id.comm_top_bar_right_btn);
		comm_top_bar_right_btn.setVisibility(View.VISIBLE);
		comm_top_bar_right_btn.setBackgroundResource(R.drawable.img_share_app);
		comm_top_bar_right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String img_url="http://img.jobs.example/upload/userHead/2015/12/31/shareCQ.png";
				
				// The default image is used only while no photos are loaded; with two photos, the
				// share uses the first.
				if(imgs.size()>0){
					img_url=imgs.get(0);
				}
				
				ShareUtil util = new ShareUtil(activity, setShareContent(),
						setShareDesc(), setSinaContent(), getShareUrl(),
						img_url);
				util.showChooseDialog();
			}
		});
		
		list = (ListView) findViewById(R.id.pos_list);

		headview = LayoutInflater.from(activity).inflate(
				R.layout.zp_com_detail_top, null);
		
		// The header is added before setAdapter below, which older ListView versions require.
		list.addHeaderView(headview);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Taps on the header row are ignored.
				if (!(view==headview||position==0)) {
					Intent intent=new Intent(activity,PostDetailActivity.class);
					// Subtracts one because the header view occupies list position 0, so row 1
					// maps to postList index 0.
					intent.putExtra("posId", postList.get(position-1).getPosId());
					intent.putExtra("userId",postList.get(position-1).getUserId());
					intent.putExtra("posName", postList.get(position-1).getPosName());
					startActivity(intent);
				}
			}
		});

		dots_container = (LinearLayout) headview.findViewById(R.id.indicator);
		viewpager = (ViewPager) headview.findViewById(R.id.viewpager);
		viewpager.setOnPageChangeListener(new MyPageChangeListener());
		company_img = (CircleImageView) headview.findViewById(R.id.company_img);
		company_simple_name = (TextView)headview.findViewById(R.id.company_simple_name);
		company_full_name = (TextView)headview.findViewById(R.id.company_full_name);
		com_web = (TextView)headview.findViewById(R.id.com_web);
		company_address = (TextView)headview.findViewById(R.id.company_address);
		company_desc = (TextView)headview.findViewById(R.id.company_desc);
		com_desc_view = headview.findViewById(R.id.com_desc_view);
		
		adapter = new CommPosAdapter(postList, activity);
		list.setAdapter(adapter);
		
		pos_tit = (TextView)headview.findViewById(R.id.pos_tit);
		
		if (getIntent().getExtras()!=null){
			userId = getIntent().getStringExtra("userId");
		}
		
		if ("".equals(userId)) {
		}
	}

	private String setShareContent() {
		// Before the load completes, company is still empty, so the text carries no name.
		return "【星河人才】" + company
				+ "正在参加招聘专场";
	}

	private String setSinaContent() {
		// Same text as setShareContent, with the share link appended.
		return "【星河人才】" + company
				+ "正在参加招聘专场，更多详情点击："
				+ getShareUrl();
	}

	private String setShareDesc() {
		return "想了解更多信息，来星河人才吧！";
	}

	private String getShareUrl() {
		// The link is built from the current userId, so it matches the company that was loaded.
		return "http://api.jobs.example/jobFair/getJobFairCompanyDetail.do?userId="
				+ userId + "&appType=CQ";
	}

	/**
	 * 轮播
	 */
	private void change() {
		// A fresh adapter picks up the imageViews just built. Any earlier executor is shut down so
		// that a single scroll task runs: first after 1 second, then every 3.
		viewpager.setAdapter(new MyAdapter());
		beginCycle = true;
		if (scheduledExecutorService!=null) {
			scheduledExecutorService.shutdown();
		}
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 添加定时任务到线程池
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 3,
				TimeUnit.SECONDS);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Every onStart replaces the executor, shutting down the previous one, but a scroll task is
		// only scheduled after change() has set beginCycle; on that path it fires right away and
		// then every 50 seconds.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();

		if (beginCycle) {
			scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 0,
					50, TimeUnit.SECONDS);
		}
	}

	private List<ImageView> imageViews = new ArrayList<>();

	private void addView() {
		// Builds one image view and one dot per URL at the same index, which the pager and
		// listener rely on. The dots are 10 by 10 pixels with 3-pixel side margins and are
		// appended to dots_container.
		imageViews = new ArrayList<>();
		dots = new ArrayList<>();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				10, 10);
		lp.leftMargin = 3;
		lp.rightMargin = 3;

		for (int i = 0; i < imgs.size(); i++) {
			ImageView imageView = new ImageView(ZpCompanyDetailActivity.this);
			Picasso.with(activity).load(imgs.get(i)).into(imageView);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViews.add(imageView);
			View view = new View(ZpCompanyDetailActivity.this);
			view.setBackgroundResource(R.drawable.point_nomal);
			view.setLayoutParams(lp);
			dots.add(view);
			dots_container.addView(view);
		}
		// Called only after both lists are filled, so the adapter count and dots match the images.
		change();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the task keeps onPostExecute from touching views after destruction; AsyncTask
		// calls onCancelled instead.
		if( scheduledExecutorService!=null){
			scheduledExecutorService.shutdown();
		}
		if (task != null) {
			task.cancel(true);
		}
	}

	class ImageHolder {
		String desc;
		String image;
		String url;
	}

	/**
	 * ViewPager 的适配器
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Counts imgs while pages come from imageViews; addView fills both to the same size
			// before this adapter is set.
			return imgs.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its ImageView itself.
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public Parcelable saveState() {
			// The pager keeps no state across configuration changes.
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
	}

	/**
	 * 监听ViewPager
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Index of the dot currently drawn as pressed, starting at the first page.
		 */
		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			synchronized (viewpager) {
				currentItem = position;
			}
			// Example: moving from page 0 to 2 resets dot 0 to normal and marks dot 2 pressed.
			dots.get(oldPosition).setBackgroundResource(R.drawable.point_nomal);
			dots.get(position).setBackgroundResource(R.drawable.point_press);

			oldPosition = position;
		}
	}

	private class ScrollTask implements Runnable {

		@Override
		public void run() {

			synchronized (viewpager) {
				System.out.println("currentItem: " + currentItem);
				// Wraps to the first page; with 3 images, index 2 becomes 0.
				currentItem = (currentItem + 1) % imageViews.size();
				// The empty message only wakes handler, which reads currentItem itself.
				handler.obtainMessage().sendToTarget();
			}
		}

	}

	class LoadTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Runs off the main thread and posts a single userId parameter; the raw response
			// string goes to onPostExecute.
			String url = "http://api.jobs.example/jobFair/getJobFairCompanyDetailByAPP.do";
			List<NameValuePair> param = new ArrayList<>();
			param.add(new BasicNameValuePair("userId", userId));
			return HttpUtil.doPost(url, param, activity);
		}

		@Override
		protected void onPostExecute(String result) {
			// A result of "0" from HttpUtil is treated as a failed request.
			if (!"0".equals(result)) {
				try {
					JSONObject object = new JSONObject(result);
					// The server's code "0" means success; a "data" value of JSON null reads back
					// as the string "null" and means the company cannot be viewed.
					if ("0".equals(object.getString("code"))) {
						if ("null".equals(object.getString("data"))) {
							showToastMsg("当前公司不能访问");
						}else{
							JSONObject obj = object.getJSONObject("data");
							// Each text field is hidden when it is empty or JSON null, which
							// getString returns as "null".
							if("".equals(obj.getString("companyShortName"))||"null".equals(obj.getString("companyShortName"))){
								company_simple_name.setVisibility(View.GONE);
							}else{
								company_simple_name.setVisibility(View.VISIBLE);
								company_simple_name.setText(obj.getString("companyShortName"));
								company = obj.getString("companyShortName");
							}
							
							if("".equals(obj.getString("companyWebPage"))||"null".equals(obj.getString("companyWebPage"))){
								com_web.setVisibility(View.GONE);
							}else{
								com_web.setVisibility(View.VISIBLE);
								com_web.setText(obj.getString("companyWebPage"));
							}
							
							if("".equals(obj.getString("companyLongName"))||"null".equals(obj.getString("companyLongName"))){
								company_full_name.setVisibility(View.GONE);
							}else{
								company_full_name.setVisibility(View.VISIBLE);
								company_full_name.setText(obj.getString("companyLongName"));
								// A long name overrides the short one in company, so sharing
								// prefers the full name when both exist.
								company = obj.getString("companyLongName");
							}
							
							if("".equals(obj.getString("companyAddress"))||"null".equals(obj.getString("companyAddress"))){
								company_address.setVisibility(View.GONE);
							}else{
								company_address.setVisibility(View.VISIBLE);
								company_address.setText(obj.getString("companyAddress"));
							}
							
							if("".equals(obj.getString("companyIntroduce"))||"null".equals(obj.getString("companyIntroduce"))){
								company_desc.setVisibility(View.GONE);
								// The introduction's companion view is hidden or shown together
								// with the text.
								com_desc_view.setVisibility(View.GONE);
							}else{
								company_desc.setVisibility(View.VISIBLE);
								company_desc.setText(obj.getString("companyIntroduce"));
								com_desc_view.setVisibility(View.VISIBLE);
							}
							
							JSONObject user = obj.getJSONObject("myUsers");
							// userPhoto holds a relative path that is prefixed with the image host
							// before loading.
							if(user.getString("userPhoto")!=null&&!"null".equals(user.getString("userPhoto"))&&!"".equals(user.getString("userPhoto"))){
								Picasso.with(activity).load("http://img.jobs.example/"+user.getString("userPhoto")).into(company_img);
							}
							
							String username = user.getString("userName");
							
							// A missing key here throws JSONException, which ends parsing with the
							// failure toast; views already filled stay as they are.
							if(!"null".equals(obj.getString("photoList"))){
								JSONArray array = obj.getJSONArray("photoList");
								for(int i=0;i<array.length();i++){
									JSONObject jsonObject = array
											.getJSONObject(i);
									imgs.add("http://img.jobs.example/"+jsonObject.getString("photoMax"));
								}
								// Runs once after all URLs are collected, so the carousel sees the
								// full set.
								addView();
							}
							
							if(!"null".equals(obj.getString("positionList"))){
								pos_tit.setVisibility(View.VISIBLE);
								JSONArray jsonArray = obj.getJSONArray("positionList");
								for(int i=0;i<jsonArray.length();i++){
									JSONObject json = jsonArray.getJSONObject(i);
									PostEntity entity= new PostEntity();
									entity.setPosId(json.getString("posId"));
									entity.setPosName(json.getString("postName"));
									entity.setHighestSalary(json.getString("highestSalary"));
									entity.setLatestSalary(json.getString("latestSalary"));
									entity.setCityName(json.getString("cityName"));
									// workYear is converted by CommonUtils before being stored.
									entity.setWorkYear(CommonUtils.initWorkYearByPos(json.getString("workYear")));
									entity.setDegreeName(json.getString("degreeName"));
									// Publisher and company fields come from the company-level
									// objects, so every row gets the same values.
									entity.setPublisherName(username);
									entity.setPublisherPhoto("http://img.jobs.example/"+user.getString("userPhoto"));
									entity.setPublisherPost(obj.getString("companyUserPosition"));
									entity.setUserId(obj.getString("userId"));
									entity.setCompanyName(obj.getString("companyShortName"));
									postList.add(entity);
								}
								// postList is the same list held by the adapter, so refreshing
								// the adapter is enough to show the new rows.
								adapter.notifyDataSetChanged();
							}else{
								pos_tit.setVisibility(View.GONE);
							}
						}
					} else {
						showToastMsg(getString(R.string.app_get_fail));
					}
				} catch (JSONException e) {
					// Malformed JSON or any missing key lands here and shows the same failure
					// message as a bad response code.
					e.printStackTrace();
					showToastMsg(getString(R.string.app_get_fail));
				}
			} else {
				showToastMsg(getString(R.string.app_get_fail));
			}
		}
	}

}
