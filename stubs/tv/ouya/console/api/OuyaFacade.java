// Stand-in for the OUYA console SDK's store, which can't be had here. The host switches the console
// on with the catalog the store sells. The store answers unpaid: a purchase ends in onCancel, as
// when the buyer backs out, unless a test's own call to pay pays for it.
package tv.ouya.console.api;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OuyaFacade
{
	public static final int ERROR_NOT_INITIALISED = 1, ERROR_UNKNOWN_PRODUCT = 2, ERROR_BAD_RESPONSE = 3;

	private static OuyaFacade instance = new OuyaFacade();
	private final Map<String, Product> catalog = new LinkedHashMap<String, Product>();
	private final List<Receipt> receipts = new ArrayList<Receipt>();
	private final Set<String> paid = new HashSet<String>();
	private boolean initialised;
	private PrivateKey receiptKey;

	/**
	 * switchOn replaces this instance, so a facade fetched before it keeps answering from the old
	 * store; in the SDK the instance stays the same.
	 */
	public static OuyaFacade getInstance()
	{
		return instance;
	}

	/**
	 * Host only: the console switched on anew, its store selling these products, nothing bought.
	 */
	public static void switchOn(Product... products)
	{
		instance = new OuyaFacade();
		for (Product product : products)
		{
			instance.catalog.put(product.getIdentifier(), product);
		}
	}

	/**
	 * A test's own call: the next purchase of this product is paid for.
	 */
	public void pay(String identifier)
	{
		paid.add(identifier);
	}

	/**
	 * Host only: the store encrypts its receipt responses, the AES key with this key of the
	 * application's.
	 */
	public void encryptReceiptsWith(PrivateKey applicationKey)
	{
		receiptKey = applicationKey;
	}

	public void init(Context context, String developerId)
	{
		initialised = true;
	}

	public void setTestMode()
	{
		// This store takes no payment in any mode, so there is nothing to switch.
	}

	public void requestProductList(List<Purchasable> purchasables, OuyaResponseListener<ArrayList<Product>> listener)
	{
		if (refused(listener))
		{
			return;
		}
		ArrayList<Product> products = new ArrayList<Product>();
		for (Purchasable purchasable : purchasables)
		{
			if (catalog.containsKey(purchasable.getProductId()))
			{
				products.add(catalog.get(purchasable.getProductId()));
			}
		}
		listener.onSuccess(products);
	}

	/**
	 * The listener is called at once on the calling thread, with no purchase screen, whereas the
	 * SDK answers later, after its own screen.
	 */
	public void requestPurchase(Purchasable purchasable, OuyaResponseListener<Product> listener)
	{
		if (refused(listener))
		{
			return;
		}
		String identifier = purchasable.getProductId();
		if (!catalog.containsKey(identifier))
		{
			listener.onFailure(ERROR_UNKNOWN_PRODUCT, "Unknown product " + identifier, null);
		}
		else if (!paid.remove(identifier))
		{
			listener.onCancel();
		}
		else
		{
			receipts.add(new Receipt(identifier, new Date()));
			listener.onSuccess(catalog.get(identifier));
		}
	}

	public void requestReceipts(OuyaResponseListener<String> listener)
	{
		if (refused(listener))
		{
			return;
		}
		try
		{
			JSONArray list = new JSONArray();
			for (Receipt receipt : receipts)
			{
				list.put(new JSONObject().put("identifier", receipt.getIdentifier()).put("purchaseDate", receipt.getPurchaseDate().getTime()));
			}
			String response = new JSONObject().put("receipts", list).toString();
			listener.onSuccess(receiptKey == null ? response : encrypted(response));
		}
		catch (JSONException | GeneralSecurityException e)
		{
			listener.onFailure(ERROR_BAD_RESPONSE, e.toString(), null);
		}
	}

	private String encrypted(String response) throws GeneralSecurityException, JSONException
	{
		KeyGenerator generator = KeyGenerator.getInstance("AES");
		generator.init(128);
		SecretKey key = generator.generateKey();
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
		aes.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.ENCRYPT_MODE, receiptKey);
		return new JSONObject().put("key", base64(rsa.doFinal(key.getEncoded()))).put("iv", base64(iv)).put("blob", base64(aes.doFinal(response.getBytes(StandardCharsets.UTF_8)))).toString();
	}

	private static String base64(byte[] bytes)
	{
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	private boolean refused(OuyaResponseListener<?> listener)
	{
		if (!initialised)
		{
			listener.onFailure(ERROR_NOT_INITIALISED, "OuyaFacade is not initialised", null);
		}
		return !initialised;
	}
}
