/*
 * Reads telephony identifiers and serving-cell details through the TelephonyManager from
 * AndroidUtils, returning null, 0 or -1 when no manager is available. The cell getters first check
 * getPhoneType, so the GSM getters cast the cell location to GsmCellLocation and the CDMA getters
 * cast it to CdmaCellLocation. For push updates, startPhoneLocateModule registers the shared
 * static phoneLocateListener for cell-location events and stores a context and a callback in
 * static fields. Each event then flows through notifyLocationChanged into an ALGeoLocationData
 * that is handed to that callback. stopPhoneLocateModule registers the same listener object again
 * with LISTEN_NONE to end the events.
 */
package com.garmenia.luoduoduo.xmpp.utils.android;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.garmenia.luoduoduo.xmpp.utils.android.geolocation.ALGeoLocationData;
import com.garmenia.luoduoduo.xmpp.utils.android.geolocation.ALLocationListener;
import com.garmenia.luoduoduo.xmpp.utils.log.Mylog;

public class ALTelePhoneManager {
	
	/* 注册手机网络状态变化监听器 */
	private static PhoneStateListener phoneLocateListener = new PhoneStateListener() {
        @Override
        public void onCellLocationChanged(CellLocation location) {
        	super.onCellLocationChanged(location);
        	// Runs on each cell change and forwards the location to notifyLocationChanged, which
        	// does nothing until startPhoneLocateModule has stored a context.
        	notifyLocationChanged(location);
        }        
	};
	
	/**
	 * 获取IMEI，手机串号
	 * @param context
	 * @return
	 */
	public static String getImei(Context ctx) {
		String imei = null;
		// When the telephony service is missing, the method returns null, so callers must handle a
		// null IMEI.
		TelephonyManager mTelephonyManager = AndroidUtils.getTelephonyManager(ctx);
		if (mTelephonyManager != null) {
			imei = mTelephonyManager.getDeviceId();
			Mylog.d("get imei success: " + imei);
		} else {
			Mylog.e("get imei failed: no TelephonyManager");
		}
		return imei;
	}
	
	/**
	 * 获取手机类型
	 * @param context
	 * @return
	 * 			TelephonyManager.PHONE_TYPE_NONE  = 0;
	 * 			TelephonyManager.PHONE_TYPE_GSM  = 1;
	 * 			TelephonyManager.PHONE_TYPE_CDMA  = 2;
	 * 			TelephonyManager.PHONE_TYPE_SIP = 3;
	 */
	public static int getPhoneType(Context ctx) {
		// 0 equals PHONE_TYPE_NONE, so a missing manager reads as a device without a radio, and
		// the cell getters below then return null.
		int type = 0;
		TelephonyManager mTelephonyManager = AndroidUtils.getTelephonyManager(ctx);
		if (mTelephonyManager != null) {
			type = mTelephonyManager.getPhoneType();
			Mylog.e("get phone type success: " + type);
		} else {
			Mylog.e("get phone type failed: no TelephonyManager");
		}
		return type;
	}
	
	/**
	 * 获取当前网络类型
	 * @param context
	 * @return
	 * 			TelephonyManager.NETWORK_TYPE_UNKNOWN 0
	 * 			TelephonyManager.NETWORK_TYPE_GPRS 1
     * 			TelephonyManager.NETWORK_TYPE_EDGE 2
     *			TelephonyManager.NETWORK_TYPE_UMTS 3
     *			TelephonyManager.NETWORK_TYPE_HSDPA 8
     *			TelephonyManager.NETWORK_TYPE_HSPA 10
     *			TelephonyManager.NETWORK_TYPE_CDMA 4
     *			TelephonyManager.NETWORK_TYPE_EVDO_0 5
     *			TelephonyManager.NETWORK_TYPE_EVDO_A 6
     *			TelephonyManager.NETWORK_TYPE_1xRTT 7
	 */
	public static int getNetworkType(Context ctx) {
		// 0 equals NETWORK_TYPE_UNKNOWN, which is also the result when no manager is available.
		int type = 0;
		TelephonyManager mTelephonyManager = AndroidUtils.getTelephonyManager(ctx);
		if (mTelephonyManager != null) {
			type = mTelephonyManager.getNetworkType();
			Mylog.e("get network type success: " + type);
		} else {
			Mylog.e("get network type failed: no TelephonyManager");
		}
		return type;
	}
	
