/*
 * Callback contract for IQ parsing that also receives the registration result as a string.
 */
package com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.parser.iq;

public interface RegisterIQPackactCallback extends IQPackageCallback {

	public void parseRegisterResult(String result);

}
