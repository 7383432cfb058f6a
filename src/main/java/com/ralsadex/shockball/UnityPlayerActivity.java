/*
 * Hosts the Unity player view and forwards lifecycle, key and motion events to it. Its public
 * methods pass game requests (missions, tools, level, ads) to CoreMain and report ad results back
 * with UnitySendMessage to the "AndroidHelper" object. Ad checks and ad display are posted to the
 * main looper. On the first launch recorded in the "Ed_Ad_set" preferences, it reads the install
 * referrer once, classifies it, and sends it as an "install" event. StartShock uses two counters
 * that are cleared on a 300 ms timer to limit vibration.
 */
package com.ralsadex.shockball;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.telsanor.shelln.coren.CoreMain;
import com.unity3d.player.UnityPlayer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class UnityPlayerActivity extends Activity {

    protected UnityPlayer mUnityPlayer;
    /**
     * True between onResume and onPause, false otherwise.
     */
    public boolean m_isShow = false;
    private boolean m_isCallExit = false;
    Handler m_Handler = null;
    /**
     * True for 300 ms after StartShock starts a caller's pattern; while it is set, further calls
     * count toward the short pulse instead of starting the pattern again.
     */
    public boolean m_isShock = false;
    /**
     * StartShock calls since the counter was last cleared; a reset to 0 is scheduled 300 ms after
     * any call that finds it at 0 or below, and it is also zeroed when it reaches 6.
     */
    public int m_shockNum = 0;
    private long time=0;

    /**
     * Handler callback that finishes the activity when a message with what == 1 arrives.
     */
    private MyCallBack m_callBackAdBase=new MyCallBack();


    @Override
    protected void onCreate(Bundle bundle) {
        try{
            // requestWindowFeature only works before content is set, so it runs before
            // setContentView; a failure here is ignored.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }catch (Throwable e){}
        m_isCallExit = false;
        super.onCreate(bundle);
        // RGBX_8888 gives the window a 32-bit surface with no alpha channel.
        getWindow().setFormat(PixelFormat.RGBX_8888);
        // The key returned here is discarded; the call only logs the signing hash.
        getHashKey();
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        // Focus goes to the player view so that key events reach it.
        mUnityPlayer.requestFocus();
        try{
            final SharedPreferences prefs = getApplicationContext().getSharedPreferences("Ed_Ad_set", MODE_PRIVATE);
            // The "isfrinit" flag makes the referrer lookup run once per preferences store. It is
            // written as soon as startConnection returns, not when the lookup succeeds, so an
            // unavailable or unsupported service is not retried on later launches.
            boolean isinit=prefs.getBoolean("isfrinit",false);
            if(!isinit)
            {
                mReferrerClient = InstallReferrerClient.newBuilder(this).build();
                mReferrerClient.startConnection(new InstallReferrerStateListener() {
                    @Override
                    public void onInstallReferrerSetupFinished(int i) {
                        // Only these three response codes are handled; any other code leaves the
                        // connection open.
                        switch (i)
                        {
                            case InstallReferrerClient.InstallReferrerResponse.OK:
                                try{
                                    ReferrerDetails  rd=mReferrerClient.getInstallReferrer();
                                    String ref=rd.getInstallReferrer();
                                    // The connection is closed once the details are read, before
                                    // the event is built.
                                    mReferrerClient.endConnection();
                                    Map map=new HashMap();

                                    map.put("installReferrer", ref);
                                    // Checks run in order and the first match wins. A referrer
                                    // holding both "adsplayload" and "utm_source" gets 2.
                                    // "utm_source=abc" gets 1. "utm_source=google-play" matches
                                    // nothing and stays 0.
                                    int pt=0;
                                    if(ref.contains("adsplayload"))
                                    {
                                        pt=2;
                                    }
                                    else if(ref.contains("youtubeads"))
                                    {
                                        pt=3;
                                    }
                                    else if(ref.contains("utm_source")&&!ref.contains("google-play"))
                                    {
                                        pt=1;
                                    }
                                    map.put("installPt", ""+pt);
                                    // The installer name can be null, and string concatenation
                                    // records it as the text "null".
                                    map.put("installPg", ""+getPackageManager().getInstallerPackageName(UnityPlayerActivity.this.getPackageName()));
                                    map.put("signkey", getHashKey());
                                    CoreMain.wtEvent("install",map);
                                    // Only types other than 1 are stored, so the saved "installpt"
                                    // is 0, 2 or 3. Readers default to 1 when the key is absent,
                                    // so type 1 is represented by the missing key.
                                    if(pt!=1) {
                                        try {
                                            SharedPreferences.Editor edit = UnityPlayerActivity.this.getSharedPreferences("Ed_Ad_set", MODE_PRIVATE).edit();
                                            edit.putInt("installpt",pt);
                                            edit.apply();
                                        }catch (Throwable e){}
                                    }
                                }catch (RemoteException e){
                                    // On RemoteException the connection is closed and no install
                                    // event is sent.
                                    e.printStackTrace();
                                    mReferrerClient.endConnection();
                                }
                                break;
                            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                                mReferrerClient.endConnection();
                                break;
                            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                                mReferrerClient.endConnection();
                                break;
                        }
                    }

                    @Override
                    public void onInstallReferrerServiceDisconnected() {

                    }
                });
                // The flag is set on the calling thread right after startConnection, before the
                // listener has necessarily run.
                SharedPreferences.Editor edit = getSharedPreferences("Ed_Ad_set", MODE_PRIVATE).edit();
                edit.putBoolean("isfrinit",true);
                edit.apply();
            }
            else
            {
                // Later launches read the saved install type, which defaults to 1 when none was
                // stored.
                prefs.getInt("installpt",1);

            }
        }catch (Throwable e){}

        try {
            showBanner();
            // CoreMain.cacheAd runs one second later on the main looper; a throwable from it is
            // swallowed.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        CoreMain.cacheAd(UnityPlayerActivity.this);
                    }catch (Throwable e){

                    }
                }
            }, 1000);
        }catch (Throwable e){

        }



    }

    /**
     * Returns the Base64 SHA digest of the app's signing signature, or "default" if the package or
     * digest algorithm cannot be found. With several signatures, each is logged and the last one
     * wins. Base64.DEFAULT ends the string with a newline.
     */
    private String getHashKey() {
        String key="default";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(),PackageManager.GET_SIGNATURES);
            for(Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.e("KeyHash:", "KeyHash:"+key);
                Log.e("FaceBook HashKey:", ""+key);
            }

        }catch(PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }
        return key;
    }


    @Override
    protected void onNewIntent(Intent intent)
    {
        // setIntent makes a later getIntent return this newest intent instead of the one that
        // launched the activity.
        setIntent(intent);
    }

    @Override
    protected void onDestroy ()
    {
        // The player shuts down before the activity's own teardown.
        mUnityPlayer.quit();
        super.onDestroy();
    }
    @Override protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
        m_isShow = false;
    }
    @Override protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
        m_isShow = true;
    }
    @Override protected void onStart()
    {
        super.onStart();
        mUnityPlayer.start();
    }
    @Override protected void onStop()
    {
        super.onStop();
        mUnityPlayer.stop();
    }
    @Override public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the running-critical level triggers lowMemory on the player; other levels go to the
        // superclass alone.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // ACTION_MULTIPLE events go straight to the player. All other events take normal dispatch,
        // which reaches onKeyDown and onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Every key up and key down goes to the player, and its return value decides whether the
        // event counts as handled.
        return mUnityPlayer.injectEvent(event);
    }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    public void doback(){
        exit();
    }
    public boolean onTouchEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }
    /*API12*/
    public boolean onGenericMotionEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    public void showBanner()
    {

        try {
            // The only effect is to clear m_Handler; no view is added here.
            if (m_Handler != null) {
                m_Handler = null;
            }
        } catch (Throwable e) {
        }
    }

    protected void hideBottomUIMenu()
    {
        try{
            //状态栏和导航栏透明，布局延伸到系统栏下
            Window window=getWindow();
            // From API 21 on, the layout extends under the status and navigation bars with stable
            // insets, and both bars are drawn transparent, so the game renders behind them.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                );
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    window.setStatusBarColor(Color.TRANSPARENT);//设置状态栏颜色
                    window.setNavigationBarColor(Color.TRANSPARENT);//设置导航栏颜色
                }

            }
        }catch (Throwable e){}
    }

    /**
     * The cache check runs on the main looper. AdReadyCallback with "1" is sent only when an ad is
     * cached; otherwise nothing is sent.
     */
    public void isCatchAd(){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(CoreMain.isCacheAd()){
                    UnityPlayer.UnitySendMessage("AndroidHelper", "AdReadyCallback", "1");
                }
            }
        });
    }

    public void StartMission(String mname)
    {
        try {
            // A throwable from CoreMain is swallowed, so a failed mission start is silent to the
            // caller.
            CoreMain.StartMission(mname);
        } catch (Throwable e) {


        }
    }
    public void EndMission(String mname,boolean isSuccess,String score)
    {
        try {
            // Both outcomes make the same call, passing the flag through unchanged; errors are
            // swallowed.
            if (isSuccess) {
                CoreMain.EndMission(mname, isSuccess, score);
            } else {
                CoreMain.EndMission(mname, isSuccess, score);
            }

        } catch (Throwable e) {
        }
    }
    public void UseTools(String tname)
    {
        // Each use is reported with a count of 1; unlike the mission methods, a throwable from
        // here reaches the caller.
        CoreMain.UseTools(tname,1);
    }
    public void SetUserLv(String lv)
    {
        // lv must be decimal integer text: "3" works, while "3.0" or "" throws
        // NumberFormatException to the caller.
        CoreMain.setUserLv(Integer.parseInt(lv));
    }

    /**
     * A non-numeric adid throws before anything is posted. With "1", completion is reported to the
     * game before the interstitial is shown. If one is cached, the show is posted right after the
     * callback; if not, both the callback and a show attempt come 4 s later. Any other number
     * shows at once on the calling thread and sends no callback.
     */
    public void showIntAd(String adid) {
        Log.d("插屏","showIntAd: 调取插屏le");
        if(Integer.parseInt(adid)==1){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (CoreMain.isCatchIntAd()){
                        UnityPlayer.UnitySendMessage("AndroidHelper", "AdCompleteCallback", "1");
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                CoreMain.showIntAd(0,null);
                            }
                        });
                    }else{
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                UnityPlayer.UnitySendMessage("AndroidHelper", "AdCompleteCallback", "1");
                                CoreMain.showIntAd(0,null);
                            }
                        }, 4000);

                    }

                }
            });
        }else{
            CoreMain.showIntAd(0,null);
        }
    }

    public void showRwAd(String adid)
    {
        Log.d("激励", "0");
        // The parsed value is not kept; the call only makes non-numeric input throw
        // NumberFormatException before anything is posted.
        Integer.parseInt(adid);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (CoreMain.isCacheAd()){
                    // Result codes map to game callbacks: -1 to AdErrorCallback "-1", 2 to
                    // AdCompleteCallback "2", 4 to AdCloseCallback "3", and 3 is only logged.
                    // Returning false tells the Handler the message was not consumed.
                    CoreMain.showRwAd(UnityPlayerActivity.this,new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            try {
                                switch (msg.what) {
                                    case -1:

                                        Log.d("激励", "-1");
                                        //广告错误
                                        UnityPlayer.UnitySendMessage("AndroidHelper", "AdErrorCallback", "-1");
                                        break;
                                    case 2:
                                        Log.d("激励", "2");
                                        //广告完成
                                        UnityPlayer.UnitySendMessage("AndroidHelper", "AdCompleteCallback", "2");
                                        break;
                                    case 3:
                                        Log.d("激励", "3");
                                        break;
                                    case 4:
                                        Log.d("激励", "4");
                                        //广告关闭
                                        UnityPlayer.UnitySendMessage("AndroidHelper", "AdCloseCallback", "3");
                                        // Closing the rewarded ad is also reported to CoreMain as
                                        // a tool use under a fixed name.
                                        UseTools("激励关闭");
                                        break;
                                }
                            }catch (Throwable e){
                                e.printStackTrace();
                            }
                            return false;
                        }
                    });
                }else{
                    // This already runs on the main looper, so runOnUiThread runs the callback at
                    // once.
                    UnityPlayerActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("激励", "-1");
                            //广告错误
                            UnityPlayer.UnitySendMessage("AndroidHelper", "AdErrorCallback", "-1");
                        }
                    });
                }
            }
        });


    }

    /**
     * Finishes the activity for what == 1; what == 7 and other codes change nothing.
     */
    private class MyCallBack implements Handler.Callback
    {

        @Override
        public boolean handleMessage(Message msg) {
            try
            {
                switch(msg.what)
                {
                    case 1:
                        finish();
                        break;
                    case 7:

                        break;
                }

            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }

            return false;
        }

    }

    public void  buyItem(String itemId){


    }

    public void  noAd(String Isno){


    }

    /**
     * Assigned before startConnection because the listener reaches the client through this field;
     * it stays null on launches after the first.
     */
    InstallReferrerClient mReferrerClient;

    /**
     * Example with calls at 0, 50, 100, 150, 200 and 250 ms: call 1 finds the count at 0,
     * schedules its reset, sets it to 1 and plays the caller's pattern. Calls 2 to 5 only raise
     * the count. Call 6 raises it to 6 and swaps the pattern for a 100 ms pulse.
     */
    public void StartShock(long[] pattern,int repeat)
    {
        try {


            // Only a call that finds the count at 0 or below schedules the 300 ms reset, so a
            // burst of calls shares one reset.
            if(m_shockNum<=0)
            {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            m_shockNum = 0;
                        }catch (Throwable e){

                        }
                    }
                },300);
            }
            m_shockNum = m_shockNum + 1;

            if(m_isShock)
            {

                // Reaching 6 within the window zeroes the count, so the next call schedules a
                // fresh reset.
                if(m_shockNum >= 6)
                {
                    m_shockNum = 0;
                    Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
                    if(vibrator != null)
                    {
                        long[] pattern1 = { 0, 100};
                        vibrator.cancel();
                        // The pulse plays once (-1), whatever repeat index the caller's own
                        // pattern uses.
                        vibrator.vibrate(pattern1,-1);
                    }

                }
                return;
            }

            m_isShock = true;

            // Clears the flag 300 ms later, after which the next call can start a full pattern
            // again.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        m_isShock = false;
                    }catch (Throwable e){

                    }
                }
            },300);
            Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
            if(vibrator != null)
            {
                // Any vibration already running is cancelled so the new pattern starts from its
                // beginning.
                vibrator.cancel();
                vibrator.vibrate(pattern,repeat);
            }
        }catch (Throwable e){}

    }

    public void showToast(String text)
    {
        // Shows a short toast using this activity as its context.
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    private void exit()
    {

    }


}
