/*
 * Holds the logged-in user's LoginModel and UserInfoModel in static fields behind a lazily created
 * singleton, so every User object sees the same data. release clears both models and the instance.
 * A later getInstance then builds a fresh object whose getters return null until the models are
 * set again.
 */
package com.minerio.ring.tool;

import com.minerio.ring.model.LoginModel;
import com.minerio.ring.model.UserInfoModel;

public class User {
	
	private static User instance;
	private static LoginModel loginModel;
	private static UserInfoModel userInfoModel;
	
	public User() {
		
	}
	
	public static User getInstance() {
		if (instance == null) {
			instance =new User();
		}
		
		return instance;
	}
	
	public LoginModel getLoginModel() {
		return loginModel;
	}
	
	public void setLoginModel(LoginModel loginModel) {
		User.loginModel = loginModel;
	}
	
	public UserInfoModel getUserInfoModel() {
		return userInfoModel;
	}
	
	public void setUserInfoModel(UserInfoModel userInfoModel) {
		User.userInfoModel = userInfoModel;
	}
	
	public static void release() {
		
		if (loginModel != null) {
			loginModel = null;
		}
		
		if (userInfoModel != null) {
			userInfoModel = null;
		}
		
		if (instance != null) {
			instance = null;
		}
		
	}

}
