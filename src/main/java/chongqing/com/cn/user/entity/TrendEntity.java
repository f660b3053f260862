/*
 * One notice or job-fair entry. SystemMsgAdapter shows name as the title, along with desc,
 * head_img as the picture and time, which appears only on the item_sys_msg layout. zpId and
 * link_url are carried but not read by that adapter.
 */
package chongqing.com.cn.user.entity;

public class TrendEntity {
	private String zpId;
	private String name;
	private String time;
	private String desc;
	private String head_img;
	private String link_url;

	public String getZpId() { return zpId; }
	public void setZpId(String zpId) { this.zpId = zpId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getTime() { return time; }
	public void setTime(String time) { this.time = time; }
	public String getDesc() { return desc; }
	public void setDesc(String desc) { this.desc = desc; }
	public String getHead_img() { return head_img; }
	public void setHead_img(String head_img) { this.head_img = head_img; }
	public String getLink_url() { return link_url; }
	public void setLink_url(String link_url) { this.link_url = link_url; }
}
