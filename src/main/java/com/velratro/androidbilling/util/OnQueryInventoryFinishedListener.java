package com.velratro.androidbilling.util;

/**
 * Listener <br>
 * notifies us of when the store purchases and product detail query operation has completed.
 */
public interface OnQueryInventoryFinishedListener
{
	/**
	 * Result comes first, then the inventory the query produced.
	 */
	void onQueryInventoryFinished( IabResult result, Inventory inventory );
}
