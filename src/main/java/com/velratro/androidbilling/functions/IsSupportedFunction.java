package com.velratro.androidbilling.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.velratro.androidbilling.util.IabHelper;

/**
 * Registered as isAndroidBillingSupported; it returns a Boolean, true when the device offers the
 * billing service.
 */
public class IsSupportedFunction implements FREFunction 
{
	
	public FREObject call(FREContext ctx, FREObject[] args) 
	{
		try 
		{
			return FREObject.newObject(IabHelper.isBillingAvailable(ctx.getActivity()));
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
	}
}
