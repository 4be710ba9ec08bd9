/*
 * Creates a new billing helper from the public key in the first argument and starts its setup. The
 * end of setup is reported through a single status event whose payload joins the response code and
 * the message with a colon.
 */
package com.velratro.androidbilling.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.velratro.androidbilling.AndroidBillingContext;
import com.velratro.androidbilling.util.IabHelper;
import com.velratro.androidbilling.util.IabResult;
import com.velratro.androidbilling.util.OnIabSetupFinishedListener;

public class BillingStartSetup implements FREFunction
{
	private AndroidBillingContext context;
	
	public BillingStartSetup(AndroidBillingContext context) 
	{
		this.context = context;
	}
	
	public FREObject call(final FREContext ctx, FREObject[] args) 
	{
		OnIabSetupFinishedListener listener = new OnIabSetupFinishedListener() 
		{
			public void onIabSetupFinished(IabResult result) 
			{
				// Failures are also logged, but success and failure dispatch the same event, so
				// the ActionScript side must read the response part to tell them apart.
				if (result.isFailure()) 
				{
					Log.e("AndroidBilling ANE", result.getMessage());
				}
				// For example, response 3 with message "x" gives "3:x".
				ctx.dispatchStatusEventAsync("onBillingStartSetupFinished", result.getResponse() + ":" + result.getMessage());
			}
		};
		
		try 
		{
			String publicKey = args[0].getAsString();
			// A new helper replaces any earlier one on each call.
			this.context.createHelper(publicKey);
			this.context.getHelper().startSetup(listener);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			// A setup that cannot start still ends in onBillingStartSetupFinished.
			listener.onIabSetupFinished(new IabResult(IabHelper.IABHELPER_UNKNOWN_ERROR, "Setup: " + e));
		}
		
		return null;
	}
}
