/*
 * Holds a chat user's display name and avatar address, which RongUserInfoDao builds from a stored
 * row.
 */
package com.zalrevex.street.rong.user;

/**
 * 聊天用户：昵称、头像地址
 */
public class RongUser {
	private String userName;
	private String headImg;

	public RongUser(String userName, String headImg) {
		this.userName = userName;
		this.headImg = headImg;
	}

	public String getUserName() {
		return userName;
	}

	public String getHeadImg() {
		return headImg;
	}
}
