/*
 * Calls a monthly-subscription service with HTTP GETs on one endpoint, choosing the action with
 * the method parameter: pay requests an order, query checks it and setRing buys a tone. After a
 * successful pay reply, the number used is kept in "loginInfo" preferences, and query prefers that
 * stored number. When query sees status "000000", it marks the user as a logged-in member in both
 * the preferences and AppManager, clears the stored number and broadcasts a VIP action. Callers
 * get the raw response text through ZYPayListener.
 */
package com.minerio.ring.activity5.handle;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.HttpUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class ZYPayHandler {
    /**
     * The host comes from the "ring.server" system property, with a built-in fallback when that
     * property is unset.
     */
    private static String URL = System.getProperty("ring.server", "http://api.ringpay.example:8209") + "/requestApi/v143/authzy/month";


    public interface ZYPayListener{
        void success(String response);
        void failure(String response);
    }

    /**
     * The imsi parameter is empty when READ_PHONE_STATE is not granted, since getIMSI then returns
     * "".
     */
    public static void pay(final Context context, final String phone, final ZYPayListener zYPayListener){
        Map<String,String> map = new HashMap<String, String>();
        map.put("method","orderUrl");
        map.put("cpid","1099");
        map.put("phone",phone);
        map.put("imsi",getIMSI(context));
        map.put("price","500");
        // Appends the current epoch milliseconds, so each call sends a different exData value.
        map.put("exData","exData"+new Date().getTime());
        RequestParams requestParams = new RequestParams(map);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.get(context, URL, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                zYPayListener.failure(s);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // Stored on any HTTP success, whatever the body says, so a later query can run
                // even when its caller passes no number.
                SharedPreferences sp = context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                sp.edit().putString("ZYPayHandler_phone",phone).commit();

                zYPayListener.success(s);
            }
        });
    }

    public static void query(final Context context, final String phone, final ZYPayListener zYPayListener){
        final SharedPreferences sp = context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        String ZYPayHandler_phone = sp.getString("ZYPayHandler_phone", "");
        // A stored number wins over the argument. If both are empty, the listener fails at once
        // with "" and no request is sent.
        final String phone_num = ZYPayHandler_phone.equals("")?phone:ZYPayHandler_phone;

        if ("".equals(phone_num)){
            zYPayListener.failure("");
            return;
        }
        Map<String,String> map = new HashMap<String, String>();
        map.put("method","queryOrder");
        map.put("cpid","1099");
        map.put("phone", phone_num);
        RequestParams requestParams = new RequestParams(map);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.get(context, URL, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                zYPayListener.failure(s);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    Log.e("ZYPayHandler",""+s);
                    // A body that is not JSON, or that has no "status", throws here. The exception
                    // is printed, and success is still called below.
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    if ("000000".equals(status)){
                        // These three writes and the cleared number below are saved by the single
                        // commit there, so they land together.
                        SharedPreferences.Editor editor = sp.edit().putString("userLevel","1")
                                .putString("userPhone",phone_num)
                                .putString("isVisitor","2");
                        AppManager.getAppManager().setLogin(true);
                        AppManager.getAppManager().getUserInfo().setUserLevel("1");
                        AppManager.getAppManager().getUserInfo().setUserPhone(phone_num);
                        AppManager.getAppManager().getUserInfo().setIsVisitor("2");
                        editor.putString("ZYPayHandler_phone","").commit();
                        final Intent intent = new Intent("com.minerio.ring.VIP_ACTION");
                        // The broadcast lets other components react to the new VIP state.
                        context.sendBroadcast(intent);
                    }

                }catch (Exception e){
                      e.printStackTrace();
                }
                // Called for every HTTP success, paid or not, so callers must inspect the body
                // themselves.
                zYPayListener.success(s);
            }
        });

    }


    /**
     * Unlike pay, this sends no imsi or exData and stores nothing locally.
     */
    public static void setRing(final Context context, String phone,String ringId, final ZYPayListener zYPayListener){
        Map<String,String> map = new HashMap<String, String>();
        map.put("method","appBuyTone");
        map.put("cpid","1099");
        map.put("phone",phone);
        map.put("price","500");
        map.put("ringId",ringId);
        RequestParams requestParams = new RequestParams(map);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.get(context, URL, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                zYPayListener.failure(s);
                Log.e("ZYPayHandler_setRing",s);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Log.e("ZYPayHandler_setRing",s);
                zYPayListener.success(s);
            }
        });
    }

    /**
     * Returns "" without READ_PHONE_STATE. With the permission, it returns whatever
     * getSubscriberId gives, which can be null when no subscriber ID is available.
     */
    public static String getIMSI(Context mContext ) {
        TelephonyManager mTelephonyMgr = (TelephonyManager)
                mContext.getSystemService(Context.TELEPHONY_SERVICE);

        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // without the permission no IMSI can be read

        }else {
            return mTelephonyMgr.getSubscriberId();
        }
        return  "";

    }
}
