/*
 * Describes one photo: a photoId, three image URLs (imgUrl, imgUrlMin, imgUrlMax) and an isupload
 * flag kept as a String rather than a boolean. CompanyConfig keeps a list of these; all fields are
 * null until set.
 */
package chongqing.com.cn.user.entity;

public class ImageDetail {
	private String photoId;
	private String imgUrl;
	private String imgUrlMin;
	private String imgUrlMax;
	private String isupload;

	public String getPhotoId() { return photoId; }
	public void setPhotoId(String photoId) { this.photoId = photoId; }
	public String getImgUrl() { return imgUrl; }
	public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
	public String getImgUrlMin() { return imgUrlMin; }
	public void setImgUrlMin(String imgUrlMin) { this.imgUrlMin = imgUrlMin; }
	public String getImgUrlMax() { return imgUrlMax; }
	public void setImgUrlMax(String imgUrlMax) { this.imgUrlMax = imgUrlMax; }
	public String getIsupload() { return isupload; }
	public void setIsupload(String isupload) { this.isupload = isupload; }
}
