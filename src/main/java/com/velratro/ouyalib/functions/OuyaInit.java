/*
 * ActionScript-callable init that takes a developer id from args[0], stores the facade singleton
 * in the extension context, then initializes it against the context's activity.
 */
package com.velratro.ouyalib.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.velratro.ouyalib.OuyaExtensionContext;

import tv.ouya.console.api.OuyaFacade;

public class OuyaInit implements FREFunction
{
	OuyaExtensionContext context;
	
	public OuyaInit(OuyaExtensionContext context)
	{
		this.context = context;
	}
	
	@Override
	public FREObject call(FREContext ctx, FREObject[] args)
	{
		try
		{
			String devId = args[0].getAsString();
			OuyaFacade ouya = OuyaFacade.getInstance();
			// The facade is stored before init runs, and setOuyaFacade prints through the live
			// context instance.
			OuyaExtensionContext.setOuyaFacade(ouya);
			
			context.print("Initing Ouya context with developer id=\"" + devId + "\"");
			
			ouya.init(context.getActivity(), devId);
		}
		catch(Throwable t)
		{
			// Errors go to the device log and to ActionScript's print, and ActionScript receives
			// null either way.
			t.printStackTrace();
			context.onExceptionNow(t);
		}
		
		return null;
	}

}
