/*
 * Acts as the static front for the ad and analytics layer. init stores the application context
 * once and schedules setup on the main thread. setAdInInfo routes each configured slot to the
 * banner, interstitial or reward manager, and the show and cache methods forward to those
 * managers. Two switches, the ad flag and the multi flag, are written to preferences only when
 * turned off and are read back during setup. Most analytics wrappers swallow any Throwable, and
 * methods that use m_Context need init to have run first.
 */
package com.telsanor.shelln.coren;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Looper;
import android.widget.FrameLayout;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TalkingDataGA;
import com.telsanor.admobmuln.proto.AmLaunchService;

import java.util.HashMap;
import java.util.Map;

public class CoreMain {

	private static Context m_Context;
	public static boolean m_isInit = false;
	/**
	 * Each map is keyed by position id for its platform; setting an existing key again updates
	 * that entry in place and does not add it to a manager a second time.
	 */
	public static HashMap<Integer, AdInfos> m_FbAdList = new HashMap<Integer, AdInfos>();	/// 脸书广告
	public static HashMap<Integer, AdInfos> m_AdbAdList = new HashMap<Integer, AdInfos>();	/// admob 广告
	public static HashMap<Integer, AdInfos> m_IrsAdList = new HashMap<Integer, AdInfos>();	/// 自有广告
	/**
	 * Multi flag: defaults to true, is loaded from preferences in doInit, and decides getOable
	 * only after the installer check passes.
	 */
	private static boolean m_ableMul = true;
	public static String m_admTestId = "";
	/**
	 * Set by cacheAd; the lifecycle callbacks forward events only for this exact instance, and its
	 * destruction clears it.
	 */
	private static Activity mActivity = null;	/// 当前Activity
	private static boolean m_IsFbTest = false;
	private static boolean mAdMode = true;
	/**
	 * Registered on the Application in doInit, so analytics resume, pause and kill follow the
	 * activity stored by cacheAd and ignore all other activities.
	 */
	private static Application.ActivityLifecycleCallbacks m_ActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
			try {
				/// 要和应用内的Activity对应
				if (mActivity != null && mActivity == activity) {
					TalkingDataGA.onResume(activity);
				}
			} catch (Throwable ttt) {}
        }

        @Override
        public void onActivityPaused(Activity activity) {
			try {
				/// 要和应用内的Activity对应
				if (mActivity != null && mActivity == activity) {
					TalkingDataGA.onPause(activity);
				}
			} catch (Throwable ttt) {}
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
			try {
				/// 要和应用内的Activity对应
				if (mActivity != null && mActivity == activity) {
					mActivity = null;
					TalkingDataGA.onKill();
				}
			} catch (Throwable ttt) {}
        }
    };

	public static Context getContext() {
		return m_Context;
	}

	/**
	 * Returns the current activity when one is set, otherwise the application context, which is
	 * null before init.
	 */
	public static Context getActivity() {
		if (mActivity != null) {
			return mActivity;
		}
		return getContext();
	}

	/**
	 * Runs setup at most once: the flag is set before doInit, so a second call does nothing, even
	 * with different ids.
	 */
	public static synchronized void init(Context context, String appid, String appKey) {
		try {
			if (m_isInit == false) {
				m_isInit = true;
				m_Context = context.getApplicationContext();
				doInit(context);
			}
		} catch (Throwable ttt) {}
	}

	/**
	 * Posts all setup to the main looper, so it runs after init returns. Each stage has its own
	 * try, so a failing stage does not stop the later ones; the cast needs m_Context to be an
	 * Application.
	 */
	private static void doInit(final Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				/// 040. 注册生命周期回调
				try {
					((Application)m_Context).registerActivityLifecycleCallbacks(m_ActivityLifecycleCallbacks);
				} catch (Throwable ttt) {}
				/// 060. 初始化广告
				try {
					RewordAdManager.m_IsCatchRawAd = false;
					AmLaunchService.getInstance();
					ErAdManager.getInstance().initSdk(m_Context);
				} catch (Throwable ttt) {}
				/// 070. 数据分析埋点
				try {
					String deviceId = "";
					// Fallback id, replaced by the GM_TK_APPID manifest meta-data when present; a
					// missing key or metaData bundle keeps the fallback.
					String appId = "AF3ABB32E9A341398B031408069B05FB";
					try {
						ApplicationInfo appInfo = getContext().getPackageManager()  
								.getApplicationInfo(getContext().getPackageName(),  
										PackageManager.GET_META_DATA);
						appId = appInfo.metaData.getString("GM_TK_APPID", appId);
					} catch (Throwable slt) {
						slt.printStackTrace();
					}
					TalkingDataGA.init(context, appId, deviceId);
					TDGAAccount.setAccount(TalkingDataGA.getDeviceId(m_Context));
					
					// Both flags default to true when nothing was stored, and this posted task
					// overwrites any value a setter put in memory before it ran.
					CoreMain.m_ableMul = context.getApplicationContext().getSharedPreferences("Ed_Ad_set", Activity.MODE_PRIVATE)
							.getBoolean("isableMul", true);
					CoreMain.isAdEnable = context.getApplicationContext().getSharedPreferences("Ed_Ad_set", Activity.MODE_PRIVATE)
							.getBoolean("isAdEnable", true);
				} catch (Throwable ttt) {
					ttt.printStackTrace();
				}
			}
		});
	}
	/**
	 * 设置是否启用广告
	 * @param adEn
	 */
	private static boolean isAdEnable = true;
	/**
	 * Only a false value is persisted; doInit reads it back at the next start.
	 */
	public static void setAdEnable(boolean adEn) {
		// Assigns and tests in one step. A true value only updates memory, so once false is
		// stored, a later true lasts only until the next start.
		if ((isAdEnable = adEn) == false) {
			try {
				/// 存储设置
				SharedPreferences.Editor e = m_Context.getSharedPreferences("Ed_Ad_set", Activity.MODE_PRIVATE).edit();
				e.putBoolean("isAdEnable", isAdEnable);
				e.apply();
			} catch (Throwable ttt) {}
		}
	}
	public static boolean getAdEnable() {
		return isAdEnable;
	}
	/**
	 * 设置admob测试模式ID
	 * @param - testId
	 */
	public static void setAdmTest(String testId) {
		m_admTestId = testId;
	}
	public static void setFbTest(boolean isTest) {
		m_IsFbTest = isTest;
	}
	public static boolean getFbTest() {
		return m_IsFbTest;
	}
	/**
	 * 设置广告信息 
	 * @param PosId - 广告位置编号
	 * @param AdPlatFrom - 广告所在平台{1、脸书 2、admob 4、自有}
	 * @param AdUseType - 广告使用类型{1、2、5 横幅 3、插屏 4、奖励}
	 * @param AdInfo - 广告参数
	 */
	public static void setAdInInfo(int PosId, String AdPlatFrom, String AdUseType, String AdInfo) {
		// Platform "1" sends use type 3 to interstitials, 4 to rewards and 1, 2 or 5 to banners;
		// platform "2" sends only type 2 to banners; platform "4" has no banner route. Other
		// platform values are ignored, and a null platform string throws inside the try and is
		// swallowed.
		try {
			if (AdPlatFrom.equals("1")) {
				if (m_FbAdList.get(PosId) == null) {
					AdInfos tmp = new AdInfos();
					tmp.m_PosId = "" + PosId;
					tmp.m_AdPTp = AdPlatFrom;
					tmp.m_AdUTp = AdUseType;
					tmp.m_AdPara = AdInfo;
					m_FbAdList.put(PosId, tmp);
					if (AdUseType.equals("3")) {
						IntAdManager.addAd(tmp);
					} else if (AdUseType.equals("4")) {
						RewordAdManager.addAd(tmp);
					} else if (AdUseType.equals("2") || AdUseType.equals("1") || AdUseType.equals("5")) {
						BannerAdManager.addAd(tmp);
					}
				} else {
					// Updating changes the same object the managers already hold, so their lists
					// see the new parameters at once; a new use type does not move the entry to
					// another manager.
					AdInfos tmp = m_FbAdList.get(PosId);
					tmp.m_AdPTp = AdPlatFrom;
					tmp.m_AdUTp = AdUseType;
					tmp.m_AdPara = AdInfo;
				}
			} else if (AdPlatFrom.equals("2")) {
				if (m_AdbAdList.get(PosId) == null) {
					AdInfos tmp = new AdInfos();
					tmp.m_PosId = "" + PosId;
					tmp.m_AdPTp = AdPlatFrom;
					tmp.m_AdUTp = AdUseType;
					tmp.m_AdPara = AdInfo;
					m_AdbAdList.put(PosId, tmp);
					if (AdUseType.equals("3")) {
						IntAdManager.addAd(tmp);
					} else if (AdUseType.equals("4")) {
						RewordAdManager.addAd(tmp);
					} else if (AdUseType.equals("2")) {
						BannerAdManager.addAd(tmp);
					}
				} else {
					AdInfos tmp = m_AdbAdList.get(PosId);
					tmp.m_AdPTp = AdPlatFrom;
					tmp.m_AdUTp = AdUseType;
					tmp.m_AdPara = AdInfo;
				}
			} else if (AdPlatFrom.equals("4")) {
				if (m_IrsAdList.get(PosId) == null) {
					AdInfos tmp = new AdInfos();
					tmp.m_PosId = "" + PosId;
					tmp.m_AdPTp = AdPlatFrom;
					tmp.m_AdUTp = AdUseType;
					tmp.m_AdPara = AdInfo;
					m_IrsAdList.put(PosId, tmp);
					if (AdUseType.equals("3")) {
						IntAdManager.addAd(tmp);
					} else if (AdUseType.equals("4")) {
						RewordAdManager.addAd(tmp);
					}
				} else {
					AdInfos tmp = m_IrsAdList.get(PosId);
					tmp.m_AdPTp = AdPlatFrom;
					tmp.m_AdUTp = AdUseType;
					tmp.m_AdPara = AdInfo;
				}
			}
		} catch (Throwable ttt) {}
	}
	/**
	 * As with setAdEnable, only false is written to preferences.
	 */
	public static void setOable(boolean bl) {
		m_ableMul = bl;
		if (m_ableMul == false) {
			try {
				/// 存储设置
				SharedPreferences.Editor e = m_Context.getSharedPreferences("Ed_Ad_set", Activity.MODE_PRIVATE).edit();
				e.putBoolean("isableMul", m_ableMul);
				e.apply();
			} catch (Throwable ttt) {}
		}
	}

	/**
	 * Test mode returns true first. Otherwise an installer name that is null or lacks the Play
	 * Store package gives false, and only then does the stored flag decide; if the lookup throws,
	 * the flag decides.
	 */
	public static boolean getOable() {
		if (m_IsFbTest) {
			return true;
		}
		try {
			String packname = m_Context.getPackageManager().getInstallerPackageName(m_Context.getPackageName());
			if (packname == null || !packname.contains("com.android.vending")) {
				return false;
			}
		} catch (Throwable ttt) {}
		return m_ableMul;
	}

	/**
	 * 预加载插屏和激励广告{此方法主要在一系列广告操作前调用}
	 * @param act - 当前Activity
	 */
	public static void cacheAd(Activity act) {
		// Resetting both managers drops any ad already loaded and restarts their tries from the
		// first entry.
		mActivity = act;
		IntAdManager.InitCatchIntAdPri();
		RewordAdManager.InitCatchRwdAd();
	}
	/**
	 * 显示BANNER广告 
	 * @param container - 广告显示容器{FrameLayout}
	 */
	public static void showBannerAd(FrameLayout container) {
		BannerAdManager.showBannerAd(container);
	}
	/**
	 * 显示插屏广告 
	 * @param adUseType - 广告位置类型
	 * @param callBack - 广告播放回调
	 */
	public static void showIntAd(int adUseType, Callback callBack) {
		// isCatchIntAd may also start a load. When nothing is cached, the callback is not called
		// and an item-use analytics event with count 1 is logged instead.
		if (isCatchIntAd()) {
			IntAdManager.showIntAd(adUseType, callBack);
		} else {
			UseTools("插屏无填充", 1);
		}
	}
	/**
	 * 显示激励广告 
	 * @param context - 上下文
	 * @param callBack - 广告播放回调
	 */
	public static void showRwAd(Context context, Callback callBack) {
		RewordAdManager.showRwAd(context, callBack);
	}
	/**
	 * 判断是否有插屏广告
	 * @return - 是否有插屏广告
	 */
	public static boolean isCatchIntAd() {
		return IntAdManager.isCatchIntAd();
	}
	/**
	 * 判断是否有奖励广告
	 * @return - 是否有奖励广告
	 */
	public static boolean isCacheAd() {
		return RewordAdManager.isCacheAd();
	}


	/// 统计

	/**
	 * 设置任务开始
	 * @param taskId - 任务ID
	 */
	public static void StartMission(String taskId) {
		try {
			TDGAMission.onBegin(taskId);
		} catch (Throwable ttt) {}
	}

	/**
	 * 设置任务完成
	 * @param taskId - 任务ID
	 * @param sTp - 任务成功？true成功/false失败
	 * @param note - 备注
	 */
	public static void EndMission(String taskId, boolean sTp, String note) {
		try {
			if (sTp) {
				TDGAMission.onCompleted(taskId);
			} else {
				TDGAMission.onFailed(taskId, note);
			}
		} catch (Throwable ttt) {}
	}

	/**
	 * 设置角色等级
	 * @param lv - 等级
	 */
	public static void setUserLv(int lv) {
		try {
			// setAccount is called with the device id each time to get the account object before
			// its fields are set.
			TDGAAccount account = TDGAAccount.setAccount(TalkingDataGA.getDeviceId(m_Context));
			account.setAccountType(TDGAAccount.AccountType.ANONYMOUS);
			account.setLevel(lv);
		} catch (Throwable ttt) {}
	}

	/**
	 * 设置用户来源渠道
	 * @param chnnl - 渠道
	 */
	public static void setUserChnnel(String chnnl) {
		try {
			TDGAAccount account = TDGAAccount.setAccount(TalkingDataGA.getDeviceId(m_Context));
			// 设置来源     
			account.setGameServer(chnnl);    
		} catch (Throwable ttt) {}
	}

	/**
	 * 使用道具
	 * @param itemId - 道具ID
	 * @param num - 数量
	 */
	public static void UseTools(String itemId, int num) {
		// Unlike most wrappers here, this method and wtEvent let exceptions through to the caller.
		TDGAItem.onUse(itemId, num);
	}


	/**
	 * 设置游戏关卡等级
	 * @param lva - 关卡等级
	 */
	public static void setGameMissionLv(String lva) {
		try {
			// A level is recorded as a completed mission named by the level string, with no
			// matching onBegin.
			TDGAMission.onCompleted(lva);
		} catch (Throwable ttt) {}
	}

	/**
	 * 触发事件
	 * @param EventId - 事件ID
	 * @param EventParams - 事件内容
	 */
	public static void wtEvent(String EventId, Map<String, Object> EventParams) {
		TalkingDataGA.onEvent(EventId, EventParams);
	}
	
	public static void onResume(Activity app) {
	}
	
	public static void onPause(Activity app) {
	}
}
