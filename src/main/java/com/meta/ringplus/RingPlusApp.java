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
import com.xuexiang.xupdate.a.b;
import com.xuexiang.xupdate.c_2;
import com.xuexiang.xupdate.entity.UpdateError;

import org.litepal.LitePal;
import org.xutils.x;

public class RingPlusApp extends Application{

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
        QbSdk.initX5Environment(getApplicationContext(),cb);//x5内核初始化接口

        c_2.a().e(false)
                .b(false)
                .a(true)
                .c(false)
                .a("versionCode", Integer.valueOf(com.xuexiang.xupdate.utils.f.c(this)))
                .a("appKey", this.getPackageName())
                .a(new b() {
                    @Override
                    public void a(UpdateError error) {
                        // 2004 is not reported to the user
                        if (error.getCode() != 2004) {
                            Log.d("RINGPLUS_UPDATE",error.toString());
                            ToastUtil.show(RingPlusApp.this.getApplicationContext(), error.toString());
                        }
                    }
                }).d(true).a(new HttpUpdateService(CommonUtils.updateUrl)).a(this);

        SpeechUtility.createUtility(RingPlusApp.this.getApplicationContext(), "appid=your_app_id");
        LitePal.initialize(RingPlusApp.this.getContext());
        prefsHelper=new PrefsHelper(RingPlusApp.this.getContext());

    }

    public static Context getContext(){
        return appContext;
    }

    public static void saveString(String key,String value){
        prefsHelper.put(key,value);
    }
    public static String getString(String key){
        return prefsHelper.get(key,"");
    }

    public static void saveInt(String key, int value){
        prefsHelper.put(key,value);
    }
    public static int getInt(String key){
        return prefsHelper.get(key,-1);
    }

    public static void saveBoolean(String key, boolean value){
        prefsHelper.put(key,value);
    }
    public static boolean getBoolean(String key){
        return prefsHelper.get(key,false);
    }

    public static void saveToken(MiguToken token){
        if(token!=null){
            try{
                prefsHelper.put("token",new Gson().toJson(token));
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    public static MiguToken getToken(){
        try
        {
            String tstr=prefsHelper.get("token","");
            if(tstr.length()<10&&!tstr.contains("mob")){
                return null;
            }
            MiguToken m= new Gson().fromJson(tstr,MiguToken.class);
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
