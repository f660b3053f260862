/*
 * Plain data holder with public mutable fields for one user's identity, credentials, contact
 * details, login count and dates.
 */
package chongqing.com.cn.user.entity;

/**
 * 
 * 用户实体类
 *
 */
public class UserEntity {
	
	public int id;
	public String userName;
	public String password;
	//用户头像地址
	public String headPic;
	public String email;
	public String mobile;
	public int loginCount;
	public String lastLoginDate;
	public String registerDate;
	public String deviceInfo;

}