	/**
	 * 获取数据连接状态
	 * @param ctx
	 * @return
	 *		TelephonyManager.DATA_DISCONNECTED 0
	 *		TelephonyManager.DATA_CONNECTING 1
	 *		TelephonyManager.DATA_CONNECTED 2
	 *		TelephonyManager.DATA_SUSPENDED 3
	 */
	public static int getNetworkDataState(Context ctx) {
		// -1 lies outside the DATA_* constants, so callers can tell a missing manager apart from
		// DATA_DISCONNECTED (0).
		int state = -1;
		TelephonyManager mTelephonyManager = AndroidUtils.getTelephonyManager(ctx);
		if (mTelephonyManager != null) {
			state = mTelephonyManager.getDataState();
			Mylog.e("get network data state success: " + state);
		} else {
			Mylog.e("get network type failed: no TelephonyManager");
		}
		return state;
	}
	
	/**
	 * 获取cell id
	 * @param ctx
	 * @return
	 */
	public static String getCellId(Context ctx) {
		String cellid = null;
		// The phone type is checked first because the cast below only holds for a GSM location; on
		// a CDMA phone or one with no radio the method returns null.
		if (getPhoneType(ctx) == TelephonyManager.PHONE_TYPE_GSM) {
			TelephonyManager mTelephonyManager = AndroidUtils.getTelephonyManager(ctx);
			if (mTelephonyManager != null) {
				GsmCellLocation location = (GsmCellLocation)mTelephonyManager.getCellLocation();
				if (location != null) {
					// The int cell id becomes a String by concatenation, so 12345 becomes "12345".
					cellid = location.getCid() + "";
				}
			}					
		}
		return cellid;
	}
	
	/**
	 * 获取lac
	 * @param ctx
	 * @return
	 */
	public static String getLac(Context ctx) {
		String lac = null;
		// Uses the same GSM guard and cast as getCellId, but reads the location area code.
		if (getPhoneType(ctx) == TelephonyManager.PHONE_TYPE_GSM) {
			TelephonyManager mTelephonyManager = AndroidUtils.getTelephonyManager(ctx);
			if (mTelephonyManager != null) {
				GsmCellLocation location = (GsmCellLocation)mTelephonyManager.getCellLocation();
				if (location != null) {
					lac = location.getLac() + "";
				}
			}					
		}
		return lac;
	}
	
	/**
	 * 获取cdma基站纬度信息
	 * @param ctx
	 * @return
	 */
	public static String getCdmaLat(Context ctx) {
		String lat = null;
		// This is the CDMA counterpart: base-station coordinates exist only on CdmaCellLocation,
		// so other phone types return null.
		if (getPhoneType(ctx) == TelephonyManager.PHONE_TYPE_CDMA) {
			TelephonyManager mTelephonyManager = AndroidUtils.getTelephonyManager(ctx);
			if (mTelephonyManager != null) {
				CdmaCellLocation location = (CdmaCellLocation)mTelephonyManager.getCellLocation();
				if (location != null) {
					// The raw int from getBaseStationLatitude is turned into its decimal String
					// with no unit conversion.
					lat = location.getBaseStationLatitude() +"";
				}
			}					
		}
		return lat;
	}
	
	/**
	 * 获取cdma经度信息
	 * @param ctx
	 * @return
	 */
	public static String getCdmaLng(Context ctx) {
		String lng = null;
		if (getPhoneType(ctx) == TelephonyManager.PHONE_TYPE_CDMA) {
			TelephonyManager mTelephonyManager = AndroidUtils.getTelephonyManager(ctx);
			if (mTelephonyManager != null) {
				CdmaCellLocation location = (CdmaCellLocation)mTelephonyManager.getCellLocation();
				if (location != null) {
					// Uses the same raw int-to-String conversion as getCdmaLat.
					lng = location.getBaseStationLongitude() +"";
				}
			}					
		}
		return lng;
	}
	
