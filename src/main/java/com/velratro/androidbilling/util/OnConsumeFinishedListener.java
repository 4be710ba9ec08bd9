package com.velratro.androidbilling.util;

/**
 * Listener <br>
 * that provides a method to run when a product consumption has finished.
 */
public interface OnConsumeFinishedListener
{
	/**
	 * Receives the consumed purchase together with the outcome of that consumption.
	 */
	void onConsumeFinished( Purchase purchase, IabResult result );
}
