package com.velratro.androidbilling.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Registered as isAndroidBillingSupported; it always returns null.
 */
public class IsSupportedFunction implements FREFunction 
{
	
	public FREObject call(FREContext ctx, FREObject[] args) 
	{
		return null;
	}
}
