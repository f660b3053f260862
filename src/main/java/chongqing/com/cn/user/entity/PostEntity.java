/*
 * Carries one job position: its ids, name, salary bounds, city, experience, degree, type, duty
 * text, status and reason, plus who published it and sort and grade fields. It implements
 * Serializable, so a whole position can be passed wherever Java serialization is used, and
 * CompanyConfig keeps a list of these. Most values are Strings, even ids and salaries; only
 * bossStatus, allPosts and iGrade are ints.
 */
package chongqing.com.cn.user.entity;

import java.io.Serializable;

public class PostEntity implements Serializable {
	/**
	 * A fixed version id lets serialized data still be read after fields are added or removed:
	 * fields absent from the data read back as null or 0, and extra ones are ignored. Changing a
	 * field's type breaks reading older data.
	 */
	private static final long serialVersionUID = 1L;
	private String posId;
	private String posName;
	/**
	 * Both salary bounds are Strings; nothing here parses them or checks that latestSalary is not
	 * above highestSalary.
	 */
	private String latestSalary;
	private String highestSalary;
	private String cityId;
	private String cityName;
	private String workYear;
	private String workYearId;
	private String degreeId;
	private String degreeName;
	private String postTypeId;
	private String posTypename;
	private String postDuty;
	private String posStatus;
	private String reason;
	private String publisherName;
	private String publisherPhoto;
	private String publisherPost;
	private String userId;
	private String companyName;
	/**
	 * The int fields default to 0 when never set or when absent from serialized data, so 0 cannot
	 * be told apart from a missing value.
	 */
	private int bossStatus;
	private int allPosts;
	private String dateDiffVal;
	private String sortId;
	private String sortName;
	private String superCode;
	private int iGrade;

	public String getPosId() { return posId; }
	public void setPosId(String posId) { this.posId = posId; }
	public String getPosName() { return posName; }
	public void setPosName(String posName) { this.posName = posName; }
	public String getLatestSalary() { return latestSalary; }
	public void setLatestSalary(String latestSalary) { this.latestSalary = latestSalary; }
	public String getHighestSalary() { return highestSalary; }
	public void setHighestSalary(String highestSalary) { this.highestSalary = highestSalary; }
	public String getCityId() { return cityId; }
	public void setCityId(String cityId) { this.cityId = cityId; }
	public String getCityName() { return cityName; }
	public void setCityName(String cityName) { this.cityName = cityName; }
	public String getWorkYear() { return workYear; }
	public void setWorkYear(String workYear) { this.workYear = workYear; }
	public String getWorkYearId() { return workYearId; }
	public void setWorkYearId(String workYearId) { this.workYearId = workYearId; }
	public String getDegreeId() { return degreeId; }
	public void setDegreeId(String degreeId) { this.degreeId = degreeId; }
	public String getDegreeName() { return degreeName; }
	public void setDegreeName(String degreeName) { this.degreeName = degreeName; }
	public String getPostTypeId() { return postTypeId; }
	public void setPostTypeId(String postTypeId) { this.postTypeId = postTypeId; }
	public String getPosTypename() { return posTypename; }
	public void setPosTypename(String posTypename) { this.posTypename = posTypename; }
	public String getPostDuty() { return postDuty; }
	public void setPostDuty(String postDuty) { this.postDuty = postDuty; }
	public String getPosStatus() { return posStatus; }
	public void setPosStatus(String posStatus) { this.posStatus = posStatus; }
	public String getReason() { return reason; }
	public void setReason(String reason) { this.reason = reason; }
	public String getPublisherName() { return publisherName; }
	public void setPublisherName(String publisherName) { this.publisherName = publisherName; }
	public String getPublisherPhoto() { return publisherPhoto; }
	public void setPublisherPhoto(String publisherPhoto) { this.publisherPhoto = publisherPhoto; }
	public String getPublisherPost() { return publisherPost; }
	public void setPublisherPost(String publisherPost) { this.publisherPost = publisherPost; }
	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getCompanyName() { return companyName; }
	public void setCompanyName(String companyName) { this.companyName = companyName; }
	public int getBossStatus() { return bossStatus; }
	public void setBossStatus(int bossStatus) { this.bossStatus = bossStatus; }
	public int getAllPosts() { return allPosts; }
	public void setAllPosts(int allPosts) { this.allPosts = allPosts; }
	public String getDateDiffVal() { return dateDiffVal; }
	public void setDateDiffVal(String dateDiffVal) { this.dateDiffVal = dateDiffVal; }
	public String getSortId() { return sortId; }
	public void setSortId(String sortId) { this.sortId = sortId; }
	public String getSortName() { return sortName; }
	public void setSortName(String sortName) { this.sortName = sortName; }
	public String getSuperCode() { return superCode; }
	public void setSuperCode(String superCode) { this.superCode = superCode; }
	/**
	 * The accessors are named getiGrade and setiGrade, with a lowercase i after get and set; code
	 * that derives property names from accessors sees the property as iGrade.
	 */
	public int getiGrade() { return iGrade; }
	public void setiGrade(int iGrade) { this.iGrade = iGrade; }
}
