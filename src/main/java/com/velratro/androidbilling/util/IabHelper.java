/*
 * Wraps Google Play's in-app billing service for an activity: it checks that the billing service
 * exists, binds it, lists owned purchases and item details, runs the buy screen and consumes
 * purchases. startSetup must come first. It fills the service field when the connection arrives,
 * and every later call answers "Billing is not set up" (code 3) while that field is null. A
 * purchase takes two steps: launchPurchaseFlow stores a request code and listener, and
 * handleActivityResult, fed from the activity's onActivityResult, matches them and reports back.
 * Each purchase read from the service, whether listed or just bought, is checked against the
 * signature before any listener sees it.
 */
package com.velratro.androidbilling.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Speaks to Google Play's in-app billing service, API version 3, for items of type "inapp". Each
 * purchase's JSON must verify against its signature with the public key the helper was given.
 */
public class IabHelper
{
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	/**
	 * The helper's own codes, for failures the billing service does not report.
	 */
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_UNKNOWN_ERROR = -1008;

	/**
	 * Passed as the first argument of every service call, so all requests and support checks use
	 * the same API level.
	 */
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	/**
	 * Indexed by the billing service's response codes 0 to 8.
	 */
	private static final String[] RESPONSE_MESSAGES = { "OK", "User cancelled", "Service unavailable", "Billing unavailable", "Item unavailable", "Developer error", "Error", "Item already owned", "Item not owned" };

	private final Activity activity;
	private final String base64PublicKey;
	/**
	 * Bound to the main looper, so the async methods run their work later on the main thread, not
	 * on a background thread.
	 */
	private final Handler mainHandler = new Handler( Looper.getMainLooper() );
	/**
	 * Null before the connection arrives and after a disconnect; every method that talks to the
	 * service checks it first.
	 */
	private IInAppBillingService service;
	/**
	 * Only one purchase flow is tracked at a time: a later launch replaces the stored request code
	 * and listener.
	 */
	private int purchaseRequestCode;
	private OnIabPurchaseFinishedListener purchaseListener;

	public IabHelper( Activity activity, String base64PublicKey )
	{
		this.activity = activity;
		this.base64PublicKey = base64PublicKey;
	}

	public Activity getActivity()
	{
		return activity;
	}

	/**
	 * The availability check and the bind both use this intent, so they always agree on which
	 * service is meant.
	 */
	private static Intent serviceIntent()
	{
		return new Intent( "com.android.vending.billing.InAppBillingService.BIND" ).setPackage( "com.android.vending" );
	}

	/**
	 * Whether the device offers the billing service, that is, whether its bind intent resolves.
	 */
	public static boolean isBillingAvailable( Context context )
	{
		return !context.getPackageManager().queryIntentServices( serviceIntent(), 0 ).isEmpty();
	}

