/*
 * Shows the emactivity_showad layout edge to edge with transparent system bars, and finishes
 * itself 500 ms after creation. The back key is swallowed until that timer has fired, and Home
 * returns false from onKeyDown.
 */
package com.telsanor.basemuln.activityn;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mylib.ad.mul.lib.R;

public class ShowadActivity extends Activity{
    /**
     * Set only by the delayed close runnable; until then back presses are consumed without
     * finishing.
     */
    public boolean m_isclose=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            // Each setup step has its own catch, so a failure with the window flags still lets the
            // layout be set, and either failure still schedules close.
            hideBottomUIMenu(this);
        }catch (Throwable ex){
            ex.printStackTrace();
        }
        try{
            setContentView(R.layout.emactivity_showad);
        }catch (Throwable ex){
            ex.printStackTrace();
        }
        close();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            if(m_isclose){
                finish();
            }
            return true;
        }
        else if(keyCode==KeyEvent.KEYCODE_HOME&& event.getRepeatCount() == 0){
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void close(){
        // The runnable goes to a main-looper Handler 500 ms ahead, so finish runs on the UI
        // thread; nothing removes this callback.
        final Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                m_isclose=true;
                try {
                    finish();
                } catch (Throwable e) {
                }
            }
        };
        handler.postDelayed(runnable, 500);
    }

    public static void hideBottomUIMenu(Activity mCtx) {
        try {
            // The bar color setters need API 21, so older devices keep their default bars.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = mCtx.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                //布局延伸到状态栏和导航栏下方
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // 根据上面设置是否对状态栏单独设置颜色
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.TRANSPARENT);
            }
        } catch (Throwable e) {
        }
    }

}
