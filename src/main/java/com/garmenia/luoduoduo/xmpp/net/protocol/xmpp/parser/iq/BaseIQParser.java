package com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.parser.iq;

import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppListener;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.IQType;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.parser.BaseParser;
import com.garmenia.luoduoduo.xmpp.utils.log.Mylog;
import com.garmenia.luoduoduo.xmpp.utils.xml.BaseXmlParser;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 基础IQ包解析类, 主要提供基础的Xml解析 ,
 * 如果重写这里的方法, 请注意需要重写的方法
 * @param iq					IQ包对象, 包含 TYPE 和 ID 属性
 * @param stream				解析的 xml 内容
 * @param listener				回调接口
 */
public abstract class BaseIQParser extends BaseParser implements IQPackageCallback {
	private final String TAG = "IQParser";

	protected BaseIqXmlParser mParser;
	protected IQType mIqType = IQType.RESULT;
	protected final String ERROR_CODE_TAG = "error";
	/**
	 * Hides BaseParser.mListener, so code here and in subclasses sets this field, not the
	 * inherited one.
	 */
	protected XmppListener mListener;
	
	/**
	 * 默认不做任何处理, 子类需要重写并调用 startParse() 方法
	 * @param iq 			IQ 对象
	 * @param stream		xml 内容
	 * @param listener 		回调接口
	 */
	@Override
	public void parseIQPackage(IQ iq, String stream, XmppListener listener) throws Exception{
	}


	/**
	 * 开始解析 IQ 包
	 * @param iq 				IQ 对象
	 * @param stream 			需要解析的 xml 内容
	 * @param listener 			回调接口
	 */
	protected void startParse(IQ iq, String stream, IQParseEventHandler.IQXmlParseEventCallback listener){		
		try{
			// The parser's dispatch follows the IQ's own type, so only the matching
			// process*StartTag callback fires for this packet.
			mParser = new BaseIqXmlParser(stream, iq.getType(), listener);
			mParser.start();
		}catch(Exception e){
			e.printStackTrace();
			Mylog.e(e.toString());
		}
	}

	/**
	 * 这里用来读取文本
	 * @return 读取到的文本, 出错时为 null
	 */
	protected String readText(){
		String text = null;
		try {
			text = mParser.readText();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * 这里得到 xml 节点的属性列表
	 * @param elementName
	 * @return the list of the attributes
	 */
	protected ArrayList<String> getAttributes(String elementName) throws XmlPullParserException, IOException{
		// Unlike readText, this lets parser exceptions propagate to the caller.
		return mParser.getAttributes(elementName);
	}
	
	protected String getAttValue(String att) {
		return mParser.getAttValue(att);
	}

	/**
	 * 当数据包解析结束, 需要回调的时候 可以调用这个方法
	 */
	public abstract void onCallback();
	
	/**
	 * Ties the shared XML parser to an IQ type and routes its events through an
	 * IQParseEventHandler.
	 */
	protected class BaseIqXmlParser extends BaseXmlParser{
		private IQParseEventHandler.IQXmlParseEventCallback mCallback;
		protected IQType mType;
		protected BaseIqXmlParser(String stream, IQType type, IQParseEventHandler.IQXmlParseEventCallback callback) throws XmlPullParserException{		
			mType = type;
			mCallback = callback;
			createParser(stream);
		}

		protected void setCallback(IQParseEventHandler.IQXmlParseEventCallback callback){
			mCallback = callback;
		}
		
		/**
		 * The handler must be registered as the XML callback before parsing starts, or no events
		 * reach it.
		 */
		protected void start() throws XmlPullParserException, IOException {
			IQParseEventHandler handler = new IQParseEventHandler(this, mType, mCallback);
			setXmlParseCallback(handler);
			handler.startParse();
		}
		
	}
	
}
