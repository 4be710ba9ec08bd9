package com.velratro.androidbilling.util;

import java.util.List;

/**
 * Callback that notifies when a consumption operation finishes.
 */
public interface OnConsumeMultiFinishedListener
{
	/**
	 * Receives the purchases that were consumed and the results for that consumption.
	 */
	void onConsumeMultiFinished( List<Purchase> purchases, List<IabResult> results );
}
