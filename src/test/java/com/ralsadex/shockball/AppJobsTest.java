/*
 * Checks the game's start-up and app-level jobs by starting UnityPlayerActivity under HostRunner,
 * through GameRun, and reading back what the app logged, stored and set in static state. Each test
 * starts the game and advances the main looper with idle so that posted work runs. It then
 * compares TalkingData and AdMob log lines, CoreMain's slot tables, the Ed_Ad_set preferences or
 * shadow state against expected values. Tests that need the Play Store, a referrer or an installer
 * set these up through the package manager's shadow before the start reads them. HostRunner hands
 * each test a new sandbox, so CoreMain's static fields start over every time.
 */
package com.ralsadex.shockball;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.facebook.FacebookSdk;
import com.facebook.appevents.internal.ActivityLifecycleTracker;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.telsanor.basemuln.activityn.ShowadActivity;
import com.telsanor.shelln.coren.AdInfos;
import com.telsanor.shelln.coren.CoreMain;
import com.telsanor.shelln.coren.Tools;
import com.tendcloud.tenddata.TalkingDataGA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class AppJobsTest extends GameRun {

    /**
     * Read when JUnit builds the test instance, which happens inside the current test's sandbox,
     * so this is that run's application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startSetsUpFacebookAdMobTalkingDataAndTheSlotTable() {
        startGame();
        // Ten milliseconds let the work the start posted to the main looper run before the checks.
        idle(10);
        assertEquals("YOUR_FACEBOOK_APP_ID", FacebookSdk.getApplicationId());
        assertTrue(ActivityLifecycleTracker.isTracking());
        assertTrue(log("AdMob").contains("initialize appId=YOUR_ADMOB_APP_ID"));
        String deviceId = TalkingDataGA.getDeviceId(app);
        // TalkingData's first two records are the init, with an empty channel, and setAccount with
        // the device id; later tests skip exactly these two with subList(2, ...).
        assertEquals(List.of("init appId=YOUR_TALKINGDATA_APP_ID channel=", "setAccount " + deviceId), log("TalkingData"));
        // A List compares in order, so the keys must also come in the order 1, 2, 3 for Facebook
        // and 4, 5, 6 for AdMob.
        assertEquals(List.of(1, 2, 3), List.copyOf(CoreMain.m_FbAdList.keySet()));
        assertEquals(List.of(4, 5, 6), List.copyOf(CoreMain.m_AdbAdList.keySet()));
        AdInfos banner = CoreMain.m_AdbAdList.get(6);
        // Slot 6 is the AdMob banner: position id, ad type and UI type, all kept as strings, then
        // its unit id.
        assertEquals(List.of("6", "2", "2", "YOUR_ADMOB_BANNER_ID"),
                List.of(banner.m_PosId, banner.m_AdPTp, banner.m_AdUTp, banner.m_AdPara));
    }

    @Test
    public void withoutATalkingDataIdInTheManifestTalkingDataStartsWithTheBuiltInId() {
        // The entry is removed from the installed package's metadata before the start, which is
        // when the app reads it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("GM_TK_APPID");
        startGame();
        idle(10);
        // get(0) is the init record, whose appId falls back to the built-in one while the channel
        // stays empty.
        assertEquals("init appId=AF3ABB32E9A341398B031408069B05FB channel=", log("TalkingData").get(0));
    }

    @Test
    public void aMalformedEntryEndsTheTableWithTheEntriesBeforeItKept() {
        startGame();
        // The second entry has no adPara, so parsing stops there: entry 10 is kept, while 11 and
        // 12 are never added, even though 12 is well formed.
        AdInfoJson.InitInfo("{\"adInfo\":[{\"adPosid\":10,\"adTp\":\"1\",\"adUiTp\":\"3\",\"adPara\":\"A\"},"
                + "{\"adPosid\":11,\"adTp\":\"1\",\"adUiTp\":\"3\"},"
                + "{\"adPosid\":12,\"adTp\":\"1\",\"adUiTp\":\"3\",\"adPara\":\"C\"}]}");
        assertEquals("A", CoreMain.m_FbAdList.get(10).m_AdPara);
        assertNull(CoreMain.m_FbAdList.get(11));
        assertNull(CoreMain.m_FbAdList.get(12));
        // For an asset that doesn't exist, getJson gives an empty string rather than null.
        assertEquals("", AdInfoJson.getJson(app, "missing.json"));
    }

    @Test
    public void theUnityPlayerIsTheFocusedContentAndTakesInputThroughTheLifecycle() {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity game = controller.get();
        // The UnityPlayer is the first child of the content frame and holds focus after setup.
        assertSame(game.mUnityPlayer, ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(game.mUnityPlayer.isFocused());
        // Touch, key-down and key-up events all report as handled through the activity's dispatch
        // methods.
        assertTrue(game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        // m_isShow follows the lifecycle: true after resume, false after pause.
        assertTrue(game.m_isShow);
        controller.pause();
        assertFalse(game.m_isShow);
        // The rest of the lifecycle runs through to destroy without throwing.
        controller.resume().pause().stop().destroy();
        assertTrue(game.isDestroyed());
    }

    @Test
    public void theFirstStartSendsTheInstallReferrerOnceAndSavesItsType() {
        // A one-element array lets the service reply, built once in playStore, answer whatever
        // referrer the loop below writes into it.
        String[] referrer = {"utm_source=adsplayload&utm_medium=cpc"};
        playStore(referrer);
        startGame();
        // 100 ms give the referrer bind, its reply and the install event time to run on the main
        // looper.
        idle(100);
        List<String> installs = installEvents();
        assertEquals(1, installs.size());
        String event = installs.get(0);
        // Type 2 is what this referrer maps to; the event also names the installer, and its
        // signkey must not be the default one.
        assertTrue(event, event.startsWith("onEvent install {installPg=com.android.vending, installPt=2, "
                + "installReferrer=utm_source=adsplayload&utm_medium=cpc, signkey="));
        assertFalse(event.contains("signkey=default"));
        // The type is saved under installpt; the 1 passed in is only the fallback for a missing
        // key.
        assertEquals(2, settings().getInt("installpt", 1));
        // A second start finds the saved state, so the install event count stays at one.
        startGame();
        idle(100);
        assertEquals(1, installEvents().size());

        // Each row holds a referrer, the installPt expected in the event, and the saved installpt,
        // or - when nothing is saved; a Facebook referrer gives 1 in the event yet saves nothing.
        String[][] types = {{"youtubeads&utm_source=x", "3", "3"}, {"utm_source=fb", "1", "-"},
                {"utm_source=google-play&utm_medium=organic", "0", "0"}, {"", "0", "0"}};
        for (String[] type : types) {
            // Clearing the preferences makes the next start a first start again, so every row
            // sends an event.
            settings().edit().clear().commit();
            referrer[0] = type[0];
            startGame();
            idle(100);
            // Events from earlier rows stay in the log, so only the last one belongs to this row.
            String last = installEvents().get(installEvents().size() - 1);
            assertTrue(last, last.contains("installPt=" + type[1] + ", installReferrer=" + type[0] + ","));
            // contains is checked first, so a missing key shows as - rather than as the fallback
            // 1.
            assertEquals(type[2], settings().contains("installpt") ? "" + settings().getInt("installpt", 1) : "-");
        }
    }

    @Test
    public void withNoPlayStoreTheStartGoesOnAndNothingIsSent() {
        // playStore isn't called, so no installer, store package or referrer service exists.
        UnityPlayerActivity game = startGame();
        idle(100);
        assertTrue(game.m_isShow);
        assertEquals(List.of(), installEvents());
        // isfrinit is saved even though nothing was sent, so the first-start work counts as done.
        assertTrue(settings().getBoolean("isfrinit", false));
    }

    @Test
    public void gameAnalyticsReachTalkingData() {
        UnityPlayerActivity game = startGame();
        idle(10);
        String id = TalkingDataGA.getDeviceId(app);
        game.StartMission("m1");
        game.EndMission("m1", true, "90");
        game.EndMission("m2", false, "fell");
        game.UseTools("bomb");
        game.SetUserLv("7");
        CoreMain.setUserChnnel("store");
        CoreMain.setGameMissionLv("5");
        CoreMain.wtEvent("share", Map.of("to", "friend"));
        List<String> records = log("TalkingData");
        // After the two start records, each call leaves records in call order: SetUserLv logs
        // setAccount and the anonymous account type before the level, setUserChnnel repeats
        // setAccount before the server, and setGameMissionLv logs a completed mission.
        assertEquals(List.of("mission begin m1", "mission completed m1", "mission failed m2 cause=fell",
                "item use bomb x1", "setAccount " + id, "account " + id + " type=ANONYMOUS",
                "account " + id + " level=7", "setAccount " + id, "account " + id + " server=store",
                "mission completed 5", "onEvent share {to=friend}"), records.subList(2, records.size()));
        // SetUserLv throws NumberFormatException for a level that isn't a number.
        try {
            game.SetUserLv("seven");
            throw new AssertionError("a non-numeric level must be refused");
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void talkingDataSessionsFollowTheActivityLastPassedToCacheAd() {
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // 1100 ms pass the one-second preload, by which the game activity has been handed on for
        // caching.
        idle(1100);
        ActivityController<ShowadActivity> other = Robolectric.buildActivity(ShowadActivity.class).setup();
        // ShowadActivity's pause and resume leave no TalkingData record, because the sessions
        // follow the game activity.
        other.pause().resume();
        game.pause().resume().pause().stop().destroy();
        String name = UnityPlayerActivity.class.getName();
        List<String> records = log("TalkingData");
        // Only the game's pause, resume, pause and, at destroy, onKill are recorded, each named by
        // the game's class.
        assertEquals(List.of("onPause " + name, "onResume " + name, "onPause " + name, "onKill"),
                records.subList(2, records.size()));
    }

    @Test
    public void shockVibratesWithThePatternThenFor300MsOnlyEverySixthCallPulses() {
        UnityPlayerActivity game = startGame();
        ShadowVibrator vibrator = shadowOf((Vibrator) game.getSystemService(Vibrator.class));
        // The first call vibrates with its own pattern, calls two to five change nothing, and the
        // sixth call gives a 100 ms pulse.
        long[] pattern = {0, 40, 20, 40};
        long[] other = {0, 10};
        game.StartShock(pattern, -1);
        assertArrayEquals(pattern, vibrator.getPattern());
        for (int call = 2; call <= 5; call++) {
            game.StartShock(other, -1);
        }
        assertArrayEquals(pattern, vibrator.getPattern());
        game.StartShock(other, -1);
        // The sixth call inside the window gives the fixed pattern {0, 100} rather than its own.
        assertArrayEquals(new long[] {0, 100}, vibrator.getPattern());
        // Once 300 ms have passed the limit no longer applies, and the next call's own pattern is
        // used.
        idle(300);
        game.StartShock(other, -1);
        assertArrayEquals(other, vibrator.getPattern());
    }

    @Test
    public void showToastShowsTheText() {
        startGame().showToast("Well done");
        assertEquals("Well done", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adSettingsOutliveARestart() {
        startGame();
        idle(10);
        CoreMain.setOable(false);
        CoreMain.setAdEnable(false);
        // A new process: CoreMain's static state as it first was, then the start's init.
        CoreMain.m_isInit = false;
        // Both fields are set to true by reflection, the values they hold before init.
        ReflectionHelpers.setStaticField(CoreMain.class, "m_ableMul", true);
        ReflectionHelpers.setStaticField(CoreMain.class, "isAdEnable", true);
        // Init with empty strings reads the saved settings back from storage.
        CoreMain.init(app, "", "");
        idle(10);
        // With the Play Store as installer, the installer can't be why getOable is false; only the
        // saved false remains.
        installedBy("com.android.vending");
        assertFalse(CoreMain.getAdEnable());
        assertFalse(CoreMain.getOable());
    }

    @Test
    public void oableNeedsThePlayStoreAsInstallerUnlessInFacebookTestMode() {
        startGame();
        idle(10);
        // Before any installer is set, getOable is false.
        assertFalse(CoreMain.getOable());
        installedBy("com.android.vending");
        assertTrue(CoreMain.getOable());
        installedBy("com.example.store");
        assertFalse(CoreMain.getOable());
        // Facebook test mode makes getOable true whatever the installer.
        CoreMain.setFbTest(true);
        assertTrue(CoreMain.getOable());
    }

    @Test
    public void toolsDecodeBytesToADrawableAndGiveNoBitmapForAMissingAsset() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 3x2 PNG encoded in memory gives bytes whose decoded drawable must keep that size.
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Drawable drawable = Tools.getDrawableByData(app, png.toByteArray());
        assertEquals(3, drawable.getIntrinsicWidth());
        assertEquals(2, drawable.getIntrinsicHeight());
        // A missing or null asset name gives null rather than throwing.
        assertNull(Tools.getAssetsBitmap(app, "missing.png"));
        assertNull(Tools.getAssetsBitmap(app, null));
        // getDrawableByAssets still returns a BitmapDrawable for a missing asset, but one without
        // a bitmap.
        assertNull(((BitmapDrawable) Tools.getDrawableByAssets(app, "missing.9.png")).getBitmap());
    }

    /**
     * Mode 0 is private mode; this file holds installpt and isfrinit.
     */
    private SharedPreferences settings() {
        return app.getSharedPreferences("Ed_Ad_set", 0);
    }

    /**
     * Taken from the whole log of the test, so events from earlier starts are counted too.
     */
    private List<String> installEvents() {
        return log("TalkingData").stream().filter(line -> line.startsWith("onEvent install")).collect(Collectors.toList());
    }

    /**
     * Sets the package that the package manager reports as this app's installer.
     */
    private void installedBy(String installer) {
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), installer);
    }

    /** Plays the Play Store: installed it, and its install referrer service answers referrer[0]. */
    private void playStore(String[] referrer) {
        // The Play Store is both the installer and an installed package with a version code.
        installedBy("com.android.vending");
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.setLongVersionCode(80837300);
        shadowOf(app.getPackageManager()).installPackage(store);
        ComponentName service = new ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        String action = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE";
        // The service is registered with the bind action's filter, and binding an intent for that
        // component hands back the Stub below.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(action));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(action).setComponent(service), service,
                new IGetInstallReferrerService.Stub() {
                    @Override
                    public Bundle c(Bundle request) {
                        // Reads referrer[0] when each request arrives, so later writes to the
                        // array change the reply.
                        Bundle reply = new Bundle();
                        reply.putString("install_referrer", referrer[0]);
                        return reply;
                    }
                });
    }
}
