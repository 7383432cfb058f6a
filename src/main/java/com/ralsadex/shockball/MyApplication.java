/*
 * Application object that keeps a static reference to itself, starts the Facebook app-event
 * logger, loads the asset ad table into CoreMain, and then requests deferred app-link data with a
 * callback that does nothing with the result.
 */
package com.ralsadex.shockball;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.telsanor.shelln.coren.CoreMain;

public class MyApplication extends MultiDexApplication {
    public static Context mConetext;


    static {
        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned at the start of onCreate, so the field is null until the application object has
        // been created.
        mConetext = this;
        AppEventsLogger.activateApp(this);
        initSdk();

        try {
            AppLinkData.fetchDeferredAppLinkData(this, "YOUR_FACEBOOK_APP_ID", new AppLinkData.CompletionHandler() {
                @Override
                public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                }
            });
        }catch (Throwable e){}
    }


    public void initSdk() {
        // CoreMain.init runs before the asset table is registered through setAdInInfo; any
        // throwable from loading or parsing is swallowed, and the app continues without that
        // table.
        CoreMain.init(this, "", ""); //初始化
        try {
                //加载assets中的content.json
                String json = AdInfoJson.getJson(this,"content.json");
                AdInfoJson.InitInfo(json);

                Log.d("test", "initSdk: "+json);
        }catch (Throwable e){}
    }
}
