/*
 * Holds the user profile returned by the login action. FullInfoAct builds it with Gson from the
 * response data, then copies its values into Constants and the "login" SharedPreferences. Every
 * field is a String with a plain getter and setter and no validation.
 */
package com.alrizo.yigangnet.login.bean;

import java.io.Serializable;

/**
 * 登录用的响应javabean
 * 
 */
public class LoginRspBean implements Serializable{

	/**
	 * Fixed stream version, so serialized instances stay readable while the field set is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Every field starts as an empty string, so keys missing from the parsed JSON read back as ""
	 * rather than null. Gson runs these initializers because the class has the implicit
	 * no-argument constructor. An explicit JSON null still overwrites a field with null.
	 */
	private String id = "";
	private String loginName = "";
	private String passWord = "";
	private String phone = "";
	private String fullName = "";
	private String address = "";
	private String avatarFile = "";
	private String companyName = "";
	private String commonSteels = "";
	private String coverageSteels = "";
	private String specialNeeds = "";
	private String serviceUsers = "";
	/**
	 * Kept apart from phone: the register request in FullInfoAct sends the fixed-line number under
	 * telephone and the mobile number under phone.
	 */
	private String telephone = "";
	/**
	 * The lower-case name must match the JSON key servicename exactly for Gson to fill it.
	 * FullInfoAct copies it to Constants.SERVICENAME.
	 */
	private String servicename = "";
	/**
	 * Copied to Constants.ROLEID after a successful login.
	 */
	private String role = "";

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAvatarFile() {
		return avatarFile;
	}

	public void setAvatarFile(String avatarFile) {
		this.avatarFile = avatarFile;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCommonSteels() {
		return commonSteels;
	}

	public void setCommonSteels(String commonSteels) {
		this.commonSteels = commonSteels;
	}

	public String getCoverageSteels() {
		return coverageSteels;
	}

	public void setCoverageSteels(String coverageSteels) {
		this.coverageSteels = coverageSteels;
	}

	public String getSpecialNeeds() {
		return specialNeeds;
	}

	public void setSpecialNeeds(String specialNeeds) {
		this.specialNeeds = specialNeeds;
	}

	public String getServiceUsers() {
		return serviceUsers;
	}

	public void setServiceUsers(String serviceUsers) {
		this.serviceUsers = serviceUsers;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	/**
	 * @return the servicename
	 */
	public String getServicename() {
		return servicename;
	}

	/**
	 * @param servicename
	 *            the servicename to set
	 */
	public void setServicename(String servicename) {
		this.servicename = servicename;
	}

	/**
	 * @return the role
	 */
	public String getRole() {
		return role;
	}

	/**
	 * @param role
	 *            the role to set
	 */
	public void setRole(String role) {
		this.role = role;
	}
}