	/**
	 * 设置电话管理器监听
	 * @param ctx
	 * @param listener	监听类
	 * @param events   监听事件 e.g  PhoneStateListener.LISTEN_CALL_STATE
	 */
	public static void addPhoneListener(Context ctx, PhoneStateListener listener, int events){
		TelephonyManager mTelephonyManager = AndroidUtils.getTelephonyManager(ctx);
		if (mTelephonyManager != null) {
			// events is a bit mask of PhoneStateListener.LISTEN_* flags; passing LISTEN_NONE with
			// a listener that is already registered stops its callbacks, and stopPhoneLocateModule
			// relies on this.
			mTelephonyManager.listen(listener, events);
		} else {
			Mylog.e("set phone listener failed: no TelephonyManager");
		}
	}
	
	/**
	 * 移除电话管理器监听
	 * @param ctx
	 * @param events   监听事件
	 */
	public static void removePhoneListener(Context ctx, int events){
		TelephonyManager mTelephonyManager = AndroidUtils.getTelephonyManager(ctx);
		if (mTelephonyManager != null) {
			mTelephonyManager.listen(null, events);
			Mylog.e("remove phone listener success");
		} else {
			Mylog.e("remove phone listener failed: no TelephonyManager");
		}
	}
	
	
	
	private static AlPhoneLocationListener mLocationListener;
	private static Context locateContext;
	public interface AlPhoneLocationListener extends ALLocationListener{}
	
	/** 开始定位管理模块，监听基站位置变化
	 * @param listener
	 */
	public static void startPhoneLocateModule(Context context, AlPhoneLocationListener listener){
		// The listener is registered before the callback and context are stored, so any event
		// delivered before these fields are set is dropped by the early return in
		// notifyLocationChanged.
		addPhoneListener(context, phoneLocateListener, PhoneStateListener.LISTEN_CELL_LOCATION);
		mLocationListener = listener;
		locateContext = context;
	}
	
	/**
	 * 停止定位管理模块
	 */
	public static void stopPhoneLocateModule(Context context){
		// This only ends event delivery; the stored callback and context stay in the static fields
		// until a later start overwrites them.
		addPhoneListener(context, phoneLocateListener, PhoneStateListener.LISTEN_NONE);
	}
	
	/**
	 * 通知location改变
	 * @param location
	 */
	private static void notifyLocationChanged(CellLocation location){
		Mylog.d("phone location changed!");
		// Without a context the phone type cannot be queried, so events that arrive before
		// startPhoneLocateModule are ignored.
		if(locateContext == null){
			return;
		}
		//gsm
		String cellid = null;
		String lac = null;
		//cdma
		String cdmaLat = null;
		String cdmaLng = null;
		// Any phone type other than GSM takes the CDMA path; if the location is not the expected
		// subclass, the ClassCastException is caught and the fields for that path stay null.
		if(getPhoneType(locateContext) == TelephonyManager.PHONE_TYPE_GSM){
			try {
				GsmCellLocation mLocation = (GsmCellLocation)location;
				cellid = mLocation.getCid()+"";
				lac = mLocation.getLac()+"";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			try {
				CdmaCellLocation mLocation = (CdmaCellLocation)location;
				cdmaLat = mLocation.getBaseStationLatitude() +"";
				cdmaLng = mLocation.getBaseStationLongitude() +"";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(mLocationListener != null){
			// Each event fills only one pair: a GSM phone yields cellid and lac with null CDMA
			// coordinates, and a CDMA phone yields the reverse.
			ALGeoLocationData mdata = new ALGeoLocationData();
			mdata.setCdmaLat(cdmaLat);
			mdata.setCdmaLng(cdmaLng);
			mdata.setCellid(cellid);
			mdata.setLac(lac);
			mLocationListener.onLocationChanged(mdata);
		}
	}
}
