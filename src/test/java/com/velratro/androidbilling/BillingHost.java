/*
 * Adds Android's side to AirHost for the billing extension. It creates a BillingServiceStandIn
 * selling gem and gold. offerBillingService makes the package manager resolve the billing bind
 * intent and routes bindService to that object. runPurchaseActivity plays the activity the
 * extension starts, answering its buy screen from the same object.
 */
package com.velratro.androidbilling;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.android.vending.billing.BillingServiceStandIn;
import com.velratro.AirHost;
import com.velratro.androidbilling.functions.LaunchPurchaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * Plays the AIR runtime and Android for the billing extension, with Play's billing service
 * stand-in selling gem and gold, which offerBillingService registers.
 */
class BillingHost extends AirHost
{
	final BillingServiceStandIn service = new BillingServiceStandIn(activity);

	BillingHost() throws Exception
	{
		super(new AndroidBilling());
		service.addSku("gem", "inapp", "$0.99", "Gem", "One shiny gem");
		service.addSku("gold", "inapp", "$4.99", "Gold", "A bag of gold");
	}

	void offerBillingService()
	{
		// Must match the helper's action and package exactly, or the availability check and bind
		// would not find it.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = "com.android.vending";
		info.serviceInfo.name = "InAppBillingService";
		// Registering the resolve info makes isBillingAvailable return true.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(bind, info);
		// Without this, bindService would not deliver the service's binder to the helper's
		// connection.
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "InAppBillingService"), service);
	}

	/**
	 * Starts the activity that the extension asked for and hands it the buy screen's answer.
	 */
	void runPurchaseActivity() throws Exception
	{
		// Takes the activity intent the extension started for the purchase and builds a
		// LaunchPurchaseHelper from it.
		Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
		LaunchPurchaseHelper helper = Robolectric.buildActivity(LaunchPurchaseHelper.class, started).setup().get();
		ShadowActivity.IntentSenderRequest request = shadowOf(helper).getLastIntentSenderRequest();
		// Null when that activity never started a buy screen, and then there is no answer to hand
		// back.
		if (request != null)
		{
			Intent answer = service.answerBuyScreen();
			// A response code of 0 becomes RESULT_OK; anything else, or a missing code read as 1,
			// becomes RESULT_CANCELED.
			int resultCode = answer.getIntExtra("RESPONSE_CODE", 1) == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
			shadowOf(helper).callOnActivityResult(request.requestCode, resultCode, answer);
		}
	}
}
