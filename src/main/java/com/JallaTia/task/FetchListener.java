/*
 * Callback for FetchData: result is the response body, or empty on any failure.
 */
package com.JallaTia.task;

/**
 * Receives the body that FetchData read, on the main thread.
 */
public interface FetchListener {
	void fetchFinish(String result);
}
