/*
 * Loads Google Mobile Ads banners, interstitials and rewarded ads for the ad units named in
 * AdInfos, and reports their events as Message objects. getAdObj is the entry point: it picks the
 * banner size, then routes by m_AdUTp. Banners report to the caller's Handler.Callback.
 * Interstitial and rewarded caches report to the static m_callBack fields of IntAdManager and
 * RewordAdManager. Two maps keyed by ad unit id hold each requested full-screen ad, block
 * duplicate requests for that id, and are emptied for an id when its ad closes or fails. The
 * singleton reads the app id from the manifest and initializes the SDK when getInstance first
 * builds it.
 */
package com.telsanor.admobmuln.proto;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.telsanor.shelln.coren.AdInfos;
import com.telsanor.shelln.coren.CoreMain;
import com.telsanor.shelln.coren.IntAdManager;
import com.telsanor.shelln.coren.RewordAdManager;

import java.util.HashMap;

public class AmLaunchService {
    private static AmLaunchService m_this = null;
    private AdView m_BnAdView = null;
    private static AdSize m_adSize = null;
    private static String m_appId=null;
    /**
     * Reads the GM_ADMOB_APPID meta-data entry of this app's manifest into the static m_appId. If
     * the lookup fails or the application has no meta-data bundle, the exception is printed and
     * m_appId keeps its earlier value, null on first use.
     */
    public void getDefaultId(){
        try {
            Context context=CoreMain.getContext();
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            m_appId = appInfo.metaData.getString("GM_ADMOB_APPID");
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Rewarded ads by ad unit id. An entry stays from the load request until the ad fails to load,
     * fails to show or is closed, so a loaded but unshown ad blocks a second request for the same
     * id.
     */
    private HashMap<String, RewardedAd> m_rwMap=new HashMap<>();
    /**
     * Same bookkeeping for interstitials; entries leave only on load failure or close.
     */
    private HashMap<String,InterstitialAd> m_intMap=new HashMap<>();
    /**
     * Reached only through getInstance. getDefaultId must run first because initialize takes the
     * id it stores.
     */
    private AmLaunchService() {
        try {
            getDefaultId();
            MobileAds.initialize(CoreMain.getContext(), m_appId);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public static synchronized AmLaunchService getInstance() {
        if (m_this == null)
            m_this = new AmLaunchService();
        return m_this;
    }

    /**
     * adInfos and its m_AdUTp must be non-null, since equals is called on m_AdUTp outside any try.
     * m_adSize is written on every call, even for types that do not use a banner.
     */
    public static void getAdObj(AdInfos adInfos,Handler.Callback callBack){
        // sizeTp 3 selects the 300x250 medium rectangle; 2 and every other value give the standard
        // banner.
        if(adInfos.sizeTp==2)
            m_adSize=AdSize.BANNER;
        else if(adInfos.sizeTp==3)
            m_adSize=AdSize.MEDIUM_RECTANGLE;
        else
            m_adSize=AdSize.BANNER;

        // Type "3" caches an interstitial and "2" loads a banner, both only while CoreMain reports
        // ads enabled. "4" caches a rewarded ad without that check, and any other type is ignored.
        if(adInfos.m_AdUTp.equals("3")){
            if(!CoreMain.getAdEnable())return;
            AmLaunchService.getInstance().CacheInterAdByInfo(adInfos,false);
        }
        else if(adInfos.m_AdUTp.equals("2")){
            if(!CoreMain.getAdEnable())return;
            AmLaunchService.getInstance().showAdByCallBack(adInfos,callBack);
        }
        else if(adInfos.m_AdUTp.equals("4")){
            AmLaunchService.getInstance().CacheRewardAdByInfo(adInfos,false);
        }
    }

    /**
     * An empty ad unit id returns at once, with no message to the callback. m_adSize comes from
     * the latest getAdObj, so calling this before any getAdObj leaves it null. Every message from
     * this listener carries arg1 2 and arg2 2.
     */
    public void showAdByCallBack(final AdInfos adInfos, final Handler.Callback callBack){
        if(adInfos.m_AdPara.length()<=0){
            return;
        }
        try {
            final AdView adView=new AdView(CoreMain.getContext());
            adView.setAdUnitId(adInfos.m_AdPara);
            adView.setAdSize(m_adSize);
            // what 1 with the view in obj on load, -1 on load failure, and 3 both on close and
            // when the user leaves the app; clicks and opens send nothing. Exceptions from the
            // callback are swallowed so they stay inside each listener method.
            adView.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    if (callBack != null) {
                        try {
                            Message message = new Message();
                            message.what = 3;
                            message.arg1 = 2;
                            message.arg2 = 2;
                            callBack.handleMessage(message);
                        } catch (Throwable ex2) {
                        }
                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    if (callBack != null) {
                        try {
                            Message message = new Message();
                            message.what = -1;
                            message.arg1 = 2;
                            message.arg2 = 2;
                            callBack.handleMessage(message);
                        } catch (Throwable ex2) {
                        }
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    if (callBack != null) {
                        try {
                            Message message = new Message();
                            message.what = 3;
                            message.arg1 = 2;
                            message.arg2 = 2;
                            callBack.handleMessage(message);
                        } catch (Throwable ex2) {
                        }
                    }
                }

                @Override
                public void onAdLoaded() {
                    if (callBack != null) {
                        // Each load hands over its own view, and only while unattached, so a view
                        // already in a layout is not reported again.
                        if (adView.getParent() == null) {
                            try {
                                Message message = new Message();
                                message.what = 1;
                                message.arg1 = 2;
                                message.arg2 = 2;
                                message.obj = adView;
                                callBack.handleMessage(message);
                            } catch (Throwable ex2) {
                            }
                        }
                    }
                }

                @Override
                public void onAdClicked() {}

                @Override
                public void onAdOpened() {}

            });
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            m_BnAdView = adView;
        }catch (Throwable ex){
            ex.printStackTrace();
        }
    }

    public void clearIntAd(){
        m_intMap.clear();
    }
    public void clearRwAd(){
        m_rwMap.clear();
    }

    public void CacheInterAdByInfo(final AdInfos adInfos, final boolean isShow){
        try {
            final String adId=adInfos.m_AdPara;
            // A pending or loaded interstitial for this id refuses the request, reported through
            // IntAdManager.catchError, the same path as a real failure.
            if(m_intMap.containsKey(adId)&&m_intMap.get(adId)!=null){
                IntAdManager.catchError();
                return;
            }
            final InterstitialAd intAd=new InterstitialAd(CoreMain.getContext());
            // Close sends what 3, drops the entry and calls catchIntAdPri. Failure sends what -1,
            // drops the entry and calls catchError. Clicks send what 2. A successful load only
            // hands the ad and id to IntAdManager.addAdmAdObj, leaving the entry in place.
            AdListener adListener = new AdListener() {
                @Override
                public void onAdClosed() {
                    try
                    {
                        if (IntAdManager.m_callBack != null) {
                            Message msg = new Message();
                            msg.what = 3;
                            IntAdManager.m_callBack.handleMessage(msg);
                        }
                        if(m_intMap.containsKey(adId))
                            m_intMap.remove(adId);
                        IntAdManager.catchIntAdPri();
                    } catch (Throwable ex2) {
                    }
                }
                @Override
                public void onAdFailedToLoad(int i) {
                    try
                    {
                        if (IntAdManager.m_callBack != null) {
                            Message msg = new Message();
                            msg.what = -1;
                            IntAdManager.m_callBack.handleMessage(msg);
                        }
                        if(m_intMap.containsKey(adId))
                            m_intMap.remove(adId);
                        IntAdManager.catchError();
                    } catch (Throwable ex2) {
                    }
                }
                @Override
                public void onAdLoaded() {
                    IntAdManager.addAdmAdObj(intAd,adId);
                }
                @Override
                public void onAdClicked() {
                    try
                    {
                        if (IntAdManager.m_callBack != null) {
                            Message msg = new Message();
                            msg.what = 2;
                            IntAdManager.m_callBack.handleMessage(msg);
                        }
                    } catch (Throwable ex2) {
                    }
                }

                @Override
                public void onAdLeftApplication() {}

                @Override
                public void onAdOpened() {}
            };
            intAd.setAdUnitId(adId);
            intAd.setImmersiveMode(true);
            intAd.setAdListener(adListener);
            AdRequest adRequest = new AdRequest.Builder().build();
            intAd.loadAd(adRequest);
            m_intMap.put(adId,intAd);
        }catch (Throwable ex){
            IntAdManager.catchError();
        }
    }
    /**
     * Rewarded counterpart of CacheInterAdByInfo. A duplicate id is refused through
     * RewordAdManager.catchError, and success goes to RewordAdManager.addAdmAdObj. A load failure
     * drops the entry and calls catchError without any message to RewordAdManager.m_callBack.
     */
    public void CacheRewardAdByInfo(final AdInfos adInfos, final boolean isShow){
        try {
            final String adId=adInfos.m_AdPara;
            if(m_rwMap.containsKey(adId)&&m_rwMap.get(adId)!=null){
                RewordAdManager.catchError();
                return;
            }
            final RewardedAd rewardedAd =new RewardedAd(CoreMain.getContext(),adId);
            RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {

                @Override
                public void onRewardedAdLoaded() {
                    RewordAdManager.addAdmAdObj(rewardedAd,adId);
                }
                @Override
                public void onRewardedAdFailedToLoad(int errorCode) {
                    try {
                        if(m_rwMap.containsKey(adId))
                            m_rwMap.remove(adId);
                        RewordAdManager.catchError();
                    } catch (Throwable ex2) {
                    }
                }
            };
            AdRequest adRequest = new AdRequest.Builder().build();
            rewardedAd.loadAd(adRequest,adLoadCallback);
            m_rwMap.put(adId,rewardedAd);
        }catch (Throwable ex){
            ex.printStackTrace();
            RewordAdManager.catchError();
        }
    }
    /**
     * CoreMain.getActivity must return an Activity, or the cast throws before anything is shown.
     * adId names the map entry to drop once the ad is done.
     */
    public void showRwAd(final RewardedAd rwAd,final String adId){
        RewardedAdCallback adCallback = new RewardedAdCallback() {
            // Records whether a reward was earned in this showing. It is reset on open, so the
            // close message reflects only the current view.
            boolean m_isCompleted=false;
            @Override
            public void onRewardedAdOpened() {
                try
                {
                    m_isCompleted=false;
                    if (RewordAdManager.m_callBack != null) {
                        Message msg = new Message();
                        msg.what = 1;
                        RewordAdManager.m_callBack.handleMessage(msg);
                    }
                } catch (Throwable ex2) {
                }
            }
            @Override
            public void onRewardedAdClosed() {
                try
                {
                    if(m_rwMap.containsKey(adId))
                        m_rwMap.remove(adId);
                    if (RewordAdManager.m_callBack != null) {
                        Message msg = new Message();
                        // What 3 means onUserEarnedReward ran since open; 4 means it did not. For
                        // example, open, reward, close sends 1, 2, 3, while open then close sends
                        // 1, 4. Either way the entry is dropped first and catchRwdAd follows.
                        if(m_isCompleted)
                            msg.what = 3;
                        else
                            msg.what = 4;
                        RewordAdManager.m_callBack.handleMessage(msg);
                    }
                    RewordAdManager.catchRwdAd();
                } catch (Throwable ex2) {
                }
            }
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                // Setting the flag before messaging means the later close reports 3 for this
                // showing.
                m_isCompleted=true;
                if (RewordAdManager.m_callBack != null) {
                    Message msg = new Message();
                    msg.what = 2;
                    RewordAdManager.m_callBack.handleMessage(msg);
                }
            }
            @Override
            public void onRewardedAdFailedToShow(int i) {
                // A failed show sends nothing to m_callBack. It logs through CoreMain.UseTools
                // with the error code appended, then drops the entry and calls catchRwdAd as a
                // close does.
                CoreMain.UseTools("adm激励展示失败"+i,1);
                if(m_rwMap.containsKey(adId))
                    m_rwMap.remove(adId);
                RewordAdManager.catchRwdAd();
            }
        };
        rwAd.show((Activity) CoreMain.getActivity(),adCallback);
    }
}
