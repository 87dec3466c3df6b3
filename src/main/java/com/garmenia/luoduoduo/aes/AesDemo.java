/*
 * Activity that declares a key string, a sample text, byte-array fields for encrypted and
 * decrypted results, two text views and two buttons; onCreate only calls the superclass and
 * onClick reads the clicked view's id without using it.
 */
package com.garmenia.luoduoduo.aes;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AesDemo extends Activity implements View.OnClickListener {
	private static final String TAG = "AesDemo";

	// master key to encryption.
	String masterPassword = "0123456789012345";

	// the original text for encryption.
	String originalText = "aljkgg";

	// 加密后的密文
	byte[] tt;

	// 解密后的原文
	byte[] ff;

	private TextView mInput;
	private TextView mOutput;
	private Button mJiaBtn;
	private Button mJieBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}


	@Override
	public void onClick(View v) {
		v.getId();
	}
}
