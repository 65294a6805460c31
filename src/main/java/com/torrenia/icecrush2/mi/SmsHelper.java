/*
 * Detects the SIM's carrier from its operator code and routes per-carrier billing and lifecycle
 * calls to the matching SDK. A single instance from getInstance handles SIM_LIANTONG payments
 * through Utils and SIM_DIANXIN payments through EgamePay. The SIM_YIDONG branches do nothing here
 * because IceCrush bills that type itself. The static bSIM set by initSIm picks every branch, so
 * initSIm must run before initSDK, send, onPause or onResume. Both SDK listeners turn their
 * results into IceCrush.instace.getPayResult calls.
 */
package com.torrenia.icecrush2.mi;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.egame.terminal.sdk.log.EgameAgent;

import com.umeng.analytics.game.UMGameAgent;
import com.unicom.dcLoader.Utils;

import java.util.HashMap;
import java.util.Map;

public class SmsHelper  implements EgamePayListener,Utils.UnipayPayResultListener{
	
	/**
	 * Same result values as in IceCrush, passed on to getPayResult.
	 */
	public static final int QFALSE = 0; 
	public static final int QTRUE  = 1;
	public static final int QCHANEL =-1;


	public static final byte SIM_YIDONG  = 0;
	public static final byte SIM_LIANTONG = 1;
	public static final byte SIM_DIANXIN = 2;
	
	/**
	 * Carrier found by the last initSIm call; it starts at 0, the value of SIM_YIDONG.
	 */
	public static byte bSIM ;
	
	
	/**
	 * EgamePay tool aliases, indexed by the same item type as IceCrush.m_iDealType; entries 0, 11
	 * and 17 are empty because those types are not billed here.
	 */
	private String[]tmpAliasCode = {"","TOOL2","TOOL3","TOOL13","TOOL6","TOOL7","TOOL8","TOOL9","TOOL13","TOOL4","TOOL5","","TOOL1","TOOL12","TOOL13","TOOL10","TOOL11",""};
	//中国联通计费点
    public  String[] LTPay = {"","002","003","013","006","007","008","009","013","004","005","","001","012","013","010","011",""};
    
    public static SmsHelper instance = null;
	Activity act;
	
	
	private SmsHelper(Activity activity){
		act = activity;
	}


	/*
	 *SIM 卡识别
	 */
	public static byte initSIm(Context context){
		
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		String operator = telManager.getSimOperator();

		// getSimOperator returns the MCC and MNC digits. A code outside these three lists leaves
		// bSIM unchanged, so an unknown SIM keeps the previous value, or SIM_YIDONG on the first
		// call.
		if(operator.equals("46000")||operator.equals("46002")||operator.equals("46007")){

			bSIM = SIM_YIDONG;

		}else if(operator.equals("46001")||operator.equals("46006")){
			bSIM = SIM_LIANTONG;
		}else if(operator.equals("46003")||operator.equals("46005")||operator.equals("46011")){
			bSIM = SIM_DIANXIN;
		}
		return bSIM;
	}
	
	/**
	 * Created once; each call rebinds act so SDK calls use the latest Activity.
	 */
	public static SmsHelper getInstance(Activity activity){
		if(instance==null){
			instance = new SmsHelper(activity);	
		}
		instance.act=activity;
		return instance;
	} 
	
	public void initSDK(){
		switch (bSIM) {
			case SIM_YIDONG: {
			
			}
			break;
			case SIM_LIANTONG: {
				if(Utils.getInstances().isInit()){
					
				}
			}
			break;
			case SIM_DIANXIN: {
				EgamePay.init(act);
			}
			break;
		}
	}

	public static void sendSMS(int pid, String content, String userData) {
		
		// Uses the static instance, so getInstance must have been called first.
		instance.send(pid,content,userData);
		
	}
	
	public void send(int pid, String content, String userData) {
		switch (bSIM) {
			case SIM_YIDONG: {
			
			}
			break;
			case SIM_LIANTONG: {
				// For type 3, for example, this bills code 013, and the SIM_DIANXIN path bills
				// alias TOOL13.
				Utils.getInstances().pay(act, LTPay[pid], this);
			}
			break;
			case SIM_DIANXIN: {
				Map<String, String> payParams = new HashMap<String, String>();
				payParams.put("toolsAlias", tmpAliasCode[pid]);
				EgamePay.pay(act, payParams, this);
			}
			break;
		}
	}
	
	public void onPause(){
		switch (bSIM) {
		case SIM_YIDONG:
			break;
		case SIM_LIANTONG: {
			Utils.getInstances().onPause(act);
		}
		break;
		case SIM_DIANXIN: {
			EgameAgent.onPause(act);
		}
		break;
	}
		// Runs for every SIM type, after the carrier SDK call.
		UMGameAgent.onPause(act);
	}
	
	public void onResume(){
		switch (bSIM) {
		case SIM_YIDONG:
		
			break;
		case SIM_LIANTONG: {
			Utils.getInstances().onResume(act);
		}
		break;
		case SIM_DIANXIN: {
			EgameAgent.onResume(act);
		}
		break;
	}
		UMGameAgent.onResume(act);
	}
	
	public static void moreGame(){
		// Posts GameInterface.viewMoreGames to the UI thread, so the caller need not be on it.
		IceCrush.instace.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameInterface.viewMoreGames(IceCrush.instace);
			}
		});
		
	}

	@Override
	public void payCancel(Map<String, String> params) {
		// A cancel is reported as -1, which getPayResult treats as a failure, the same as QFALSE.
		IceCrush.instace.getPayResult(-1);
	}

	@Override
	public void payFailed(Map<String, String> params, int errorCode) {
		IceCrush.instace.getPayResult(QFALSE);
	}

	@Override
	public void paySuccess(Map<String, String> params) {
		IceCrush.instace.getPayResult(QTRUE);
	}

	@Override
	public void PayResult(String transactionid, int resultCode, int resultCodeMsg,
			String aes) {
		// Result codes other than 1, 2 and 3 report nothing, leaving m_iDealType set in IceCrush.
		if(resultCode==1){
			IceCrush.instace.getPayResult(QTRUE);
		}else if(resultCode==2){
            IceCrush.instace.getPayResult(QFALSE);
		}else if(resultCode==3){
            IceCrush.instace.getPayResult(-1);
		}
	}

	

}
