/*
 * Loads Facebook Audience Network banners, native ads, native banners, interstitials and rewarded
 * videos for the ad units in AdInfos, and reports their events as Message objects. getAdObj routes
 * by m_AdUTp to the banner and native loaders, which answer the caller's Handler.Callback, or to
 * the interstitial cache, whose events go to IntAdManager.m_callBack. Rewarded videos are cached
 * through CacheRewardAdByInfo and shown through showRwAd, reporting to RewordAdManager.
 * Full-screen ads are kept in maps keyed by ad unit id until they fail or are dismissed, which
 * blocks duplicate requests for the same id. The SDK is initialized when getInstance first builds
 * the singleton.
 */
package com.telsanor.fbmuln.proto;

import android.os.Handler;
import android.os.Message;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.telsanor.shelln.coren.AdInfos;
import com.telsanor.shelln.coren.CoreMain;
import com.telsanor.shelln.coren.IntAdManager;
import com.telsanor.shelln.coren.RewordAdManager;

import java.util.HashMap;

public class FbLaunchService {
    private static FbLaunchService m_this = null;

    /**
     * The latest banner view. The next showAdByCallBack with a non-empty id removes its children
     * and destroys it before building a new one.
     */
    private AdView m_BnAdView = null;
    private static AdSize m_adSize = null;

    /**
     * Ad objects by ad unit id from load request until failure or dismissal. A successful load
     * leaves the entry, so the same id is not requested again until that ad is dismissed or the
     * map is cleared.
     */
    private HashMap<String, RewardedVideoAd> m_rwMap=new HashMap<>();
    private HashMap<String,InterstitialAd> m_intMap=new HashMap<>();

