/*
 * Entry point of the native extension: every context it creates is a new AndroidBillingContext,
 * and its initialize and dispose hooks do nothing.
 */
package com.velratro.androidbilling;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class AndroidBilling implements FREExtension 
{	
 	@Override
 	public FREContext createContext(String contextType) 
 	{
 		return new AndroidBillingContext();
 	}
 
 	@Override
 	public void initialize() 
 	{
 		
 	}
 	
 	@Override
 	public void dispose() 
 	{
 		
 	}
}
