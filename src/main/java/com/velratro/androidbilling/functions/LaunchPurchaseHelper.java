/*
 * Activity that runs one purchase flow for the extension. It reads the SKU, request code and extra
 * data from its intent and starts the flow on the helper handed over through static fields. It
 * passes activity results back to that helper. When the purchase finishes, it reports to the
 * context, clears the static fields and closes itself.
 */
package com.velratro.androidbilling.functions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velratro.androidbilling.AndroidBillingContext;
import com.velratro.androidbilling.util.IabHelper;
import com.velratro.androidbilling.util.IabResult;
import com.velratro.androidbilling.util.OnIabPurchaseFinishedListener;
import com.velratro.androidbilling.util.Purchase;

public class LaunchPurchaseHelper extends Activity 
{
	/**
	 * Set by setHelper before the activity starts and cleared when a purchase finishes, so each
	 * launch needs a new setHelper call.
	 */
	private static AndroidBillingContext globalContext;
	private static IabHelper globalHelper;

	public static void setHelper(IabHelper helper, AndroidBillingContext context) 
	{
		globalHelper = helper;
		globalContext = context;
	}
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		OnIabPurchaseFinishedListener listener = new OnIabPurchaseFinishedListener() 
		{
			public void onIabPurchaseFinished(IabResult result, Purchase info) 
			{
				globalContext.notifyPurchaseFinished(result, info);
				
				// Reporting comes before clearing, because the context is read from the field
				// being cleared.
				globalHelper = null;
				globalContext = null;
				
				finish();
			}
		};
		
		String sku = getIntent().getStringExtra("sku");
		// A missing request code reads as 0.
		int requestCode = getIntent().getIntExtra("requestCode", 0);
		String extraData = getIntent().getStringExtra("extraData");
				
		globalHelper.launchPurchaseFlow(this, sku, requestCode, listener, extraData);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results from the flow that the helper launched come back to this activity and are passed
		// on to the helper.
		globalHelper.handleActivityResult(requestCode, resultCode, data);
	}
}
