/*
 * Collects the base parameters that NetTools adds to action calls into a map, then decrypts the
 * sign as the server would and compares it with the time and device sent alongside it.
 */
package com.garmenia.luoduoduo.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garmenia.fundation.utils.RequestParameter;
import com.garmenia.luoduoduo.AppTestCase;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/** The device, time and sign that go with every action call. */
public class NetToolsTest extends AppTestCase {

	@Test
	public void baseParametersAreSignedWithTheTimeAndTheDevice() throws Exception {
		Map<String, String> sent = base();
		String device = sent.get("device");
		long time = Long.parseLong(sent.get("time"));
		assertTrue(device.length() > 0);
		// The time is in seconds, and the two-second margin absorbs the delay between building the
		// parameters and this check.
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - time) <= 2);
		// What the server recovers from the sign with the shared key.
		byte[] key = "YOUR_KEY".getBytes(StandardCharsets.UTF_8);
		// DES in CBC mode with PKCS5 padding, with the key's first 8 bytes used as the IV; the
		// plaintext must be exactly "<time>,<device>".
		Cipher des = Cipher.getInstance("DES/CBC/PKCS5Padding");
		des.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
				new IvParameterSpec(key, 0, 8));
		assertEquals(time + "," + device,
				new String(des.doFinal(Base64.getDecoder().decode(sent.get("sign"))), StandardCharsets.UTF_8));
		// A second call must give the same device, so the id stays stable across calls.
		assertEquals(device, base().get("device"));
	}

	/**
	 * Flattens the parameter list into a name-to-value map; a repeated name would keep its last
	 * value.
	 */
	private static Map<String, String> base() {
		Map<String, String> sent = new HashMap<String, String>();
		for (RequestParameter parameter : NetTools.getRequestBaseParams(context())) {
			sent.put(parameter.getName(), parameter.getValue());
		}
		return sent;
	}
}
