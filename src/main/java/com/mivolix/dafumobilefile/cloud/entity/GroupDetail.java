/*
 * Holds one group's id, name, count and members, with the members nested as a Users object holding
 * an array of Users2. Reaching a member takes getUsers().getUser()[i], and both the Users object
 * and its array are null when never set. count is a String, so nothing here keeps it equal to the
 * array's length.
 */
package com.mivolix.dafumobilefile.cloud.entity;

import java.io.Serializable;

public class GroupDetail implements Serializable {
	private String count;
	private String groupID;
	private String name;
	/**
	 * Both nested classes implement Serializable too; a member type that did not would make
	 * writing a GroupDetail throw NotSerializableException.
	 */
	private Users users;


	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Users getUsers() {
		return users;
	}

	public void setUsers(Users users) {
		this.users = users;
	}

	/** The group's members, as the service nests them: {"user": [...]}. */
	public static class Users implements Serializable {

		private Users2[] user;

		public Users2[] getUser() {
			return user;
		}

		public void setUser(Users2[] user) {
			this.user = user;
		}
	}

	/** One member; type is the rank that a screen sorts by (not sent by the service). */
	public static class Users2 implements Serializable {

		private String userName;
		private String memberName;
		private String memberID;
		private String imgUrl;
		private String post;
		/**
		 * A primitive int, unlike the String fields, so it reads 0 until something sets it.
		 */
		private int type;

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getMemberName() {
			return memberName;
		}

		public void setMemberName(String memberName) {
			this.memberName = memberName;
		}

		public String getMemberID() {
			return memberID;
		}

		public void setMemberID(String memberID) {
			this.memberID = memberID;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		public String getPost() {
			return post;
		}

		public void setPost(String post) {
			this.post = post;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
	}
}
