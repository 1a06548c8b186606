package tms.tw.governmentcase.taipeitranwell_eng.pocket;

/**
 * A place saved to the pocket: its title, address, the saved image's name and extension (under
 * files/data/poiImgDir), and its introduction, opening hours and traffic texts.
 */
public class AttractionsVo {

	/**
	 * There are no setters, so an instance is fixed once it is built.
	 */
	private String stitle;
	private String address;
	private String imgName;
	/**
	 * The name is joined to imgName with no separator, so this carries its own leading dot. For
	 * example, "abc" and ".jpg" give abc.jpg.
	 */
	private String fileType;
	private String introduction;
	private String hours;
	private String traffic;

	public AttractionsVo(String stitle, String address, String imgName, String fileType,
			String introduction, String hours, String traffic) {
		this.stitle = stitle;
		this.address = address;
		this.imgName = imgName;
		this.fileType = fileType;
		this.introduction = introduction;
		this.hours = hours;
		this.traffic = traffic;
	}

	public String getStitle() {
		return stitle;
	}

	public String getAddress() {
		return address;
	}

	public String getImgName() {
		return imgName;
	}

	public String getFileType() {
		return fileType;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getHours() {
		return hours;
	}

	public String getTraffic() {
		return traffic;
	}
}
