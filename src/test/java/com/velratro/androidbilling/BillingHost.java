package com.velratro.androidbilling;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.android.vending.billing.BillingServiceStandIn;
import com.velratro.androidbilling.functions.LaunchPurchaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * Plays the AIR runtime and Android for the billing extension, as BillingExample and the tests
 * need: an activity, the context from AndroidBilling with ActionScript data whose print method is
 * recorded, and Play's billing service stand-in, which offerBillingService registers.
 */
class BillingHost
{
	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	final BillingServiceStandIn service = new BillingServiceStandIn(activity);
	final FREContext context = new AndroidBilling().createContext(null);
	final List<String> printed = new ArrayList<String>();

	BillingHost() throws Exception
	{
		context.attachActivity(activity);
		FREObject data = FREObject.newObject("Object", null);
		data.setMethod("print", args -> { printed.add(args[0].toString()); return null; });
		context.setActionScriptData(data);
	}

	void offerBillingService()
	{
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = "com.android.vending";
		info.serviceInfo.name = "InAppBillingService";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(bind, info);
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "InAppBillingService"), service);
	}

	/**
	 * Calls the function as ActionScript does, then lets the main thread run what it posted.
	 */
	FREObject call(String name, FREObject... args)
	{
		FREObject result = context.getFunctions().get(name).call(context, args);
		shadowOf(Looper.getMainLooper()).idle();
		return result;
	}

	/**
	 * Starts the activity that the extension asked for and hands it the buy screen's answer.
	 */
	void runPurchaseActivity() throws Exception
	{
		Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
		LaunchPurchaseHelper helper = Robolectric.buildActivity(LaunchPurchaseHelper.class, started).setup().get();
		ShadowActivity.IntentSenderRequest request = shadowOf(helper).getLastIntentSenderRequest();
		if (request != null)
		{
			Intent answer = service.answerBuyScreen();
			int resultCode = answer.getIntExtra("RESPONSE_CODE", 1) == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
			shadowOf(helper).callOnActivityResult(request.requestCode, resultCode, answer);
		}
	}

	static FREArray array(String... values) throws Exception
	{
		FREArray array = FREArray.newArray("String", values.length, true);
		for (int i = 0; i < values.length; i++)
		{
			array.setObjectAt(i, FREObject.newObject(values[i]));
		}
		return array;
	}
}
