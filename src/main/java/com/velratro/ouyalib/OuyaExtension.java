/*
 * Native-extension entry point whose createContext ignores the context type and returns a new
 * OuyaExtensionContext on each call.
 */
package com.velratro.ouyalib;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class OuyaExtension implements FREExtension
{
	@Override
	public FREContext createContext(String contextType)
	{
		return new OuyaExtensionContext();
	}

	@Override
	public void dispose()
	{		
		
	}

	@Override
	public void initialize()
	{		
		
	}

}
