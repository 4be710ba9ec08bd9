// Stand-in for AIR's sample licensing extension, which asks Google Play's licence server whether
// this copy is licensed. That server can't be had: its stand-in here always refuses.
package com.adobe.air.sampleextensions.android.licensing;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class AndroidLicensing implements FREFunction
{
	/**
	 * Reports the licence server's answer to ActionScript as the status event "licenseStatus".
	 */
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		context.dispatchStatusEventAsync("licenseStatus", "notLicensed");
		return null;
	}
}
