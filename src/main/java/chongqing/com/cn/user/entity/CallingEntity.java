/*
 * Plain holder of three String fields, id, engName and PName, each null until its setter runs;
 * nothing here validates or converts them.
 */
package chongqing.com.cn.user.entity;

public class CallingEntity {
	private String id;
	private String engName;
	private String PName;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getEngName() { return engName; }
	public void setEngName(String engName) { this.engName = engName; }
	public String getPName() { return PName; }
	public void setPName(String PName) { this.PName = PName; }
}
