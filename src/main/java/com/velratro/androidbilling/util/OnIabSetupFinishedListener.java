package com.velratro.androidbilling.util;

/**
 * Listener that notifies when the billing setup operation completes.
 */
public interface OnIabSetupFinishedListener
{
	/**
	 * Receives only the setup outcome, with no purchase or inventory data.
	 */
	void onIabSetupFinished( IabResult result );
}
