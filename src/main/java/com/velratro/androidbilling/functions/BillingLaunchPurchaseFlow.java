/*
 * Starts a purchase by launching a separate activity that runs the billing purchase flow. The
 * arguments are the SKU, a request code and extra data, and they are passed on in the intent. The
 * outcome arrives later through the context's purchase events, and this call returns null.
 */
package com.velratro.androidbilling.functions;

import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.velratro.androidbilling.AndroidBillingContext;
import com.velratro.androidbilling.util.IabHelper;
import com.velratro.androidbilling.util.IabResult;

public class BillingLaunchPurchaseFlow implements FREFunction 
{
	AndroidBillingContext context;
	
	public BillingLaunchPurchaseFlow(AndroidBillingContext context) 
	{
		this.context = context; 
	}
	
	public FREObject call(FREContext ctx, FREObject[] args) 
	{
		IabHelper helper = this.context.getHelper();
		// Android creates the launched activity, so the helper and context are handed over through
		// static fields before it starts; this happens on every call.
		LaunchPurchaseHelper.setHelper(helper, this.context);
		try 
		{
			String sku = args[0].getAsString();
			int requestCode = args[1].getAsInt();
			String extraData = args[2].getAsString();
			Intent intent = new Intent(helper.getActivity(), LaunchPurchaseHelper.class);
			intent.putExtra("sku", sku);
			intent.putExtra("requestCode", requestCode);
			intent.putExtra("extraData", extraData);
			// The start goes through the application context rather than an activity, and that
			// requires the new-task flag.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			helper.getActivity().getApplicationContext().startActivity(intent);
		}
		catch (Throwable e) 
		{
			// Errors go to the ActionScript trace rather than being thrown back to the caller, and
			// the flow ends as a failed purchase.
			this.context.trace("Error: " + e.getMessage());
			e.printStackTrace();
			this.context.notifyPurchaseFinished(new IabResult(IabHelper.IABHELPER_UNKNOWN_ERROR, "Purchase: " + e), null);
		}
		
		return null;
	}
}
