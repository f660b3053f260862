/*
 * One company shown in ZpCompanyListAdapter. companyShortName is displayed, with companyLongName
 * as the fallback when it is empty, and headPhoto is the picture, with userPhoto as the fallback.
 * callingName, hotPosName and userName fill the other row fields, and userId is not read by that
 * adapter. All fields are Strings and null until set.
 */
package chongqing.com.cn.user.entity;

public class ZpCompanyEntity {
	private String userId;
	private String userName;
	private String userPhoto;
	private String headPhoto;
	private String companyShortName;
	private String companyLongName;
	private String callingName;
	private String hotPosName;

	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public String getUserPhoto() { return userPhoto; }
	public void setUserPhoto(String userPhoto) { this.userPhoto = userPhoto; }
	public String getHeadPhoto() { return headPhoto; }
	public void setHeadPhoto(String headPhoto) { this.headPhoto = headPhoto; }
	public String getCompanyShortName() { return companyShortName; }
	public void setCompanyShortName(String companyShortName) { this.companyShortName = companyShortName; }
	public String getCompanyLongName() { return companyLongName; }
	public void setCompanyLongName(String companyLongName) { this.companyLongName = companyLongName; }
	public String getCallingName() { return callingName; }
	public void setCallingName(String callingName) { this.callingName = callingName; }
	public String getHotPosName() { return hotPosName; }
	public void setHotPosName(String hotPosName) { this.hotPosName = hotPosName; }
}
