/*
 * Sums up the user's team as a Serializable bean of eight String properties: count, the four level
 * values, isAgent, agentAddress and type. The count, the level values and the isAgent flag stay
 * text, so a caller parses them before any arithmetic or test. Being Serializable, it can go
 * through Java serialization, as into an Intent extra. Nothing is checked or defaulted, and a
 * property never set reads null.
 */
package com.mivolix.dafumobilefile.person.myteam.entity;

import java.io.Serializable;

public class MyTeamMessage implements Serializable {
	private String agentAddress;
	private String count;
	private String isAgent;
	private String levelOne;
	private String levelOther;
	private String levelThree;
	private String levelTwo;
	private String type;


	public String getAgentAddress() {
		return agentAddress;
	}

	public void setAgentAddress(String agentAddress) {
		this.agentAddress = agentAddress;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getIsAgent() {
		return isAgent;
	}

	public void setIsAgent(String isAgent) {
		this.isAgent = isAgent;
	}

	public String getLevelOne() {
		return levelOne;
	}

	public void setLevelOne(String levelOne) {
		this.levelOne = levelOne;
	}

	public String getLevelOther() {
		return levelOther;
	}

	public void setLevelOther(String levelOther) {
		this.levelOther = levelOther;
	}

	public String getLevelThree() {
		return levelThree;
	}

	public void setLevelThree(String levelThree) {
		this.levelThree = levelThree;
	}

	public String getLevelTwo() {
		return levelTwo;
	}

	public void setLevelTwo(String levelTwo) {
		this.levelTwo = levelTwo;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
