/*
 * Plain holder for a person's listing details: id, name, sex, degree, photo, wanted job, city,
 * salary, work years and a self description. Every field is a String, including salary and
 * work_year, so no number parsing or range check happens here. Each getter returns null until its
 * setter has run.
 */
package chongqing.com.cn.user.entity;

public class PersonEntity {
	private String userId;
	private String userName;
	private String sex;
	private String degree;
	private String userPhoto;
	private String userWantJob;
	private String cityName;
	/**
	 * salary is kept as the text received; callers that compare or sort salaries must parse it
	 * themselves.
	 */
	private String salary;
	private String work_year;
	private String self_desc;

	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public String getSex() { return sex; }
	public void setSex(String sex) { this.sex = sex; }
	public String getDegree() { return degree; }
	public void setDegree(String degree) { this.degree = degree; }
	public String getUserPhoto() { return userPhoto; }
	public void setUserPhoto(String userPhoto) { this.userPhoto = userPhoto; }
	public String getUserWantJob() { return userWantJob; }
	public void setUserWantJob(String userWantJob) { this.userWantJob = userWantJob; }
	public String getCityName() { return cityName; }
	public void setCityName(String cityName) { this.cityName = cityName; }
	public String getSalary() { return salary; }
	public void setSalary(String salary) { this.salary = salary; }
	public String getWork_year() { return work_year; }
	public void setWork_year(String work_year) { this.work_year = work_year; }
	public String getSelf_desc() { return self_desc; }
	public void setSelf_desc(String self_desc) { this.self_desc = self_desc; }
}
