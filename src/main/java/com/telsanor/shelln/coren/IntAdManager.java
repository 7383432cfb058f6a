/*
 * Keeps a cache of loaded interstitials and fills it by trying configured slots in order.
 * catchError requests the entry at m_adInd on the main thread, then blocks polled loads for five
 * seconds. Loaded ads enter m_adObjs only through the add*AdObj methods. showIntAd posts a task
 * that stores the caller's callback, shows the oldest cached ad and removes it. Requests stop as
 * soon as one object is cached.
 */
package com.telsanor.shelln.coren;

import android.content.Intent;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Looper;
import android.os.Message;

import com.facebook.ads.InterstitialAd;
import com.telsanor.admobmuln.proto.AmLaunchService;
import com.telsanor.basemuln.activityn.ShowadActivity;
import com.telsanor.fbmuln.proto.FbLaunchService;

import java.util.ArrayList;
import java.util.List;

public class IntAdManager {
	
	private static List<AdInfos> m_adList = new ArrayList<AdInfos>();	/// 所有广告列表
	private static int m_adInd = 0;	/// 广告起始值
	public static Callback m_callBack = null;	/// 回调
	private static List<IntAdObj> m_adObjs = new ArrayList<IntAdObj>();	/// 已载入的广告对象

	private static boolean m_canLoad = true;	/// 是否允许载入
	/**
	 * Reports whether an ad is cached. When none is and the cooldown has ended, it also starts the
	 * next request, so polling this method drives the tries.
	 */
	public static boolean isCatchIntAd() {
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
	public static void addFbAdObj(InterstitialAd fbAd, String adid) {
		IntAdObj ade = new IntAdObj();
		ade.m_adPt = 1;
		ade.m_adId = adid;
		ade.m_fbAd = fbAd;
		m_adObjs.add(ade);
	}
	public static void addAdmAdObj(com.google.android.gms.ads.InterstitialAd admAd, String adid) {
		IntAdObj ade = new IntAdObj();
		ade.m_adPt = 2;
		ade.m_adId = adid;
		ade.m_admAd = admAd;
		m_adObjs.add(ade);
	}
	public static void addIrsAdObj() {
		IntAdObj ade = new IntAdObj();
		ade.m_adPt = 4;
		m_adObjs.add(ade);
	}
	
	/// 初始化载入全部广告
	public static void InitCatchIntAdPri() {
		try {
			// Clears the local cache and both platform caches before reloading, so a full reset
			// always starts at the first entry.
			m_adInd = 0;
			m_adObjs.clear();
			AmLaunchService.getInstance().clearIntAd();
			FbLaunchService.getInstance().clearIntAd();
			catchError();
		} catch (Throwable ttt) {}
	}
	
	/// 二次载入广告
	public static void catchIntAdPri() {
		try {
			m_adInd = 0;
			catchError();
		} catch (Throwable ttt) {}
	}
	public static void catchError() {
		// Stops when every entry was tried or an ad is already cached, and rewinds the index
		// either way. Example: with 3 entries, calls at index 0, 1 and 2 each send one request;
		// the fourth call sees 3 >= 3 and resets to 0.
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
				// Platform "4" and unknown values send no request, but the index has already
				// advanced and the cooldown still starts.
				if (tmpInfo.m_AdPTp.equals("1")) {
					FbLaunchService.getInstance().CacheInterAdByInfo(tmpInfo);
				} else if (tmpInfo.m_AdPTp.equals("2")) {
					AmLaunchService.getInstance().CacheInterAdByInfo(tmpInfo, false);
				}else if (tmpInfo.m_AdPTp.equals("4")) {	/// 自有
					
				}
			}
		});
		// isCatchIntAd checks this cooldown; catchIntAdPri and InitCatchIntAdPri call catchError
		// directly and do not.
		m_canLoad = false;
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				m_canLoad = true;
			}
		}, 5000);
	}

	/// 显示插屏广告
	public static void showIntAd(int tp, final Callback callBack) {
		// With nothing cached, the callback gets what -1 at once on the caller's thread.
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
					// The size is checked again because the task runs later. The head entry is
					// removed whatever its type, and whether or not showing it threw.
					if (IntAdManager.m_adObjs.size() > 0) {
						final IntAdObj tmpObj = IntAdManager.m_adObjs.get(0);
						if (tmpObj != null && tmpObj.m_adPt == 1 && tmpObj.m_fbAd != null) {
							try {
								Intent intent = new Intent(CoreMain.getContext(), ShowadActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								CoreMain.getContext().startActivity(intent);
							} catch (Throwable t) {
								t.printStackTrace();
							}
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									try {
										tmpObj.m_fbAd.show();
									} catch (Throwable ttt) {}
								}
							}, 400);
						} else if (tmpObj != null && tmpObj.m_adPt == 2 && tmpObj.m_admAd != null) {
							try {
								tmpObj.m_admAd.show();
							} catch (Throwable ttt) {
								if (callBack != null) {
									Message tmpMsg = new Message();
									tmpMsg.what = -1;
									callBack.handleMessage(tmpMsg);
								}
							}
						} else if (tmpObj != null && tmpObj.m_adPt == 4) {
							
						}
						/// 移除
						IntAdManager.m_adObjs.remove(0);
					}
				} catch (Throwable ttt) {}
			}
		});
		// Ends the cooldown at once, so the next isCatchIntAd poll can request a replacement.
		m_canLoad = true;
	}
	
	static class IntAdObj {
		public int m_adPt = 0; 						///< 广告平台类型 1Fb 2Am 4自有
		public String m_adId = "";					///< 广告ID
		public InterstitialAd m_fbAd = null;				///< 脸书广告
		public com.google.android.gms.ads.InterstitialAd m_admAd = null;		///< admob
	}
}