    /**
     * Reached only from getInstance; an initialization failure is printed and the instance is
     * still created.
     */
    private FbLaunchService() {
        try {
            AudienceNetworkAds.initialize(CoreMain.getContext());
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public static synchronized FbLaunchService getInstance() {
        if (m_this == null)
            m_this = new FbLaunchService();
        return m_this;
    }

    /**
     * Every branch, including the catch-all native one, does nothing while CoreMain reports ads
     * disabled, and no type reaches the rewarded-video cache. m_AdUTp must be non-null, since
     * equals is called on it unguarded.
     */
    public static void getAdObj(final AdInfos adInfos,Handler.Callback callBack){
        if(adInfos.m_AdUTp.equals("3")){//插屏
            if(!CoreMain.getAdEnable())return;
            FbLaunchService.getInstance().CacheInterAdByInfo(adInfos);
        }
        else if(adInfos.m_AdUTp.equals("2"))//原生横幅
        {
            if(!CoreMain.getAdEnable())return;
            FbLaunchService.getInstance().showNativeBannerByCallBack(adInfos,callBack);
        }
        else if(adInfos.m_AdUTp.equals("5")){//横幅
            if(!CoreMain.getAdEnable())return;
            FbLaunchService.getInstance().showAdByCallBack(adInfos,callBack);
        }else{//原生
            if(!CoreMain.getAdEnable())return;
            FbLaunchService.getInstance().showNativeByCallBack(adInfos,callBack);
        }
    }

    /**
     * sizeTp is not read; the size is always BANNER_HEIGHT_50. Messages carry arg1 1 and arg2 5:
     * what 1 with the view in obj on load, -1 on error; clicks and impressions send nothing. An
     * empty ad unit id returns before the old banner is touched.
     */
    public void showAdByCallBack(final AdInfos adInfos, final Handler.Callback tmpCallBack){
        if(adInfos.m_AdPara.length()<=0)return;
        try {
            // Destroying the previous view first means a caller still showing the last banner
            // holds a destroyed view once a new request starts, even if the new load then fails.
            if (m_BnAdView != null) {
                m_BnAdView.removeAllViews();
                m_BnAdView.destroy();
            }
        }catch (Throwable ex2){}
        try{
            m_adSize=AdSize.BANNER_HEIGHT_50;
            String adId = adInfos.m_AdPara;
            final AdView adView = new AdView(CoreMain.getContext(), adId, m_adSize);
            AdListener listener=new AdListener() {
                @Override
                public void onAdClicked(Ad ad) {}

                @Override
                public void onLoggingImpression(Ad ad) {}

                @Override
                public void onError(Ad ad, AdError adError) {
                    if (tmpCallBack != null) {
                        try {
                            Message message = new Message();
                            message.what = -1;
                            message.arg1 = 1;
                            message.arg2 = 5;
                            tmpCallBack.handleMessage(message);
                        } catch (Throwable ex2) {
                        }
                    }
                }
                @Override
                public void onAdLoaded(Ad ad) {
                    if (tmpCallBack != null) {
                        // Each load hands over its own view; a view already attached to a parent
                        // is not reported again.
                        if (adView.getParent() == null) {
                            try {
                                Message message = new Message();
                                message.what = 1;
                                message.arg1 = 1;
                                message.arg2 = 5;
                                message.obj = adView;
                                tmpCallBack.handleMessage(message);
                            } catch (Throwable ex2) {
                            }
                        }
                    }
                }
            };
            adView.setAdListener(listener);
            adView.loadAd();
            m_BnAdView = adView;
        }catch (Throwable ex){
            ex.printStackTrace();
        }
    }

    /**
     * Answers with arg1 1 and arg2 2: what 1 with the ad in obj on load, 2 with the ad on click,
     * and -1 with the SDK's error text on error. An empty ad unit id falls through to a bare -1
     * with no obj, while an exception during setup only prints and sends nothing. A null callback
     * makes handleMessage throw, which each block swallows.
     */
    public void showNativeBannerByCallBack(final AdInfos adInfos, final Handler.Callback tmpCallBack){
        try{
            if(adInfos.m_AdPara.length()>0){
                final NativeBannerAd tmpNativeAd=new NativeBannerAd(CoreMain.getContext(),adInfos.m_AdPara);
                NativeAdListener adListener=new NativeAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        try {
                            Message message1 = new Message();
                            message1.what = -1;
                            message1.arg1 = 1;
                            message1.arg2 = 2;
                            message1.obj = adError.getErrorMessage();
                            tmpCallBack.handleMessage(message1);
                        }catch (Throwable ex){}
                    }
                    @Override
                    public void onAdLoaded(Ad ad) {
                        // unregisterView clears any views the ad was bound to before the receiver
                        // gets it to register its own.
                        try {
                            if (tmpNativeAd != null)
                                tmpNativeAd.unregisterView();
                            Message message1 = new Message();
                            message1.what = 1;
                            message1.arg1 = 1;
                            message1.arg2 = 2;
                            message1.obj = tmpNativeAd;
                            tmpCallBack.handleMessage(message1);
                        } catch (Throwable ex) {
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        try {
                            Message message1 = new Message();
                            message1.what = 2;
                            message1.arg1 = 1;
                            message1.arg2 = 2;
                            message1.obj = tmpNativeAd;
                            tmpCallBack.handleMessage(message1);
                        } catch (Throwable ex) {
                        }
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {}

                    @Override
                    public void onMediaDownloaded(Ad ad) {}
                };
                tmpNativeAd.setAdListener(adListener);
                tmpNativeAd.loadAd();
                // Returning here skips the failure message below; only an empty ad unit id reaches
                // it.
                return;
            }
        }catch (Throwable ex){
            ex.printStackTrace();
            return;
        }
        try {
            Message message1 = new Message();
            message1.what = -1;
            message1.arg1 = 1;
            message1.arg2 = 2;
            tmpCallBack.handleMessage(message1);
        }catch (Throwable ex){}
    }

    /**
     * Same flow as showNativeBannerByCallBack for a full native ad, told apart by arg2 1 instead
     * of 2. It handles every m_AdUTp other than "2", "3" and "5".
     */
    public void showNativeByCallBack(final AdInfos adInfos, final Handler.Callback tmpCallBack){
        try{
            if(adInfos.m_AdPara.length()>0){
                final NativeAd tmpNativeAd=new NativeAd(CoreMain.getContext(),adInfos.m_AdPara);
                NativeAdListener adListener=new NativeAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        try {
                            Message message1 = new Message();
                            message1.what = -1;
                            message1.arg1 = 1;
                            message1.arg2 = 1;
                            message1.obj =adError.getErrorMessage();
                            tmpCallBack.handleMessage(message1);
                        }catch (Throwable ex){}
                    }
                    @Override
                    public void onAdLoaded(Ad ad) {
                        try {
                            if(tmpNativeAd!=null)
                                tmpNativeAd.unregisterView();
                            Message message1 = new Message();
                            message1.what = 1;
                            message1.arg1 = 1;
                            message1.arg2 = 1;
                            message1.obj =tmpNativeAd ;
                            tmpCallBack.handleMessage(message1);
                        }catch (Throwable ex){}
                    }
                    @Override
                    public void onAdClicked(Ad ad) {
                        try {
                            Message message1 = new Message();
                            message1.what = 2;
                            message1.arg1 = 1;
                            message1.arg2 = 1;
                            message1.obj =tmpNativeAd ;
                            tmpCallBack.handleMessage(message1);
                        }catch (Throwable ex){}
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {}

                    @Override
                    public void onMediaDownloaded(Ad ad) {}
                };
                tmpNativeAd.setAdListener(adListener);
                tmpNativeAd.loadAd();
                return;
            }
        }catch (Throwable ex){
            ex.printStackTrace();
            return;
        }
        try {
            Message message1 = new Message();
            message1.what = -1;
            message1.arg1 = 1;
            message1.arg2 = 1;
            tmpCallBack.handleMessage(message1);
        }catch (Throwable ex){}
    }

    /**
     * Clearing lets the next cache call for any id start a new load, whatever ads are still held
     * elsewhere.
     */
    public void clearIntAd(){
        m_intMap.clear();
    }
    public void clearRwAd(){
        m_rwMap.clear();
    }

    /**
     * A non-null entry for the id refuses the request through IntAdManager.catchError. On load,
     * the ad goes to IntAdManager.addFbAdObj with the entry kept. Clicks send what 2. Dismissal
     * sends what 3, drops the entry and calls catchIntAdPri. An error sends what -1, drops the
     * entry and calls catchError. Messages set only what.
     */
    public void CacheInterAdByInfo(final AdInfos adInfos) {
        try {
            final String adId=adInfos.m_AdPara;
            if(m_intMap.containsKey(adId)&&m_intMap.get(adId)!=null){
                IntAdManager.catchError();
                return;
            }
            final InterstitialAd tmpInterAd = new InterstitialAd(CoreMain.getContext(), adInfos.m_AdPara);
            InterstitialAdListener listener = new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    adError.getErrorCode();
                    try {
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
                public void onAdLoaded(Ad ad) {
                    IntAdManager.addFbAdObj(tmpInterAd,adId);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    try {
                        if (IntAdManager.m_callBack != null) {
                            Message msg = new Message();
                            msg.what = 2;
                            IntAdManager.m_callBack.handleMessage(msg);
                        }
                    } catch (Throwable ex2) {
                    }
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    try {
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
                public void onInterstitialDisplayed(Ad ad) {}
                @Override
                public void onLoggingImpression(Ad ad) {}
            };
            tmpInterAd.setAdListener(listener);
            tmpInterAd.loadAd();
            m_intMap.put(adId,tmpInterAd);
        } catch (Throwable ex) {
            IntAdManager.catchError();
        }
    }

    /**
     * A duplicate id is refused through RewordAdManager.catchError. A load error drops the entry
     * and calls catchError, with no message to RewordAdManager.m_callBack. A successful load hands
     * the ad to RewordAdManager.addFbAdObj.
     */
    public void CacheRewardAdByInfo(final AdInfos adInfos) {
        try {
            final String adId=adInfos.m_AdPara;
            if(m_rwMap.containsKey(adId)&&m_rwMap.get(adId)!=null){
                RewordAdManager.catchError();
                return;
            }
            final RewardedVideoAd rwAd = new RewardedVideoAd(CoreMain.getContext(), adInfos.m_AdPara);
            RewardedVideoAdListener rvaListener=new RewardedVideoAdListener() {
                // The listener belongs to one RewardedVideoAd, so the flag is reset on load, set
                // by completion and read on close.
                private boolean isCompleted=false;
                @Override
                public void onAdClicked(Ad ad) {}
                @Override
                public void onLoggingImpression(Ad ad) {}
                @Override
                public void onRewardedVideoCompleted() {
                    try {
                        isCompleted=true;
                        if (RewordAdManager.m_callBack != null) {
                            Message msg = new Message();
                            msg.what = 2;
                            RewordAdManager.m_callBack.handleMessage(msg);
                        }
                    } catch (Throwable ex2) {
                    }
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    if(m_rwMap.containsKey(adId))
                        m_rwMap.remove(adId);
                    try {
                        RewordAdManager.catchError();
                    } catch (Throwable ex2) {
                    }
                }
                @Override
                public void onAdLoaded(Ad ad) {
                    isCompleted=false;
                    RewordAdManager.addFbAdObj(rwAd,adId);
                }
                @Override
                public void onRewardedVideoClosed() {
                    try
                    {
                        if(m_rwMap.containsKey(adId))
                            m_rwMap.remove(adId);
                        if (RewordAdManager.m_callBack != null) {
                            Message msg = new Message();
                            // Completion sends what 2, and the later close sends 3; closing before
                            // completion sends 4. For example, load, complete, close gives 2 then
                            // 3, and load then close gives just 4. The entry is dropped before the
                            // message and catchRwdAd runs after it.
                            if(isCompleted)
                                msg.what = 3;
                            else
                                msg.what = 4;
                            RewordAdManager.m_callBack.handleMessage(msg);
                        }
                        RewordAdManager.catchRwdAd();
                    } catch (Throwable ex2) {
                    }
                }
            };
            rwAd.setAdListener(rvaListener);
            rwAd.loadAd();
            m_rwMap.put(adId, rwAd);
        } catch (Throwable ex) {
            RewordAdManager.catchError();
        }
    }
    /**
     * adId is not used; close and reward handling live in the listener set at load time.
     */
    public void showRwAd(final RewardedVideoAd rwAd,final String adId){
        // No loaded-state check is made here; the ad is passed straight to show.
        rwAd.show();
    }
}
