/*
 * Mutable holder for two location-update thresholds: a minimum interval in milliseconds,
 * defaulting to 10000, and a minimum distance, defaulting to 0.
 */
package com.meldelix.basic.beans;

public class BasicLocationOptions {
	/** 更新位置的最小时间(毫秒) */
	private long miniTime = 10000;
	/** 更新位置的最小距离(米) */
	private long miniDistance = 0;

	public long getMiniTime() {
		return miniTime;
	}

	public void setMiniTime(long miniTime) {
		this.miniTime = miniTime;
	}

	public long getMiniDistance() {
		return miniDistance;
	}

	public void setMiniDistance(long miniDistance) {
		this.miniDistance = miniDistance;
	}

}
