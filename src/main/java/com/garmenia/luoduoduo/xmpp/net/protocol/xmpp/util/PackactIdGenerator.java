/*
 * Generates packet ids by appending a running counter to a random string of letters and digits,
 * with one shared instance kept in a static field.
 */
package com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.util;

import java.util.Random;

public class PackactIdGenerator {
	private long msgNum;
	private char numbersAndLetters[] = "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
	private Random random = new Random(System.currentTimeMillis());
	public static PackactIdGenerator mInstance;
	
	public static PackactIdGenerator getPackactIdGenerator(){
		if(mInstance == null){
			mInstance = new PackactIdGenerator();
		}
		
		return mInstance;
	}
	
	/**
	 * For length 4, the first call might give a9Xk0 and the next q2Lm1. For a fixed length, the
	 * counter suffix keeps the ids from one instance distinct even when the random part repeats.
	 */
	public String getPackactId(int length){
		StringBuilder builder = new StringBuilder();
		builder.append(randomString(length));
		builder.append(this.msgNum++);
		return builder.toString();
    }
	
	private String randomString(int length){
		if(length<1){
			return null;
		}else{
			char[] randBuffer = new char[length];
			for(int i = 0;i < randBuffer.length;i++){
				randBuffer[i] = this.numbersAndLetters[this.random.nextInt(71)];
			}
			return new String(randBuffer);
		}

    }
}
