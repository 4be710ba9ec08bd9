// Stand-in for Google Play's in-app billing service (version 3), bound in this process: a catalog of
// SKUs that the host registers and the purchases it holds. It answers unpaid: its buy screen ends in
// "user cancelled" unless a test's own call to pay takes the payment for that SKU.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingServiceStandIn extends IInAppBillingService.Stub
{
	private final Context context;
	private final Map<String, JSONObject> catalog = new LinkedHashMap<String, JSONObject>();
	/** Purchases held, by SKU: {JSON, signature, token}. */
	private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
	private final Map<String, PrivateKey> paid = new HashMap<String, PrivateKey>();
	/** {package, SKU, developer payload} of the buy screen last handed out. */
	private String[] buyScreen;

	public BillingServiceStandIn(Context context)
	{
		this.context = context;
	}

	public void addSku(String sku, String type, String price, String title, String description) throws JSONException
	{
		catalog.put(sku, new JSONObject().put("productId", sku).put("type", type).put("price", price).put("title", title).put("description", description));
	}

	/**
	 * A test's own call: the next buy screen for this SKU takes the payment, and the purchase JSON
	 * is signed (SHA1withRSA) with this key.
	 */
	public void pay(String sku, PrivateKey signingKey)
	{
		paid.put(sku, signingKey);
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type)
	{
		// Only "inapp" counts as supported here, so anything else answers 3; Play also answers 0
		// for "subs" on devices that support subscriptions.
		return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
	{
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
		{
			if (sells(sku, type))
			{
				details.add(catalog.get(sku).toString());
			}
		}
		Bundle answer = response(0);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
	{
		if (!sells(sku, type))
		{
			return response(4);
		}
		if (owned.containsKey(sku))
		{
			return response(7);
		}
		buyScreen = new String[] { packageName, sku, developerPayload };
		Bundle answer = response(0);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	/**
	 * The answer of the buy screen last handed out, as its result intent: response 0 with the
	 * signed purchase when a test paid for the SKU, otherwise response 1, user cancelled.
	 */
	public Intent answerBuyScreen() throws GeneralSecurityException, JSONException
	{
		String sku = buyScreen[1];
		PrivateKey key = paid.remove(sku);
		if (key == null)
		{
			return new Intent().putExtra("RESPONSE_CODE", 1);
		}
		String token = UUID.randomUUID().toString();
		String json = new JSONObject().put("orderId", "order-" + token).put("packageName", buyScreen[0]).put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0).put("developerPayload", buyScreen[2]).put("purchaseToken", token).toString();
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(key);
		signer.update(json.getBytes(StandardCharsets.UTF_8));
		String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
		owned.put(sku, new String[] { json, signature, token });
		return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", signature);
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
	{
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (String[] purchase : owned.values())
		{
			data.add(purchase[0]);
			signatures.add(purchase[1]);
		}
		Bundle answer = response(0);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return answer;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
	{
		for (Map.Entry<String, String[]> purchase : owned.entrySet())
		{
			if (purchase.getValue()[2].equals(purchaseToken))
			{
				owned.remove(purchase.getKey());
				return 0;
			}
		}
		return 8;
	}

	private boolean sells(String sku, String type)
	{
		return catalog.containsKey(sku) && catalog.get(sku).optString("type").equals(type);
	}

	private static Bundle response(int code)
	{
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", code);
		return answer;
	}
}
