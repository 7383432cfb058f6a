/*
 * Shows a banner by trying an ordered list of ad slots one request at a time, all into one shared
 * host layout. showBannerAd resets the position and places the host, then onCatchError requests
 * the entry at m_adInd and advances it. Replies come back through m_BannerCallBack. A loaded view
 * replaces the host's children, an error moves on to the next entry, and a restart request rewinds
 * to the first entry after one second. All state is static, so every container shares one host and
 * one position.
 */
package com.telsanor.shelln.coren;

import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mylib.ad.mul.lib.R;
import com.telsanor.admobmuln.proto.AmLaunchService;
import com.telsanor.fbmuln.proto.FbLaunchService;

import java.util.ArrayList;
import java.util.List;

public class BannerAdManager {

	/**
	 * Entries in insertion order, filled through addAd; each run tries them from index 0 upward.
	 */
	private static List<AdInfos> m_adList = new ArrayList<AdInfos>();
	/**
	 * Index of the next entry to request; once it reaches the list size nothing more is requested
	 * until something rewinds it.
	 */
	private static int m_adInd = 0;
	static FrameLayout m_BannerLayout = null;
	static View m_BannerChildView = null;
	
	/**
	 * Restarts the waterfall from the first entry; the host layout is inflated once and moved into
	 * the container of the latest call.
	 */
	public static void showBannerAd(FrameLayout container) {
		m_adInd = 0;
		/// 将容器放置
		if (m_BannerLayout == null) {
			m_BannerLayout = (FrameLayout)LayoutInflater.from(CoreMain.getContext()).inflate(R.layout.ad_fbbanner1, null);
			FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
			        ViewGroup.LayoutParams.MATCH_PARENT,
			        ViewGroup.LayoutParams.WRAP_CONTENT );
			lp2.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			m_BannerLayout.setLayoutParams(lp2);
		}
		if (m_BannerLayout.getParent() != container) {
			if (m_BannerLayout.getParent() != null)
				((ViewGroup) m_BannerLayout.getParent()).removeView(m_BannerLayout);
			container.addView(m_BannerLayout);
		}
		onCatchError();
	}

	/// 添加广告
	public static void addAd(AdInfos ad) {
		m_adList.add(ad);
	}

	/**
	 * Handles replies with what 1 (obj is the loaded View), -1 (try the next entry) and 2 (rewind
	 * after a delay); other codes are ignored, and false is always returned.
	 */
	static Callback m_BannerCallBack = new Callback() {
		   @Override
		   public boolean handleMessage(Message msg) {
			   try {
				   switch (msg.what) {
				   case 1:	/// 载入正常
					   if (m_BannerLayout != null) {
							try {
								m_BannerLayout.removeAllViews();
							} catch (Throwable ttt) {
							}
							m_BannerChildView = (View) msg.obj;
							m_BannerChildView.setVisibility(View.VISIBLE);
			   				m_BannerLayout.addView(m_BannerChildView);
			   				m_BannerLayout.setVisibility(View.VISIBLE);
					   	}
						break;
				   case -1:	/// 载入错误
					   onCatchError();
					   break;
				   case 2:	/// 延时后从头重新载入
					   // This Handler binds to the looper of the thread running this callback, so
					   // the restart runs on that thread.
					   new Handler().postDelayed(new Runnable() {
						   public void run() {
							   try {
								   m_adInd = 0;
								   BannerAdManager.onCatchError();
							   } catch (Throwable t) {}
						   }
					   }, 1000);
					   break;
				   }
			   } catch (Throwable t) {
				   t.printStackTrace();
			   }
		      return false;
		   }
	};
	
	/// 载入下一个广告
	public static void onCatchError() {
		if (m_adInd >= m_adList.size()) {
			return;
		}
		AdInfos ad = m_adList.get(m_adInd);
		// Advances before the request, so a null entry or a thrown request is skipped rather than
		// retried; a thrown request passes on to the next entry.
		m_adInd ++;
		if (ad == null) {
			return;
		}
		try {
			// Platform "2" sets sizeTp to 1 on the shared entry before the request. Any other
			// platform value makes no request and passes no callback, so the chain ends there.
			if (ad.m_AdPTp.equals("1")) {
				FbLaunchService.getAdObj(ad, m_BannerCallBack);
			} else if (ad.m_AdPTp.equals("2")) {
				ad.sizeTp = 1;
				AmLaunchService.getAdObj(ad, m_BannerCallBack);
			}
		} catch (Throwable ttt) {
			onCatchError();
		}
	}
}
