package com.garmenia.luoduoduo.bean.plaza;

/**
 * A plaza user as the joiner, praise and notification lists show him: uid, name, avatar,
 * sex ("男" for male), age and signature.
 */
public class Person extends BaseBean {

	/**
	 * Fixed so a serialized person reads back.
	 */
	private static final long serialVersionUID = 1L;

	private String uid;
	private String name;
	private String avatar;
	/**
	 * Text, not a code: "男" is the value for male, so compare strings.
	 */
	private String sex;
	/**
	 * Age stays a string as sent; parse it before doing arithmetic.
	 */
	private String age;
	private String signature;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
}
