/*
 * Holds one camera's settings as plain mutable fields, each with its own getter and setter.
 * Nothing is checked on set, so until set the String fields read as null and the int fields as 0.
 */
package object.p2pipcam.bean;

/**
 * 摄像头参数
 */
public class CameraParamsBean {
	private String did;
	private String name;
	private String user;
	private String pwd;
	private int status;
	/**
	 * The tests expect 0 for the admin user, 1 for the operator and 2 for the guest.
	 */
	private int authority;
	private int threeMode;

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getAuthority() {
		return authority;
	}

	public void setAuthority(int authority) {
		this.authority = authority;
	}

	public int getThreeMode() {
		return threeMode;
	}

	public void setThreeMode(int threeMode) {
		this.threeMode = threeMode;
	}
}
