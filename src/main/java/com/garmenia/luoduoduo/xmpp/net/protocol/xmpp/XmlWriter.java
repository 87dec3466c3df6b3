/*
 * Wraps a socket output stream in a UTF-8 writer. Each write is flushed at once and logged, and
 * both methods lock the instance so concurrent writes don't interleave.
 */
package com.garmenia.luoduoduo.xmpp.net.protocol.xmpp;

import com.garmenia.luoduoduo.xmpp.utils.log.Mylog;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class XmlWriter {
	
	private final String TAG="XmlWriter";
	private OutputStreamWriter writer;

	public XmlWriter(final OutputStream socketOutputStream)
			throws UnsupportedEncodingException {
		writer = new OutputStreamWriter(socketOutputStream, "UTF-8");
	}

	public synchronized void close() {
		try {
			// Any IOException on close is swallowed, so callers get no failure signal.
			writer.close();
		} catch (IOException ignore) {
		}
	}

	public synchronized void write(final String string) throws IOException {
		writer.write(string);
		writer.flush();
		Mylog.d("SEND: "+string);
	}
}
