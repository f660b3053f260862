/*
 * Keeps company profile strings, counters, a position list and an image list in one process-wide
 * object. getInstance creates it lazily and clear drops it, so the next getInstance after clear
 * starts again from empty strings, zero counts and new empty lists. Only those two static methods
 * are synchronized; the getters and setters do no locking, so reads and writes from several
 * threads are not coordinated.
 */
package chongqing.com.cn.user.entity;

import java.util.ArrayList;
import java.util.List;

public class CompanyConfig {
	/**
	 * Created lazily by getInstance; null between clear and the next getInstance call.
	 */
	private static CompanyConfig instance;
	private List<PostEntity> postList = new ArrayList<PostEntity>();
	private List<ImageDetail> mImageDetailList = new ArrayList<ImageDetail>();

	public static synchronized CompanyConfig getInstance() {
		if (instance == null) instance = new CompanyConfig();
		return instance;
	}

	/** 退出登录时清空，下一个账号从头开始 */
	public static synchronized void clear() {
		// Code that already holds the old object keeps it and keeps seeing its values; only later
		// getInstance calls get the fresh one.
		instance = null;
	}

	// PositionTask sets the recruiter's positions; PublishPosActivity and the share texts read them
	public void setPostList(List<PostEntity> postList) { this.postList = postList; }
	/**
	 * Returns the stored list itself, the same one passed to setPostList, so changes made through
	 * either reference are shared; after setPostList(null) this returns null.
	 */
	public List<PostEntity> getPublishPostList() { return postList; }
	/**
	 * There is no setter for the image list; callers fill or empty the list this returns, and it
	 * lasts until clear.
	 */
	public List<ImageDetail> getmImageDetailList() { return mImageDetailList; }

	/**
	 * Profile strings start as "" rather than null, so an unset value compares equal to the empty
	 * string.
	 */
	private String pcMemId = "";
	private String com_simple_name = "";
	private String com_full_name = "";
	private String com_size_id = "";
	private String com_size = "";
	private String com_web = "";
	private String com_address = "";
	private String hold_post = "";
	private String tag = "";
	private String callings_id = "";
	private String callings = "";
	private String com_shortIntro = "";
	private String head_img = "";
	private String wechat = "";
	private String user_name = "";
	/**
	 * Counters default to 0 and are stored as given; nothing here derives them from postList.
	 */
	private int totalPosCount;
	private int easemobUserCount;
	private int favouriteResumeCout;
	private int pos_size;

	public String getPcMemId() { return pcMemId; }
	public void setPcMemId(String pcMemId) { this.pcMemId = pcMemId; }
	public String getCom_simple_name() { return com_simple_name; }
	public void setCom_simple_name(String com_simple_name) { this.com_simple_name = com_simple_name; }
	public String getCom_full_name() { return com_full_name; }
	public void setCom_full_name(String com_full_name) { this.com_full_name = com_full_name; }
	public String getCom_size_id() { return com_size_id; }
	public void setCom_size_id(String com_size_id) { this.com_size_id = com_size_id; }
	public String getCom_size() { return com_size; }
	public void setCom_size(String com_size) { this.com_size = com_size; }
	public String getCom_web() { return com_web; }
	public void setCom_web(String com_web) { this.com_web = com_web; }
	public String getCom_address() { return com_address; }
	public void setCom_address(String com_address) { this.com_address = com_address; }
	public String getHold_post() { return hold_post; }
	public void setHold_post(String hold_post) { this.hold_post = hold_post; }
	public String getTag() { return tag; }
	public void setTag(String tag) { this.tag = tag; }
	public String getCallings_id() { return callings_id; }
	public void setCallings_id(String callings_id) { this.callings_id = callings_id; }
	public String getCallings() { return callings; }
	public void setCallings(String callings) { this.callings = callings; }
	public String getCom_shortIntro() { return com_shortIntro; }
	public void setCom_shortIntro(String com_shortIntro) { this.com_shortIntro = com_shortIntro; }
	public String getHead_img() { return head_img; }
	public void setHead_img(String head_img) { this.head_img = head_img; }
	public String getWechat() { return wechat; }
	public void setWechat(String wechat) { this.wechat = wechat; }
	public String getUser_name() { return user_name; }
	public void setUser_name(String user_name) { this.user_name = user_name; }
	public int getTotalPosCount() { return totalPosCount; }
	public void setTotalPosCount(int totalPosCount) { this.totalPosCount = totalPosCount; }
	public int getEasemobUserCount() { return easemobUserCount; }
	public void setEasemobUserCount(int easemobUserCount) { this.easemobUserCount = easemobUserCount; }
	public int getFavouriteResumeCout() { return favouriteResumeCout; }
	public void setFavouriteResumeCout(int favouriteResumeCout) { this.favouriteResumeCout = favouriteResumeCout; }
	public int getPos_size() { return pos_size; }
	public void setPos_size(int pos_size) { this.pos_size = pos_size; }
}
