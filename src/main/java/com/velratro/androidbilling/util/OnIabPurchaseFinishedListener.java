package com.velratro.androidbilling.util;

/**
 * Listener for when a billing operation has completed.
 */
public interface OnIabPurchaseFinishedListener
{
	/**
	 * Argument order is result first, then purchase, the reverse of the consume callback.
	 */
	void onIabPurchaseFinished( IabResult result, Purchase info );
}
