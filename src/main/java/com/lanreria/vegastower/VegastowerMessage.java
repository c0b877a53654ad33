package com.lanreria.vegastower;

/**
 * One queued message: the Unity method to call and the data to hand it.
 */
public class VegastowerMessage {

	/**
	 * Neither value is checked; null method or data is kept as given.
	 */
	private String method;

	private String data;

	public VegastowerMessage(String method, String data) {
		this.method = method;
		this.data = data;
	}

	public String getMethod() {
		return this.method;
	}

	public String getData() {
		return this.data;
	}
}
