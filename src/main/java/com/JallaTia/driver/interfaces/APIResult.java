/*
 * Single callback that request helpers call with a success flag and the reply or error text.
 */
package com.JallaTia.driver.interfaces;

/**
 * Callback of the request helpers: the reply body, or an error text with isSuccess false.
 */
public interface APIResult {
	void getResult(boolean isSuccess, String result);
}