	/**
	 * Binds the billing service and asks whether it supports in-app items; the listener hears the
	 * answer once the service is connected, or at once when the device has no billing service.
	 */
	public void startSetup( final OnIabSetupFinishedListener listener )
	{
		// When billing is missing, the listener is called synchronously, before startSetup
		// returns.
		if ( !isBillingAvailable( activity ) )
		{
			listener.onIabSetupFinished( result( BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Setup" ) );
			return;
		}
		activity.bindService( serviceIntent(), new ServiceConnection()
		{
			public void onServiceConnected( ComponentName name, IBinder binder )
			{
				// Set before the listener runs, so a listener that queries or buys at once finds
				// the helper ready.
				service = IInAppBillingService.Stub.asInterface( binder );
				try
				{
					// isBillingSupported returns a response code, which result turns into "Setup:
					// OK" or, for example, "Setup: Billing unavailable".
					listener.onIabSetupFinished( result( service.isBillingSupported( API_VERSION, activity.getPackageName(), ITEM_TYPE_INAPP ), "Setup" ) );
				}
				catch ( RemoteException e )
				{
					listener.onIabSetupFinished( new IabResult( IABHELPER_REMOTE_EXCEPTION, "Setup: " + e ) );
				}
			}

			public void onServiceDisconnected( ComponentName name )
			{
				// Later calls then fail with notSetUp until another connection arrives.
				service = null;
			}
		}, Context.BIND_AUTO_CREATE );
	}

	/**
	 * The listener always gets the inventory, even on failure; it then holds whatever was added
	 * before the step that failed.
	 */
	public void queryInventoryAsync( final boolean querySkuDetails, final List<String> skus, final OnQueryInventoryFinishedListener listener )
	{
		mainHandler.post( new Runnable()
		{
			public void run()
			{
				Inventory inventory = new Inventory();
				listener.onQueryInventoryFinished( queryInventory( inventory, querySkuDetails, skus ), inventory );
			}
		} );
	}

	/**
	 * Fills the inventory with the purchases owned and, when asked, the details of the SKUs.
	 */
	private IabResult queryInventory( Inventory inventory, boolean querySkuDetails, List<String> skus )
	{
		if ( service == null )
		{
			return notSetUp();
		}
		try
		{
			// The last argument is null and only this one reply is read, so the list holds only
			// what this single call returns.
			Bundle owned = service.getPurchases( API_VERSION, activity.getPackageName(), ITEM_TYPE_INAPP, null );
			int response = owned.getInt( RESPONSE_CODE );
			if ( response != BILLING_RESPONSE_RESULT_OK )
			{
				return result( response, "Querying purchases" );
			}
			ArrayList<String> data = owned.getStringArrayList( "INAPP_PURCHASE_DATA_LIST" );
			ArrayList<String> signatures = owned.getStringArrayList( "INAPP_DATA_SIGNATURE_LIST" );
			// The two lists pair by index: purchase i is built from data.get(i) and checked
			// against signatures.get(i).
			for ( int i = 0; i < data.size(); i++ )
			{
				Purchase purchase = new Purchase( data.get( i ), signatures.get( i ) );
				// Stops at the first purchase that fails the check. Purchases verified before it
				// stay in the inventory, but the result is -1003.
				if ( !verified( purchase ) )
				{
					return verificationFailed( purchase );
				}
				inventory.addPurchase( purchase );
			}
			if ( querySkuDetails )
			{
				Bundle query = new Bundle();
				// Copied into an ArrayList because putStringArrayList takes that type.
				query.putStringArrayList( "ITEM_ID_LIST", new ArrayList<String>( skus ) );
				Bundle details = service.getSkuDetails( API_VERSION, activity.getPackageName(), ITEM_TYPE_INAPP, query );
				response = details.getInt( RESPONSE_CODE );
				if ( response != BILLING_RESPONSE_RESULT_OK )
				{
					return result( response, "Querying SKU details" );
				}
				// SKUs the service does not know are simply absent. Asking for gold and unknown
				// yields one details entry.
				for ( String json : details.getStringArrayList( "DETAILS_LIST" ) )
				{
					inventory.addSkuDetails( new SkuDetails( json ) );
				}
			}
			return result( BILLING_RESPONSE_RESULT_OK, "Inventory refresh" );
		}
		catch ( RemoteException e )
		{
			return new IabResult( IABHELPER_REMOTE_EXCEPTION, "Inventory refresh: " + e );
		}
		catch ( JSONException e )
		{
			// Raised when a purchase's or item's JSON does not parse.
			return new IabResult( IABHELPER_BAD_RESPONSE, "Inventory refresh: " + e );
		}
	}

	/**
	 * Asks the service for the buy screen and starts it from the given activity, whose
	 * onActivityResult must hand its answer to handleActivityResult.
	 */
	public void launchPurchaseFlow( Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData )
	{
		if ( service == null )
		{
			listener.onIabPurchaseFinished( notSetUp(), null );
			return;
		}
		try
		{
			// extraData goes along with the purchase and comes back as its developerPayload.
			Bundle buy = service.getBuyIntent( API_VERSION, activity.getPackageName(), sku, ITEM_TYPE_INAPP, extraData );
			int response = buy.getInt( RESPONSE_CODE );
			if ( response != BILLING_RESPONSE_RESULT_OK )
			{
				listener.onIabPurchaseFinished( result( response, "Purchase of " + sku ), null );
				return;
			}
			PendingIntent buyIntent = buy.getParcelable( "BUY_INTENT" );
			// Stored before the buy screen starts, so the result that comes back can be matched. A
			// RemoteException above leaves them untouched.
			purchaseRequestCode = requestCode;
			purchaseListener = listener;
			// An empty fill-in intent and zero flags, so the pending intent is sent as the service
			// built it.
			act.startIntentSenderForResult( buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0 );
		}
		catch ( RemoteException e )
		{
			listener.onIabPurchaseFinished( new IabResult( IABHELPER_REMOTE_EXCEPTION, "Purchase of " + sku + ": " + e ), null );
		}
		catch ( IntentSender.SendIntentException e )
		{
			// Cleared so a later activity result is not taken for this failed flow.
			purchaseListener = null;
			listener.onIabPurchaseFinished( new IabResult( IABHELPER_SEND_INTENT_FAILED, "Purchase of " + sku + ": " + e ), null );
		}
	}

	/**
	 * Ends the purchase flow that asked with this request code; returns false for any other.
	 */
	public boolean handleActivityResult( int requestCode, int resultCode, Intent data )
	{
		// Read into a local and cleared before any listener call, so a listener that starts
		// another flow keeps its new registration.
		OnIabPurchaseFinishedListener listener = purchaseListener;
		if ( requestCode != purchaseRequestCode || listener == null )
		{
			return false;
		}
		purchaseListener = null;
		// No data counts as a cancel. A missing response code in the data counts as OK, so
		// resultCode decides the outcome.
		int response = data == null ? BILLING_RESPONSE_RESULT_USER_CANCELED : data.getIntExtra( RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK );
		if ( resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK )
		{
			// A non-OK resultCode with response 0 is reported as code 1. For example,
			// RESULT_CANCELED with code 0 gives "Purchase: User cancelled", while code 4 gives
			// "Purchase: Item unavailable".
			listener.onIabPurchaseFinished( result( response == BILLING_RESPONSE_RESULT_OK ? BILLING_RESPONSE_RESULT_USER_CANCELED : response, "Purchase" ), null );
			return true;
		}
		try
		{
			// data is non-null here, because a null data has already returned through the cancel
			// branch.
			Purchase purchase = new Purchase( data.getStringExtra( "INAPP_PURCHASE_DATA" ), data.getStringExtra( "INAPP_DATA_SIGNATURE" ) );
			if ( verified( purchase ) )
			{
				listener.onIabPurchaseFinished( result( BILLING_RESPONSE_RESULT_OK, "Purchase of " + purchase.getSku() ), purchase );
			}
			else
			{
				listener.onIabPurchaseFinished( verificationFailed( purchase ), null );
			}
		}
		catch ( JSONException e )
		{
			listener.onIabPurchaseFinished( new IabResult( IABHELPER_BAD_RESPONSE, "Purchase: " + e ), null );
		}
		return true;
	}

	/**
	 * Posted to the main thread. The listener receives the same purchase it was given along with
	 * the outcome.
	 */
	public void consumeAsync( final Purchase purchase, final OnConsumeFinishedListener listener )
	{
		mainHandler.post( new Runnable()
		{
			public void run()
			{
				listener.onConsumeFinished( purchase, consume( purchase ) );
			}
		} );
	}

	private IabResult consume( Purchase purchase )
	{
		if ( service == null )
		{
			return notSetUp();
		}
		try
		{
			// The purchase token names the purchase to the service, and its response code becomes,
			// for example, "Consuming gem: OK".
			return result( service.consumePurchase( API_VERSION, activity.getPackageName(), purchase.getToken() ), "Consuming " + purchase.getSku() );
		}
		catch ( RemoteException e )
		{
			return new IabResult( IABHELPER_REMOTE_EXCEPTION, "Consuming " + purchase.getSku() + ": " + e );
		}
	}

	/**
	 * SHA1withRSA over the purchase's JSON, key and signature in base64.
	 */
	private boolean verified( Purchase purchase )
	{
		try
		{
			Signature verifier = Signature.getInstance( "SHA1withRSA" );
			// The key is decoded and rebuilt on every check, from base64 to X.509 bytes to an RSA
			// public key.
			verifier.initVerify( KeyFactory.getInstance( "RSA" ).generatePublic( new X509EncodedKeySpec( Base64.decode( base64PublicKey, Base64.DEFAULT ) ) ) );
			// The signature covers the exact text the service sent, so the original string is
			// used, encoded as UTF-8.
			verifier.update( purchase.getOriginalJson().getBytes( StandardCharsets.UTF_8 ) );
			return verifier.verify( Base64.decode( purchase.getSignature(), Base64.DEFAULT ) );
		}
		catch ( Exception e )
		{
			// A missing or malformed key or signature verifies nothing.
			return false;
		}
	}

	private static IabResult verificationFailed( Purchase purchase )
	{
		return new IabResult( IABHELPER_VERIFICATION_FAILED, "Signature verification failed for " + purchase.getSku() );
	}

	private static IabResult notSetUp()
	{
		return result( BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing is not set up" );
	}

	/**
	 * A result for one of the billing service's response codes, its meaning after the operation.
	 */
	private static IabResult result( int response, String operation )
	{
		// Codes outside 0 to 8 fall back to their number. result(9, "Setup") gives "Setup:
		// Response 9", and the helper's -1003 gives "Response -1003".
		String meaning = response >= 0 && response < RESPONSE_MESSAGES.length ? RESPONSE_MESSAGES[response] : "Response " + response;
		return new IabResult( response, operation + ": " + meaning );
	}
}
