/*
 * Collects a phone number, a verification code and a new password, and sends two requests. The
 * code button checks the number, then starts a 50-step countdown on a new HandlerThread and posts
 * a verifycode request through the shared thread pool. The countdown sends each tick to the
 * handler created with the fragment, which shows the number and restores the button label at zero.
 * The submit button checks that the phone and code fields are filled and that the password has 6
 * to 16 characters. It then posts the encrypted password, the code and the device, time and sign
 * values to forgetpasswd.action, and finishes the activity on success.
 */
package com.garmenia.luoduoduo.ui.reset_password;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.utils.RequestParameter;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.actionParser.HuoQuYanZhengMaParse;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.ui.base.BaseFragment;
import com.garmenia.luoduoduo.utils.DES;
import com.garmenia.luoduoduo.utils.PhoneRoMailVerify;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class FraResetPassword extends BaseFragment implements View.OnClickListener {

	//获取验证码按钮
	private Button butVerification;
	//提交按钮
	private Button butPresent;
	//重置密码手机号码
	private EditText textPhone;
	//重置密码验证码
	private EditText textVerification;
	//重置密码新密码
	private EditText textPassword;
	/**
	 * Bound to the HandlerThread made on each accepted code tap; onDestroy uses it to drop the
	 * countdown runnable.
	 */
	private Handler mHandler;
	private AsyncHttpPost httpPost;
	private List<RequestParameter> requestparam;
	private String yanzhengma;
	private String Verification;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fra_reset_password, container, false);
        return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupView(view);
	}

	/**
	 * 初始化界面
	 */
	private void setupView(View v) {
		textPhone=(EditText) v.findViewById(R.id.edit_chongzhimima_shoujihaoma);
		// Accepts only the digits 0-9 from typed keys and reports the phone input type to the
		// keyboard.
		textPhone.setKeyListener(new NumberKeyListener(){

			@Override
			protected char[] getAcceptedChars() {
				return new char[]{'0','1','2','3','4','5','6','7','8','9'};
			}
			@Override
			public int getInputType() {
				return InputType.TYPE_CLASS_PHONE;
			}

		});
		textVerification=(EditText) v.findViewById(R.id.edit_chongzhimima_yanzhengma);
		textPassword=(EditText) v.findViewById(R.id.edit_chongzhimima_mima);
		butVerification=(Button) v.findViewById(R.id.but_chongzhimima_huoqiyanzhengma);
		butVerification.setOnClickListener(this);
		butPresent=(Button) v.findViewById(R.id.but_chongzhimima_tijiao);
		butPresent.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_chongzhimima_huoqiyanzhengma:
			// The format check and an exact length of 11 must both pass before any countdown or
			// request starts, and each failure shows its own toast.
			if(PhoneRoMailVerify.isMobileNum(textPhone.getText().toString())){
				if(textPhone.getText().length()==11){
					butVerification.setTextColor(R.color.resetPasswords);
					butVerification.setBackgroundResource(R.drawable.img_yanzhengmabut);
					// A new thread is started for every accepted tap, and the countdown blocks it
					// for about 50 seconds while sleeping between ticks.
					HandlerThread thread = new HandlerThread("MyHandlerThread");
					thread.start();
					mHandler = new Handler(thread.getLooper());
					mHandler.post(mRunnable);
					requestparam = new ArrayList<RequestParameter>();
		    		requestparam.add(new RequestParameter("phone", textPhone.getText().toString()));
		    		requestparam.addAll(NetTools.getRequestBaseParams(getActivity()));
		    		httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, getActivity(), new HuoQuYanZhengMaParse(),
		    				NetTools.makeUrl("verifycode.action"), requestparam, new RequestResultCallback() {
		    					
		    					@Override
		    					public void onSuccess(Object object) {
		    						// Holds whatever HuoQuYanZhengMaParse produced, cast to
		    						// String.
		    						Verification = (String) object;
		    					}
		    					
		    					@Override
		    					public void onFail(Exception e) {
		    						
		    					}

								@Override
								public void onError(Object result) {

								}
							});
					// Runs on the shared pool and is also kept in requestList, inherited from
					// BaseFragment.
					DefaultThreadPool.getInstance().execute(httpPost);  
					requestList.add(httpPost);
				}else {

					Toast.makeText(getActivity(), "您输入的手机号码长度有误请重新输入！", 4000).show();
				}
			}else {

				Toast.makeText(getActivity(), "您输入的手机号码有误请重新输入！", 3000).show();
			}
			break;
		case R.id.but_chongzhimima_tijiao:
			// Length counts characters, so passwords of 6 and 16 both pass, while the phone and
			// the code only need to be non-empty.
			if((textPassword.getText().toString().length()>= 6 && textPassword.getText().toString().length()<=16)&&(!textPhone.getText().toString().isEmpty())&&(!textVerification.getText().toString().isEmpty())){
				zanRequest();
			}else {
				Toast.makeText(getActivity(), "手机号或验证码以及密码请勿为空，密码请在6-16位数以内！", Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}
	/**
	 * 获取验证码更改倒计时
	 */
	Handler handler = new Handler(){
		int i=0;

		// Message 1 carries the remaining count under the key ID and shows it on the button.
		// Message 2 restores the label and background, and other values are ignored.
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				i=msg.getData().getInt("ID");
				butVerification.setText(Integer.toString(i));
			}else if(msg.what==2){
				butVerification.setText("获取验证码");
				butVerification.setBackgroundResource(R.drawable.img_normal);
			}
		};
	};

	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			// The count is decremented before it is sent, so the button shows 49 down to 0, one
			// second apart. An exception in a pass is printed and the loop goes on.
			int i =50;
			if(i==50){
				butVerification.setClickable(false);
				while (i>0) {
					Message msg;
					try{
						msg=new Message();
						msg.what=1;
						Bundle b=new Bundle();
						i--;
						b.putInt("ID",i);
						msg.setData(b);
						handler.sendMessage(msg);
						Thread.sleep(1000);
					}catch(Exception e){
						e.printStackTrace();
						System.out.println("thread error...");
					}
				}
			}
			// After the loop i is 0, so message 2 is sent and the button becomes clickable again.
			if(i==0){
				handler.sendEmptyMessage(2);
				butVerification.setClickable(true);
			}
		}
	};
	/**
	 * 发送重置密码请求
	 */
	private void zanRequest(){
		RequestParams requestParams =new RequestParams();
		Map<String ,String > map_all=NetTools.getmap(getActivity());
		try {
			// If encryption throws, the trace is printed and no passwd parameter is added.
			requestParams.put("passwd", DES.encryptDES(textPassword.getText().toString(),"CHANGEME"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		requestParams.put("verifycode", textVerification.getText().toString());
		// device, time and sign come from the map that NetTools.getmap builds for the host
		// activity.
		requestParams.put("device",map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.postHttpHuaShangha(getActivity(), "forgetpasswd.action", requestParams, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
				getActivity().finish();
			}

			// Failures are passed only to the parent handler, and no toast is shown.
			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
			}
		});

	}

	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}

	@Override
	public String XmppGetItemName() {
		return "FragResetPassword";
	}
	@Override
	public void onDestroy() {
		// mHandler stays null until the first accepted code tap. removeCallbacks drops the
		// runnable only while it is still queued.
		if(mHandler!=null){
			mHandler.removeCallbacks(mRunnable); 
		}
		super.onDestroy();
	}
}
