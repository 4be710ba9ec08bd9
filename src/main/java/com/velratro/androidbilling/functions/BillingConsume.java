/*
 * Consumes the recorded purchase for the SKU given as the first argument and reports the outcome
 * through the context's consume events; the call itself always returns null.
 */
package com.velratro.androidbilling.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.velratro.androidbilling.AndroidBillingContext;
import com.velratro.androidbilling.util.IabHelper;
import com.velratro.androidbilling.util.IabResult;
import com.velratro.androidbilling.util.OnConsumeFinishedListener;
import com.velratro.androidbilling.util.Purchase;

public class BillingConsume implements FREFunction 
{
	AndroidBillingContext context;
	
	public BillingConsume(AndroidBillingContext context) 
	{ 
		this.context = context; 
	}
	public FREObject call(FREContext ctx, FREObject[] args) 
	{
		try 
		{
			final String sku = args[0].getAsString();
			// Only purchases the context has recorded, from a stored inventory or a finished
			// purchase, can be consumed; an unknown SKU is reported as a failure at once.
			Purchase p = this.context.getPurchase(sku);
			if (p != null) 
			{
				OnConsumeFinishedListener listener = new OnConsumeFinishedListener() 
				{
					public void onConsumeFinished(Purchase purchase, IabResult result) 
					{
						BillingConsume.this.context.onConsumeResult(sku, result);
					}
				};
				this.context.getHelper().consumeAsync(p, listener);
			}
			else 
			{
				this.context.onConsumeResult(sku, null);
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			// Here the result is not null, so the failure event carries this message rather than
			// the text for an SKU that is not owned.
			this.context.onConsumeResult(null, new IabResult(IabHelper.IABHELPER_UNKNOWN_ERROR, "Consuming: " + e));
		}
		
		return null;
	}
}
