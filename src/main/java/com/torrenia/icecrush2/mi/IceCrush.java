/*
 * Hosts the Cocos2d-x Lua game and bridges its purchase and analytics calls to the billing SDKs. A
 * purchase starts in dealConsumption, which stores the item index in the static m_iDealType and
 * posts updateThread. That runnable sends types 11 and 17 to MiCommplatform, uses GameInterface on
 * SIM_YIDONG, and hands every other case to SmsHelper. Every billing callback ends in
 * getPayResult, which records revenue with UMGameAgent on success, reports to native code through
 * returnConsumption and clears m_iDealType. A purchase must finish before the next one starts,
 * since every step reads that one static field.
 */
package com.torrenia.icecrush2.mi;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import cn.cmgame.billing.api.GameInterface;

import com.umeng.analytics.game.UMGameAgent;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.HashMap;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class IceCrush extends Cocos2dxActivity {
    
    /***
     * QTRUE  完成购买流程
     * QFALSE 放弃购买流程
     * QCHANEL 渠道提示退出游戏
     */
    public static final int QTRUE = 1;
    public static final int QFALSE = 0;
    public static final int QCHANEL = -1;
    /**
     * When true, dealConsumption reports every purchase as successful without calling any billing
     * SDK, and UMGameAgent runs in debug mode.
     */
    private static boolean debugUmeng = false;
    
    SmsHelper smsHelp;
    public int typeSIM;
    
	Handler handler = new Handler();
	/**
	 * Index of the item being bought, from 0 to 17. It indexes the per-item arrays below and
	 * SmsHelper's arrays, and 0 means no purchase is pending.
	 */
	public static int m_iDealType = 0;
	
	/**
	 * Billing codes for GameInterface.doBilling, indexed by m_iDealType; entries 11 and 17 are
	 * empty because updateThread pays those types through MiCommplatform.
	 */
	private String[]tmpBillingIndex = {"","002","003","013","006","007","008","009","013","004","005","","001","012","013","010","011",""};
	private static String[] m_sBuyThings = {"","q_Shop6", "q_Shop15", "q_ReTips", "q_Item1", "q_Item2", "q_Item3", "q_Item4", "q_Item5", "q_Power12", "q_Power3", "q_AddJing", "q_Every", "q_Relive1", "q_Relive2", "q_Snow3", "q_Snow4", "q_Snow5"};
	/**
	 * Amount and coin values per item, sent to UMGameAgent.pay on success; for type 2 that is 15.0
	 * and 160.0.
	 */
	private static double[] m_sBuyNums = {0.0,6.0, 15.0,6.0, 3.0, 6.0, 8.0, 5.0, 6.0, 12.0, 3.0, 30.0, 2.0, 0.1, 6.0, 10.0, 15.0, 20.0};
	private static double[] m_sBuyCoins = {0.0,60.0, 160.0, 42.0, 24.0, 48.0, 80.0, 50.0, 42.0, 125.0, 18.0, 244.0, 65.1, 42.0, 42.0, 100.0, 150.0, 200.0};
	/**
	 * Holds the SIM type from SmsHelper.initSIm, 0 to 2, and is added to the payment source sent
	 * to UMGameAgent.
	 */
	private static int  m_iPayState = 0;
	
	/**
	 * Static handle used by SmsHelper callbacks and rtnActivity; it stays null until onCreate
	 * runs.
	 */
	static IceCrush instace;
	static 
    {
    	 // Loads the native library behind returnConsumption before any instance exists.
    	 System.loadLibrary("cocos2dlua");
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the static handle is already set during base class
		// setup.
		instace = this;
		super.onCreate(savedInstanceState);
		
		// SmsHelper.getInstance must run here because the static SmsHelper.sendSMS uses the
		// instance created now.
		smsHelp = SmsHelper.getInstance(this);
		typeSIM = SmsHelper.initSIm(this);
		m_iPayState = typeSIM;
		// SIM_YIDONG purchases go through GameInterface, so only that SDK is initialised for it;
		// other SIMs let SmsHelper.initSDK choose.
		if (m_iPayState == SmsHelper.SIM_YIDONG) GameInterface.initializeApp(instace);
		else  smsHelp.initSDK();
        UMGameAgent.init(this);
		UMGameAgent.setDebugMode(debugUmeng);
		
		initXiaoMi();
	}
	
	public void initXiaoMi(){
		// The login result is only logged; the switch has no case that acts on the code.
		MiCommplatform.getInstance().miLogin(instace, new OnLoginProcessListener() {
			public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
				Log.e("jamie", "code ============ " + code);
				switch(code) {
		            default:
		            break;
		        }
			}
		});
	}
	
	public static Object rtnActivity()
	{
		return instace;
	}
	
    public Cocos2dxGLSurfaceView onCreateGLSurfaceView() {
        return new LuaGLSurfaceView(this);
    }
    
    Runnable updateThread = new Runnable(){
		public void run() {
			// Types 11 and 17 are always paid through MiCommplatform, whatever the SIM.
			if(11 == m_iDealType || 17 == m_iDealType) {
				//当前阶段小米渠道
				sendMiPay();
			}else {
				if(typeSIM == SmsHelper.SIM_YIDONG) sendYidong();
				else SmsHelper.sendSMS(m_iDealType,null,null);
			}	
			// Drops any further queued copies, so repeated dealConsumption calls before this runs
			// do not bill again.
			handler.removeCallbacks(updateThread);
		}
    };
    
    public void sendYidong() {
        
        GameInterface.IPayCallback billingCallback = new GameInterface.IPayCallback(){
            public void onResult(int resultCode, String billingIndex, Object obj){
                switch (resultCode){
                    case 1:
                    	// Result code 1 counts as success unless obj reads "10", which is reported
                    	// as QFALSE. Any other result code reports -1, the same value as QCHANEL.
                    	if("10".equals(obj.toString())){
                            getPayResult(QFALSE);
                   	 	}
                        else{        	
                            getPayResult(QTRUE);
                        }                   
                        break;
                    default:
                        getPayResult(-1);
                        break;
                    }
            }     	
        };
        //购买计费点
        GameInterface.doBilling(instace,true,true, tmpBillingIndex[m_iDealType], null, billingCallback);
    }
    
    private MiBuyInfo getOffline(){
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        // A fresh random order id on every call, so each purchase request is distinct.
        miBuyInfo.setCpOrderId(UUID.randomUUID().toString());
        miBuyInfo.setCount(1);
        // Only types 11 and 17 set a product code, and updateThread sends no other type here.
        if(11 == m_iDealType){
        	miBuyInfo.setProductCode("chaozhilibao.");
        }
        if(17 == m_iDealType){
        	miBuyInfo.setProductCode("xueren5");
        }
        return miBuyInfo;
    }
    
    public void sendMiPay() {
		MiCommplatform.getInstance().miUniPay(instace, getOffline(), new OnPayProcessListener() {
			@Override
			public void finishPayProcess(int code) {
				Log.e("jamie", "code ========== " + code);
				switch (code) {
		            case 0:
		            	getPayResult(QTRUE);
		                break;
		            case -18004: //用户取消订单
		            	getPayResult(-1);
		                break;
		            case -18003:
		            	getPayResult(QFALSE);
		                break;
		            // -18006 reports nothing, so m_iDealType keeps its value and native code gets
		            // no returnConsumption call for this attempt.
		            case -18006:
		            	break;
		            default:
		            	getPayResult(QFALSE);
		            	break;
		        }
			}
		});
    }
    
    /**
     * Every billing path ends here. Only QTRUE counts as success; QFALSE and -1 both report
     * failure. Example: type 2 bought on SIM type 1 sends UMGameAgent.pay(15.0, 160.0, 6) and the
     * event q_Shop15.
     */
    public void getPayResult(int destSuccess)
    {
    	boolean success = false;
		if(QTRUE == destSuccess) {
			success = true;
			UMGameAgent.pay(m_sBuyNums[m_iDealType],m_sBuyCoins[m_iDealType],m_iPayState+5);
			UMGameAgent.onEvent(instace, m_sBuyThings[m_iDealType]);
		}
		returnConsumption(m_iDealType, success);
		// Reset after reporting so the next purchase starts with no pending item.
		m_iDealType = 0;
    }
    
	public void dealConsumption(int destType)
    {
		m_iDealType = destType;
		Log.e("jamie", "m_iDealType ========= " + m_iDealType);
		// In debug mode success is reported at once and m_iDealType is not reset. Otherwise the
		// billing call is posted to handler's thread instead of running on the caller's thread.
		if(debugUmeng) returnConsumption(m_iDealType, true);
		else handler.post(updateThread);
    }
    
    public void cancelBuy(int destType)
    {
    	// Only QCHANEL opens the exit flow; other values do nothing. An exit code of 10001 kills
    	// the process directly.
    	if(destType == QCHANEL)//退出游戏
    		MiCommplatform.getInstance().miAppExit(instace, new OnExitListner() {
				@Override
				public void onExit(int code) {
					Log.e("errorCode===", code + "");
					if(code == 10001) {
						android.os.Process.killProcess(android.os.Process.myPid());
					}
			}});
    }
    
    // 本地方法 反馈支付结果
    public native void returnConsumption(int dealType, boolean success);
    
    @Override
    public void onResume() {
    	super.onResume();
    	// SmsHelper forwards lifecycle events to the SIM's SDK and to UMGameAgent.
    	smsHelp.onResume();
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	smsHelp.onPause();
    }

    public void startLevel(int destStage)
    {
    	// The level key is "stage" plus the number, so stage 3 becomes "stage3"; finishLevel
    	// builds the same key, so the start and finish events match.
    	UMGameAgent.startLevel("stage"+destStage);
    }

    public void finishLevel(int destStage,boolean destPass)
    {
    	if(destPass) UMGameAgent.finishLevel("stage"+destStage);
    	else  UMGameAgent.failLevel("stage"+destStage);
    	
    }
    
    public void useItemWithID(int destType,int destID)
    {
    	// The item type forms the key, such as "item4", with a count of 1 and destID as the third
    	// argument.
    	UMGameAgent.use("item"+destType,1,destID);
    }
    
    public void buyItemWithID(int destType,int destID)
    {
    	UMGameAgent.buy("item"+destType,1,destID);
    }
    
    public void sonwLevelUp(int destID ,int destLevel)
	{
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("level", "" + destLevel);
		// The event name carries destID, as in t_level2, and the level is sent as a string
		// attribute.
		UMGameAgent.onEvent(instace, "t_level" + destID,map);
	}
}
