/*
 * Asks the facade for receipts and reports the outcome through status events, not the return
 * value, which is always null. A response with key and iv fields is decrypted with the context's
 * public key; any other response is parsed as plain JSON. The receipts are then ordered newest
 * first and flattened into a comma-separated list of product identifiers sent with
 * RECEIPT_SUCCESS. Parse errors, store failures and cancellation each raise RECEIPT_FAILURE.
 */
package com.velratro.ouyalib.functions;

import android.os.Bundle;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.velratro.ouyalib.OuyaExtensionContext;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

import tv.ouya.console.api.OuyaEncryptionHelper;
import tv.ouya.console.api.OuyaResponseListener;
import tv.ouya.console.api.Receipt;

public class OuyaRequestReceipts implements FREFunction
{
	private OuyaExtensionContext context;
	
	public OuyaRequestReceipts(OuyaExtensionContext context)
	{
		this.context = context;
	}
	
	@Override
	public FREObject call(FREContext ctx, FREObject[] args)
	{	
		try
		{
			OuyaExtensionContext.getOuyaFacade().requestReceipts(new OuyaResponseListener<String>()
			{			
	            @Override
	            public void onSuccess( final String receiptResponse )
	            {
	            	OuyaEncryptionHelper helper = new OuyaEncryptionHelper();
	
	            	try
	            	{
		                JSONObject response = new JSONObject( receiptResponse );

		                List<Receipt> receipts = null;
		                // Both fields present marks an encrypted payload, and decrypting it uses
		                // getPublicKey, which is null if the key failed to load.
		                if ( response.has( "key" ) && response.has( "iv" ) )
		                {
		                    receipts = helper.decryptReceiptResponse( response, context.getPublicKey() );
		                }
		                else
		                {
		                    receipts = helper.parseJSONReceiptResponse( receiptResponse );
		                }
		                
		                //first row is newest
		                Collections.sort(receipts, new Comparator<Receipt>()
		    			{
		                    @Override
		                    public int compare(Receipt lhs, Receipt rhs)
		                    {
		                        // Comparing rhs to lhs reverses the natural date order, giving
		                        // descending purchase dates.
		                        return rhs.getPurchaseDate().compareTo(lhs.getPurchaseDate());
		                    }
		    			});
		                
		                String receiptString = "";
		                for(Receipt receipt : receipts)
		                {
		                	// Adds a comma before every identifier but the first, so ids a, b, c
		                	// become "a,b,c"; with no receipts the string stays empty.
		                	if(receiptString != "")
		                	{
		                		receiptString += ",";
		                	}
		                	
		                	receiptString += receipt.getIdentifier();
		                }
		                    
		                context.print("Successfully retrieved "+receipts.size()+" receipts: " + receiptString);
		                context.dispatchStatusEventAsync("RECEIPT_SUCCESS", receiptString);		                		               
		            }
	            	catch(Throwable t)
		            {
	            		context.onException(t);
	            		// The localized message can be null for exceptions created without one.
	            		context.dispatchStatusEventAsync("RECEIPT_FAILURE", t.getLocalizedMessage());	            		
		            }
	            }
	
	            @Override
	            public void onFailure(int errorCode, String errorMessage, Bundle optionalData)
	            {
	            	context.print("Receipt failed, error code="+errorCode+", message: "+errorMessage);	                
	            	context.dispatchStatusEventAsync("RECEIPT_FAILURE", errorMessage);	            	
	            }
	
				@Override
				public void onCancel() {
					// Cancel sends RECEIPT_FAILURE with the text Cancelled and prints nothing.
					context.dispatchStatusEventAsync("RECEIPT_FAILURE", "Cancelled");				
				}
	        });
		}
		catch(Throwable t)
		{
			context.onExceptionNow(t);
		}
		
		return null;
	}
}
