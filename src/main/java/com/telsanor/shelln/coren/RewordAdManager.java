/*
 * Works like the interstitial manager, but for rewarded ads. Slots are tried in order through
 * catchError, and loaded ads enter m_adObjs only through the add*AdObj methods. showRwAd hands the
 * oldest ad to its platform service and removes it. Each request is followed by a 30 second
 * cooldown instead of 5.
 */
package com.telsanor.shelln.coren;

import android.content.Context;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Looper;
import android.os.Message;

import com.facebook.ads.RewardedVideoAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.telsanor.admobmuln.proto.AmLaunchService;
import com.telsanor.fbmuln.proto.FbLaunchService;

import java.util.ArrayList;
import java.util.List;

public class RewordAdManager {
	
	private static List<AdInfos> m_adList = new ArrayList<AdInfos>();	/// 所有广告列表
	private static int m_adInd = 0;	/// 广告起始值
	public static Callback m_callBack = null;	/// 回调
	private static List<RwAdObj> m_adObjs = new ArrayList<RwAdObj>();	/// 已载入的广告对象
	public static boolean m_IsCatchRawAd = false;

	private static boolean m_canLoad = true;	/// 是否允许载入
	/**
	 * When nothing is cached and the cooldown has passed, polling this starts the next request.
	 */
	public static boolean isCacheAd() {
		if (m_adObjs.size() > 0) {
			return true;
		} else {
			if (m_canLoad) {
				catchError();
			}
		}
		return false;
	}
	
	/// 添加广告
	public static void addAd(AdInfos ad) {
		m_adList.add(ad);
	}
	
	/// 添加广告对象
	public static void addFbAdObj(RewardedVideoAd fbAd, String adid) {
		RwAdObj ade = new RwAdObj();
		ade.m_adPt = 1;
		ade.m_adId = adid;
		ade.m_fbAd = fbAd;
		m_adObjs.add(ade);
	}
	public static void addAdmAdObj(RewardedAd admAd, String adid) {
		RwAdObj ade = new RwAdObj();
		ade.m_adPt = 2;
		ade.m_adId = adid;
		ade.m_admAd = admAd;
		m_adObjs.add(ade);
	}
	public static void addIrsAdObj() {
		RwAdObj ade = new RwAdObj();
		ade.m_adPt = 4;
		m_adObjs.add(ade);
	}
	
	/// 初始化载入全部广告
	public static void InitCatchRwdAd() {
		try {
			// A full reset also clears both platform services' reward caches.
			m_adInd = 0;
			m_adObjs.clear();
			AmLaunchService.getInstance().clearRwAd();
			FbLaunchService.getInstance().clearRwAd();
			catchError();
		} catch (Throwable ttt) {}
	}
	
	/// 二次载入广告
	public static void catchRwdAd() {
		try {
			m_adInd = 0;
			catchError();
		} catch (Throwable ttt) {}
	}
	public static void catchError() {
		// Rewinds to 0 when the list is used up or an ad is cached, so a later call starts from
		// the first entry; with an empty list it just returns.
		if (m_adInd >= m_adList.size() || m_adObjs.size() > 0) {
			m_adInd = 0;
			return;
		}
		
		final AdInfos tmpInfo = m_adList.get(m_adInd);
		m_adInd++;
		
		/// 仅限主线程
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Only platforms 1 and 2 make a request; the index advanced either way, so
				// platform 4 entries are passed over.
				if (tmpInfo.m_AdPTp.equals("1")) {
					FbLaunchService.getInstance().CacheRewardAdByInfo(tmpInfo);
				} else if (tmpInfo.m_AdPTp.equals("2")) {
					AmLaunchService.getInstance().CacheRewardAdByInfo(tmpInfo, false);
				}else if (tmpInfo.m_AdPTp.equals("4")) {	/// 自有
					
				}
			}
		});
		// isCacheAd checks this 30000 ms cooldown; catchRwdAd and InitCatchRwdAd call catchError
		// directly and do not.
		m_canLoad = false;
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				m_canLoad = true;
			}
		}, 30000);
	}

	/// 显示激励广告
	public static void showRwAd(Context ctx, final Callback callBack) {
		// With an empty cache, what -1 goes to the callback at once on the caller's thread.
		if (m_adObjs.size() <= 0) {
			if (callBack != null) {
				Message tmpMsg = new Message();
				tmpMsg.what = -1;
				callBack.handleMessage(tmpMsg);
			}
			return;
		}
		
		/// 仅限主线程
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					m_callBack = callBack;
					if (RewordAdManager.m_adObjs.size() > 0) {
						RwAdObj tmpObj = RewordAdManager.m_adObjs.get(0);
						// Only a throw from the show call reports -1. The head object is then
						// removed either way, including platform 4 or null entries.
						try {
							if (tmpObj != null && tmpObj.m_adPt == 1 && tmpObj.m_fbAd != null) {
								FbLaunchService.getInstance().showRwAd(tmpObj.m_fbAd, tmpObj.m_adId);
							} else if (tmpObj != null && tmpObj.m_adPt == 2 && tmpObj.m_admAd != null) {
								AmLaunchService.getInstance().showRwAd(tmpObj.m_admAd, tmpObj.m_adId);
							} else if (tmpObj != null && tmpObj.m_adPt == 4) {
								
							}
						} catch (Throwable ttt) {
							if (callBack != null) {
								Message tmpMsg = new Message();
								tmpMsg.what = -1;
								callBack.handleMessage(tmpMsg);
							}
						}
						/// 移除
						RewordAdManager.m_adObjs.remove(0);
					}
				} catch (Throwable ttt) {}
			}
		});
		// Ends the cooldown so a poll can request a replacement while the posted show is still
		// waiting to run.
		m_canLoad = true;
	}
	
	static class RwAdObj {
		public int m_adPt = 0; 						///< 广告平台类型 1Fb 2Am 4自有
		public String m_adId = "";					///< 广告ID
		public RewardedVideoAd m_fbAd = null;				///< 脸书广告
		public RewardedAd m_admAd = null;		///< admob
	}
}
