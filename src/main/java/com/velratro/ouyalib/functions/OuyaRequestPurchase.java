/*
 * An ActionScript-callable function that sends one product identifier to the OUYA facade's
 * purchase request. It returns null at once, and the store's answer arrives later as a status
 * event. Success carries the identifier, failure carries the store's message, and cancel carries
 * "Cancelled". Each outcome except cancel is also printed through the extension context.
 */
package com.velratro.ouyalib.functions;

import android.os.Bundle;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.velratro.ouyalib.OuyaExtensionContext;

import tv.ouya.console.api.OuyaResponseListener;
import tv.ouya.console.api.Product;
import tv.ouya.console.api.Purchasable;

/**
 * Asks the store to buy one product and reports the outcome through PURCHASE_SUCCESS or
 * PURCHASE_FAILURE events.
 */
public class OuyaRequestPurchase implements FREFunction
{
	/**
	 * Kept so the listener callbacks, which run after call returns, can still print and dispatch
	 * events.
	 */
	private OuyaExtensionContext context;
	
	public OuyaRequestPurchase(OuyaExtensionContext context)
	{
		this.context = context;
	}
	
	@Override
	public FREObject call(FREContext ctx, FREObject[] args)
	{
		try
		{
			// The only argument is the identifier of the product to buy.
			final String identifier = args[0].getAsString();
			
			context.print("Requesting purchase of " + identifier);
			// The facade is read from a static of the extension context. A fresh Purchasable wraps
			// just the identifier.
			OuyaExtensionContext.getOuyaFacade().requestPurchase(new Purchasable(identifier), new OuyaResponseListener<Product>()
			{
				@Override
				public void onSuccess(Product product)
				{
					context.print("Purchased " + identifier);
					// The event's level is the identifier, so ActionScript learns which product
					// was bought.
					context.dispatchStatusEventAsync("PURCHASE_SUCCESS", identifier);
				}
				
				@Override
				public void onFailure(int errorCode, String errorMessage, Bundle optionalData)
				{
					context.print("Purchase failed, error code=" + errorCode + ", message: " + errorMessage);
					// Only the message reaches ActionScript; the error code appears only in the
					// print, for example "error code=2, message: Unknown product cape".
					context.dispatchStatusEventAsync("PURCHASE_FAILURE", errorMessage);
				}
				
				@Override
				public void onCancel()
				{
					// Cancel reports the fixed message Cancelled and prints nothing, as receipts do.
					context.dispatchStatusEventAsync("PURCHASE_FAILURE", "Cancelled");
				}
			});
		}
		catch(Throwable t)
		{
			// Only errors from starting the request land here.
			context.onExceptionNow(t);
		}
		
		// ActionScript always gets null back, since outcomes come only through the events.
		return null;
	}
}
