/*
 * Initialises the process-wide libraries once at startup and exposes static access to the
 * application context and a PrefsHelper. onCreate sets up xUtils, the Tencent X5 web core,
 * XUpdate, iflytek speech and LitePal, then creates the helper. The static save and get methods
 * wrap that helper with fixed defaults, and the token is kept as Gson JSON under "token". All
 * static members depend on onCreate having run first, since both static fields are assigned only
 * there.
 */
package com.meta.ringplus;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.iflytek.cloud.SpeechUtility;
import com.meta.ringplus.Data.MiguToken;
import com.meta.ringplus.util.CommonUtils;
import com.meta.ringplus.util.HttpUpdateService;
import com.meta.ringplus.util.PrefsHelper;
import com.meta.ringplus.util.ToastUtil;
import com.tencent.smtt.sdk.QbSdk;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.utils.UpdateUtils;

import org.litepal.LitePal;
import org.xutils.x;

public class RingPlusApp extends Application{

    /**
     * Null until onCreate runs, so getContext() returns null if it is called earlier.
     */
    private static Context appContext;
    private static PrefsHelper prefsHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        x.Ext.setDebug(true);
        appContext=getApplicationContext();


        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                Log.d("RINGPLUS_app", " onViewInitFinished is " + isX5);
            }
        };
        // The callback only logs whether the X5 core was loaded; start-up continues without
        // waiting for it.
        QbSdk.initX5Environment(getApplicationContext(),cb);//x5内核初始化接口

        // Update checks are manual (auto mode off), use GET on any network, send the version code
        // and package name as parameters, and go through HttpUpdateService at
        // CommonUtils.updateUrl.
        XUpdate.get().debug(false)
                .isWifiOnly(false)
                .isGet(true)
                .isAutoMode(false)
                .param("versionCode", UpdateUtils.getVersionCode(this))
                .param("appKey", this.getPackageName())
                .setOnUpdateFailureListener(new OnUpdateFailureListener() {
                    @Override
                    public void onFailure(UpdateError error) {
                        // "No new version" is reported as a failure, so it is filtered out and
                        // only real errors are logged and toasted.
                        if (error.getCode() != UpdateError.ERROR.CHECK_NO_NEW_VERSION) {
                            Log.d("RINGPLUS_UPDATE",error.toString());
                            ToastUtil.show(RingPlusApp.this.getApplicationContext(), error.toString());
                        }
                    }
                }).supportSilentInstall(true).setIUpdateHttpService(new HttpUpdateService(CommonUtils.updateUrl)).init(this);

        SpeechUtility.createUtility(getApplicationContext(), "appid=your_app_id");
        // Must come after appContext is set, because getContext() supplies the context LitePal is
        // initialised with.
        LitePal.initialize(getContext());
        // Assigned last, so every static accessor below throws a NullPointerException if it is
        // used before this line has run.
        prefsHelper=new PrefsHelper(getContext());

    }

    public static Context getContext(){
        return appContext;
    }

    public static void saveString(String key,String value){
        prefsHelper.putString(key,value);
    }
    /**
     * Missing keys give the defaults "" for strings, -1 for ints and false for booleans, so
     * callers cannot tell an absent key from a stored default.
     */
    public static String getString(String key){
        return prefsHelper.getString(key,"");
    }

    public static void saveInt(String key, int value){
        prefsHelper.putInt(key,value);
    }
    public static int getInt(String key){
        return prefsHelper.getInt(key,-1);
    }

    public static void saveBoolean(String key, boolean value){
        prefsHelper.putBoolean(key,value);
    }
    public static boolean getBoolean(String key){
        return prefsHelper.getBoolean(key,false);
    }

    /**
     * A null token is ignored, leaving any saved token in place, and serialisation errors are only
     * printed.
     */
    public static void saveToken(MiguToken token){
        if(token!=null){
            try{
                prefsHelper.putString("token",new Gson().toJson(token));
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    public static MiguToken getToken(){
        try
        {
            String tstr=prefsHelper.getString("token","");
            // When nothing is saved, the default "" has length 0 and no "mob", so null is returned
            // before parsing.
            if(tstr.length()<10&&!tstr.contains("mob")){
                return null;
            }
            MiguToken m= new Gson().fromJson(tstr,MiguToken.class);
            // etime is compared with the current time in milliseconds: a token saved with etime
            // equal to now plus 60000 is returned for one minute and yields null afterwards;
            // unparseable JSON also ends as null through the catch.
            if(m.getEtime()>System.currentTimeMillis()){
                Log.d("RINGPLUS_token_s","token valid");
                return m;
            } else{
                Log.d("RINGPLUS_token_e","token expired");
                return null;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return  null;
    }
}
