// Stand-in for the OUYA console SDK, which can't be had here: reads the store's receipt response,
// {"receipts": [{"identifier", "purchaseDate" in ms}]}, plain or encrypted. An encrypted one
// carries "key" (an AES key that the store encrypted with the application's private key), "iv" and
// "blob" (the plain response in AES/CBC), each in base64.
package tv.ouya.console.api;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OuyaEncryptionHelper
{
	public List<Receipt> parseJSONReceiptResponse(String response) throws JSONException
	{
		JSONArray list = new JSONObject(response).getJSONArray("receipts");
		List<Receipt> receipts = new ArrayList<Receipt>();
		for (int i = 0; i < list.length(); i++)
		{
			JSONObject receipt = list.getJSONObject(i);
			receipts.add(new Receipt(receipt.getString("identifier"), new Date(receipt.getLong("purchaseDate"))));
		}
		return receipts;
	}

	public List<Receipt> decryptReceiptResponse(JSONObject response, PublicKey publicKey) throws GeneralSecurityException, JSONException
	{
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.DECRYPT_MODE, publicKey);
		byte[] key = rsa.doFinal(Base64.decode(response.getString("key"), Base64.DEFAULT));
		Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
		aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Base64.decode(response.getString("iv"), Base64.DEFAULT)));
		byte[] plain = aes.doFinal(Base64.decode(response.getString("blob"), Base64.DEFAULT));
		return parseJSONReceiptResponse(new String(plain, StandardCharsets.UTF_8));
	}
}
