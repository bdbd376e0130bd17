/*
 * Holds the body text of one message read from the inbox.
 */
package com.JallaTia.driver.utils;

/**
 * One SMS read from the inbox.
 */
public class SMSData {

	private String body;

	public void setBody(String body) {
		this.body = body;
	}
}
