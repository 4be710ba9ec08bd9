/*
 * Starts an asynchronous product lookup and returns null at once. ActionScript passes an id and an
 * array of SKU strings. On success the listener parks the result under that id in the context,
 * which raises a PRODUCT_INFO event with the id so ActionScript can then call getProductList with
 * it.
 */
package com.velratro.ouyalib.functions;

import android.os.Bundle;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.velratro.ouyalib.OuyaExtensionContext;

import java.util.ArrayList;

import tv.ouya.console.api.OuyaResponseListener;
import tv.ouya.console.api.Product;
import tv.ouya.console.api.Purchasable;

public class OuyaRequestProductInfo implements FREFunction
{
	OuyaExtensionContext context;
	
	public OuyaRequestProductInfo(OuyaExtensionContext context)
	{
		this.context = context;
	}
	
	@Override
	public FREObject call(FREContext ctx, FREObject[] args) {
		
		try
		{
			// The id only pairs this request with its later result; for id 3 the event code is "3"
			// and getProductList(3) fetches the list.
			final int id = args[0].getAsInt();
			final FREArray array = (FREArray) args[1];			
			final ArrayList<Purchasable> skus = new ArrayList<Purchasable>();
			for(int i=0; i<array.getLength(); i++)
			{
				skus.add(new Purchasable(array.getObjectAt(i).getAsString()));
			}
			
			OuyaResponseListener<ArrayList<Product>> productListListener = new OuyaResponseListener<ArrayList<Product>>(){

                @Override
                public void onSuccess( ArrayList<Product> result ) {
                    context.print("Got product list with id = "+id);
                    
                    context.setProductList(result, id);
                }
                
                @Override
                public void onFailure( int errorCode, String errorMessage, Bundle optionalData ) {                	
                	// Failure and cancel only print, so no PRODUCT_INFO event follows and nothing
                	// is parked for the id.
                	context.print("Failure retrieving product list ("+errorCode+"): "+errorMessage);
                }

				@Override
				public void onCancel() {
					context.print("Retrieving product list cancelled.");					
				}
            };
            
            this.context.print("Requesting product list for "+skus.size()+" items.");
            OuyaExtensionContext.getOuyaFacade().requestProductList( skus, productListListener );
		}
		catch(Throwable t)
		{
			context.onException(t);
		}
		
		return null;
	}
}
