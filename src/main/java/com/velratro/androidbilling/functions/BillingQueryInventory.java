/*
 * Starts an asynchronous inventory query for a list of product IDs. When the query ends, it stores
 * the result on the context and dispatches a status event. The event carries only "done", so the
 * data itself is fetched afterwards with the inventory getter.
 */
package com.velratro.androidbilling.functions;

import android.util.Log;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.velratro.androidbilling.AndroidBillingContext;
import com.velratro.androidbilling.util.IabHelper;
import com.velratro.androidbilling.util.IabResult;
import com.velratro.androidbilling.util.Inventory;
import com.velratro.androidbilling.util.OnQueryInventoryFinishedListener;

import java.util.ArrayList;
import java.util.List;

public class BillingQueryInventory implements FREFunction 
{
	AndroidBillingContext context;
	
	public BillingQueryInventory(AndroidBillingContext context) 
	{ 
		this.context = context; 
	}

	public FREObject call(final FREContext ctx, FREObject[] args) 
	{
		OnQueryInventoryFinishedListener listener = new OnQueryInventoryFinishedListener() 
		{
			public void onQueryInventoryFinished(IabResult result, Inventory inv) 
			{
				// The result is stored before the event is sent, so a getter call made in response
				// to the event sees the new inventory.
				BillingQueryInventory.this.context.setInventory(result, inv);
				ctx.dispatchStatusEventAsync("onBillingQueryInventoryStatus", "done");
			}
		};
		
		try 
		{
			// The first argument must be an ActionScript array of strings; for example, ["a", "b"]
			// becomes the list [a, b]. Anything else ends in the catch below.
			FREArray products = (FREArray) args[0];
			List<String> productList = new ArrayList<String>();
			for (long i = 0L; i < products.getLength(); i++) 
			{
				String product = products.getObjectAt(i).getAsString();
				productList.add(product);
			}
			
			this.context.getHelper().queryInventoryAsync(true, productList, listener);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			// A query that cannot start is stored as a failed one, so "done" still follows.
			listener.onQueryInventoryFinished(new IabResult(IabHelper.IABHELPER_UNKNOWN_ERROR, "Inventory refresh: " + e), new Inventory());
			Log.e("ANE", e.getMessage());
		}
		
		return null;
	}
}
