/*
 * Checks CoreMain's ad waterfall, caching, reload throttling and show paths through its Facebook
 * and AdMob services, as well as the banner and ShowadActivity. Each test starts the game and
 * advances the main looper in measured steps. Slots 1 to 3 of the start's table are Facebook
 * interstitial, rewarded and banner, and 4 to 6 are the AdMob ones. setAdInInfo rewrites a slot,
 * and an empty unit id makes that slot's load fail, so the waterfall passes on to the next slot.
 * Results are read from the AudienceNetwork and AdMob logs, the Unity callback lines, the next
 * started activity and the cache flags isCatchIntAd and isCacheAd.
 */
package com.telsanor.shelln.coren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.facebook.ads.RewardedVideoAd;
import com.ralsadex.shockball.GameRun;
import com.ralsadex.shockball.UnityPlayerActivity;
import com.telsanor.admobmuln.proto.AmLaunchService;
import com.telsanor.basemuln.activityn.ShowadActivity;
import com.telsanor.fbmuln.proto.FbLaunchService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class AdJobsTest extends GameRun {

    /**
     * Unit ids that the start's table gives slots 1, 2, 4 and 5; the load and show lines name
     * them.
     */
    private static final String FB_INT = "YOUR_FB_INTERSTITIAL_ID";
    private static final String FB_RW = "YOUR_FB_REWARDED_ID";
    private static final String AM_INT = "YOUR_ADMOB_INTERSTITIAL_ID";
    private static final String AM_RW = "YOUR_ADMOB_REWARDED_ID";

    @Test
    public void preloadLoadsTheFirstSlotOfEachKindOneSecondAfterTheStart() {
        startGame();
        // Nothing loads before the one-second mark; by 1100 ms the first Facebook interstitial and
        // rewarded slots have loaded, and AdMob is only initialized because the slots ahead of it
        // succeeded.
        idle(900);
        assertEquals(List.of(), log("AudienceNetwork"));
        idle(200);
        assertEquals(List.of("InterstitialAd loaded " + FB_INT, "RewardedVideoAd loaded " + FB_RW), log("AudienceNetwork"));
        assertEquals(List.of("initialize appId=YOUR_ADMOB_APP_ID"), log("AdMob"));
        assertTrue(CoreMain.isCatchIntAd());
        assertTrue(CoreMain.isCacheAd());
    }

    @Test
    public void failedSlotsPassTheWaterfallOnInTableOrderAndTheReadyAdMobAdsShow() {
        UnityPlayerActivity game = startGame();
        // Empty ids make both Facebook slots fail, so the waterfall passes on to AdMob slots 4 and
        // 5, which load.
        CoreMain.setAdInInfo(1, "1", "3", "");
        CoreMain.setAdInInfo(2, "1", "4", "");
        idle(1100);
        assertEquals(List.of("InterstitialAd failed ", "RewardedVideoAd failed "), log("AudienceNetwork"));
        assertEquals(List.of("initialize appId=YOUR_ADMOB_APP_ID", "InterstitialAd loaded " + AM_INT,
                "RewardedAd loaded " + AM_RW), log("AdMob"));

        // With AdMob ads ready, each show calls back at once, 1 for the interstitial and 2 for the
        // rewarded, and shows without starting ShowadActivity.
        game.showIntAd("1");
        game.showRwAd("1");
        idle(100);
        assertEquals(List.of("AndroidHelper.AdCompleteCallback(1)", "AndroidHelper.AdCompleteCallback(2)"), log("Unity"));
        assertEquals(1, count("AdMob", "InterstitialAd shown " + AM_INT));
        assertEquals(1, count("AdMob", "RewardedAd shown " + AM_RW));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void failedAdMobSlotsPassTheWaterfallOnToTheNextSlot() {
        startGame();
        CoreMain.setAdInInfo(1, "1", "3", "");
        CoreMain.setAdInInfo(2, "1", "4", "");
        CoreMain.setAdInInfo(4, "2", "3", "");
        CoreMain.setAdInInfo(5, "2", "4", "");
        // Slots 7 and 8 come after all six in table order, so they are reached only once the
        // Facebook and AdMob slots before them have all failed.
        CoreMain.setAdInInfo(7, "1", "3", "SECOND_FB_INTERSTITIAL_ID");
        CoreMain.setAdInInfo(8, "1", "4", "SECOND_FB_REWARDED_ID");
        idle(1100);
        assertEquals(List.of("initialize appId=YOUR_ADMOB_APP_ID", "InterstitialAd failed ", "RewardedAd failed "), log("AdMob"));
        assertTrue(log("AudienceNetwork").contains("InterstitialAd loaded SECOND_FB_INTERSTITIAL_ID"));
        assertTrue(log("AudienceNetwork").contains("RewardedVideoAd loaded SECOND_FB_REWARDED_ID"));
    }

    @Test
    public void aUnitIdAlreadyLoadingOrLoadedIsPassedOver() {
        startGame();
        idle(1100);
        // Asking again for units that are already loaded, and twice in a row for the AdMob ones,
        // adds no second load: each unit id loads once.
        FbLaunchService.getInstance().CacheInterAdByInfo(CoreMain.m_FbAdList.get(1));
        FbLaunchService.getInstance().CacheRewardAdByInfo(CoreMain.m_FbAdList.get(2));
        AmLaunchService.getInstance().CacheInterAdByInfo(CoreMain.m_AdbAdList.get(4), false);
        AmLaunchService.getInstance().CacheInterAdByInfo(CoreMain.m_AdbAdList.get(4), false);
        AmLaunchService.getInstance().CacheRewardAdByInfo(CoreMain.m_AdbAdList.get(5), false);
        AmLaunchService.getInstance().CacheRewardAdByInfo(CoreMain.m_AdbAdList.get(5), false);
        idle(100);
        assertEquals(1, count("AudienceNetwork", "InterstitialAd loaded " + FB_INT));
        assertEquals(1, count("AudienceNetwork", "RewardedVideoAd loaded " + FB_RW));
        assertEquals(1, count("AdMob", "InterstitialAd loaded " + AM_INT));
        assertEquals(1, count("AdMob", "RewardedAd loaded " + AM_RW));
    }

    @Test
    public void reloadsAreThrottledToOnceInFiveSecondsForInterstitialsAndThirtyForRewarded() {
        startGame();
        CoreMain.setAdInInfo(1, "1", "3", "");
        CoreMain.setAdInInfo(2, "1", "4", "");
        CoreMain.setAdInInfo(4, "2", "3", "");
        CoreMain.setAdInInfo(5, "2", "4", "");
        // All four first slots fail at the one-second preload.
        idle(1100);
        // Restoring the Facebook ids doesn't load them at once; the retry waits for the throttle.
        CoreMain.setAdInInfo(1, "1", "3", FB_INT);
        CoreMain.setAdInInfo(2, "1", "4", FB_RW);
        assertFalse(CoreMain.isCatchIntAd());
        assertFalse(CoreMain.isCacheAd());
        // Counting from the start, the interstitial is still not cached at 5900 and 6100 ms and is
        // cached at 6200 ms, about five seconds after the failed preload.
        idle(4800);
        assertFalse(CoreMain.isCatchIntAd());
        idle(200);
        assertFalse(CoreMain.isCatchIntAd());
        idle(100);
        assertTrue(CoreMain.isCatchIntAd());
        assertFalse(CoreMain.isCacheAd());
        // The rewarded one is still missing at 31200 ms and present at 31300 ms, about thirty
        // seconds after the preload.
        idle(25000);
        assertFalse(CoreMain.isCacheAd());
        idle(100);
        assertTrue(CoreMain.isCacheAd());
    }

    @Test
    public void readyInterstitialsAreShownFirstInFirstOut() {
        startGame();
        idle(1100);
        // A null callback just loads another AdMob interstitial, so a Facebook and an AdMob
        // interstitial are both ready, the Facebook one first.
        AmLaunchService.getAdObj(CoreMain.m_AdbAdList.get(4), null);
        idle(100);
        // The first show takes the Facebook ad through ShowadActivity; the AdMob one, loaded
        // later, waits for the second call.
        CoreMain.showIntAd(0, null);
        idle(100);
        assertEquals(ShowadActivity.class.getName(), nextStarted());
        assertEquals(0, count("AdMob", "InterstitialAd shown " + AM_INT));
        CoreMain.showIntAd(0, null);
        idle(100);
        assertEquals(1, count("AdMob", "InterstitialAd shown " + AM_INT));
    }

    @Test
    public void interstitialWithOneReadyCallsBackAndShowsBehindShowadActivityThenLoadsTheNext() {
        UnityPlayerActivity game = startGame();
        idle(1100);
        // Number 1 calls back at once and starts ShowadActivity, while the Facebook interstitial
        // appears between 10 and 410 ms later; showing it loads the same unit again, so the cache
        // is full again.
        game.showIntAd("1");
        idle(10);
        assertEquals(List.of("AndroidHelper.AdCompleteCallback(1)"), log("Unity"));
        assertEquals(ShowadActivity.class.getName(), nextStarted());
        assertEquals(0, count("AudienceNetwork", "InterstitialAd shown " + FB_INT));
        idle(400);
        assertEquals(1, count("AudienceNetwork", "InterstitialAd shown " + FB_INT));
        assertEquals(2, count("AudienceNetwork", "InterstitialAd loaded " + FB_INT));
        assertTrue(CoreMain.isCatchIntAd());
    }

    @Test
    public void interstitialWithNoneReadyCallsBackFourSecondsLaterAndRecordsTheNoFill() {
        UnityPlayerActivity game = startGame();
        CoreMain.setAdInInfo(1, "1", "3", "");
        CoreMain.setAdInInfo(4, "2", "3", "");
        idle(1100);
        // With both interstitial slots failed, number 1 waits: there is no callback at 3900 ms, a
        // callback by 4100 ms, and an item-use record for the missing fill.
        game.showIntAd("1");
        idle(3900);
        assertEquals(List.of(), log("Unity"));
        idle(200);
        assertEquals(List.of("AndroidHelper.AdCompleteCallback(1)"), log("Unity"));
        assertTrue(log("TalkingData").contains("item use 插屏无填充 x1"));
    }

    @Test
    public void interstitialWithAnotherNumberShowsAtOnceWithoutACallback() {
        UnityPlayerActivity game = startGame();
        idle(1100);
        // Number 2, unlike 1, shows through ShowadActivity and never calls back to Unity.
        game.showIntAd("2");
        idle(10);
        assertEquals(ShowadActivity.class.getName(), nextStarted());
        idle(500);
        assertEquals(List.of(), log("Unity"));
        assertEquals(1, count("AudienceNetwork", "InterstitialAd shown " + FB_INT));
    }

    @Test
    public void rewardedIsReportedReadyAndPaysOnlyAViewerWhoWatchesToTheEnd() {
        UnityPlayerActivity game = startGame();
        // Before the preload nothing is ready, so isCatchAd sends no callback.
        game.isCatchAd();
        idle(10);
        assertEquals(List.of(), log("Unity"));
        idle(1100);
        // Once cached, isCatchAd reports ready with callback 1, and a rewarded ad watched to the
        // end gives completion callback 2.
        game.isCatchAd();
        game.showRwAd("1");
        idle(100);
        assertEquals(List.of("AndroidHelper.AdReadyCallback(1)", "AndroidHelper.AdCompleteCallback(2)"), log("Unity"));

        // This static switch on RewardedVideoAd makes the viewer close before the end; it needs no
        // reset because the next test gets a new sandbox.
        RewardedVideoAd.viewerClosesEarly = true;
        game.showRwAd("1");
        idle(100);
        // An early close gives close callback 3 rather than a completion, and TalkingData records
        // an item use for the closing.
        assertEquals("AndroidHelper.AdCloseCallback(3)", last(log("Unity")));
        assertTrue(log("TalkingData").contains("item use 激励关闭 x1"));
    }

    @Test
    public void rewardedWithNoneReadyGivesAnErrorAndANonNumericIdIsRefused() {
        UnityPlayerActivity game = startGame();
        // No rewarded ad is ready right after the start, so showRwAd answers with error callback
        // -1.
        game.showRwAd("1");
        idle(10);
        assertEquals(List.of("AndroidHelper.AdErrorCallback(-1)"), log("Unity"));
        try {
            // A non-numeric id throws before any callback is queued, so the Unity log still holds
            // a single line.
            game.showRwAd("x");
            throw new AssertionError("a non-numeric id must be refused");
        } catch (NumberFormatException expected) {
        }
        idle(10);
        assertEquals(1, log("Unity").size());
    }

    @Test
    public void bannerIsAttachedOnceAtTheBottomAndShowsTheFirstLoadedBanner() {
        UnityPlayerActivity game = startGame();
        FrameLayout container = new FrameLayout(game);
        // Two calls with the same container attach the banner frame only once.
        CoreMain.showBannerAd(container);
        CoreMain.showBannerAd(container);
        idle(100);
        assertEquals(1, container.getChildCount());
        FrameLayout banner = (FrameLayout) container.getChildAt(0);
        // The frame sits at the bottom centre of its container.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(1, banner.getChildCount());
        // The Facebook banner of slot 3 loads first, so it is the one shown.
        assertTrue(banner.getChildAt(0) instanceof com.facebook.ads.AdView);

        FrameLayout recreated = new FrameLayout(game);
        // Showing into a new container moves the frame out of the old one, with its ad still
        // inside.
        CoreMain.showBannerAd(recreated);
        idle(100);
        assertEquals(0, container.getChildCount());
        assertEquals(1, recreated.getChildCount());
        assertTrue(((ViewGroup) recreated.getChildAt(0)).getChildAt(0) instanceof com.facebook.ads.AdView);
    }

    @Test
    public void aFailedBannerSlotPassesOnAndAdsDisabledStopBannerLoads() {
        UnityPlayerActivity game = startGame();
        // An empty id makes the Facebook banner slot fail, so the AdMob banner takes its place.
        CoreMain.setAdInInfo(3, "1", "2", "");
        FrameLayout container = new FrameLayout(game);
        CoreMain.showBannerAd(container);
        idle(100);
        ViewGroup banner = (ViewGroup) container.getChildAt(0);
        assertTrue(banner.getChildAt(0) instanceof com.google.android.gms.ads.AdView);

        // With ads disabled, showBannerAd puts nothing back into the cleared frame and doesn't
        // load the restored Facebook id, and the direct getAdObj adds no load: the one AdMob load
        // counted is the earlier one.
        CoreMain.setAdEnable(false);
        banner.removeAllViews();
        CoreMain.setAdInInfo(3, "1", "5", "YOUR_FB_BANNER_ID");
        CoreMain.showBannerAd(container);
        AmLaunchService.getAdObj(CoreMain.m_AdbAdList.get(6), null);
        idle(100);
        assertEquals(0, banner.getChildCount());
        assertEquals(0, count("AudienceNetwork", "AdView loaded YOUR_FB_BANNER_ID"));
        assertEquals(1, count("AdMob", "AdView loaded YOUR_ADMOB_BANNER_ID"));
    }

    @Test
    public void adMobBannersAreMediumRectanglesForSizeThreeAndStandardOtherwiseEachReportedByItsOwnLoad() {
        startGame();
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        List<ViewGroup> views = new ArrayList<>();
        // A new AdInfos built from slot 6 takes each sizeTp in turn.
        AdInfos info = new AdInfos(CoreMain.m_AdbAdList.get(6));
        for (int sizeTp : new int[] {3, 2, 0}) {
            info.sizeTp = sizeTp;
            // Each load passes its banner frame in msg.obj, and the test expects the frames back
            // in request order 3, 2, 0.
            AmLaunchService.getAdObj(info, msg -> views.add((ViewGroup) msg.obj));
        }
        idle(10);
        // Size type 3 gives a 300x250 medium rectangle, while 2 and 0 give the 320x50 standard
        // banner.
        int[][] sizes = {{300, 250}, {320, 50}, {320, 50}};
        for (int i = 0; i < 3; i++) {
            ViewGroup.LayoutParams lp = views.get(i).getChildAt(0).getLayoutParams();
            // Sizes are given in dp and checked in pixels; at density 1.5, for example, 300 dp
            // rounds to 450 px.
            assertEquals(Math.round(sizes[i][0] * density), lp.width);
            assertEquals(Math.round(sizes[i][1] * density), lp.height);
        }
    }

    @Test
    public void showadActivityIsFullScreenIgnoresBackAndClosesItselfAfterHalfASecond() {
        ActivityController<ShowadActivity> controller = Robolectric.buildActivity(ShowadActivity.class).setup();
        ShowadActivity screen = controller.get();
        assertTrue(screen.findViewById(android.R.id.content) instanceof ViewGroup);
        // The content frame holds exactly one view.
        assertEquals(1, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount());
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Back is swallowed: a full press doesn't finish the screen.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(screen.isFinishing());
        // The screen finishes itself 500 ms after setup.
        idle(500);
        assertTrue(screen.isFinishing());
    }

    /**
     * Gives the class name of the next activity the app started, or null; each call takes that
     * intent off the queue.
     */
    private static String nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Gives the last line of the list and throws on an empty one.
     */
    private static String last(List<String> lines) {
        return lines.get(lines.size() - 1);
    }
}
