/*
 * Puts the facade into test mode and sets the context flag to true, ignoring args.
 */
package com.velratro.ouyalib.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.velratro.ouyalib.OuyaExtensionContext;

public class OuyaSetTestMode implements FREFunction
{
	private OuyaExtensionContext context;
	
	public OuyaSetTestMode(OuyaExtensionContext context)
	{
		this.context = context;
	}
	
	@Override
	public FREObject call(FREContext ctx, FREObject[] args) {		
		// There is no catch here, so this relies on init having stored the facade.
		OuyaExtensionContext.getOuyaFacade().setTestMode();
		this.context.setTestMode(true);
		
		return null;
	}
}
