/*
 * Runs a timed membership-status poll in the background. startQuery records a start time and posts
 * a message 3 seconds later. Each handled message schedules the next one 15 seconds later and
 * calls ApiTools.getUserInfo until 3 minutes have passed since that start time, then stops the
 * service.
 */
package com.minerio.ring.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.minerio.ring.tool.ApiTools;

public class QueryVipService extends IntentService {

    private static final String TAG = QueryVipService.class.getName();
    /**
     * Static, so the start time is shared by every instance and by callers of finishQuery. Only
     * startQuery writes it.
     */
    private static long lastClickTime;

    public QueryVipService() {
        super("QueryVipService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i(TAG, "onHandleIntent: ");
        startQuery();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand: ");
        return super.onStartCommand(intent, flags, startId);
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The next poll is posted before the time check, so removeMessages below must cancel
            // it to end the loop. With 180000 ms as the limit, polls fall at about 3, 18, 33 … 168
            // seconds, and the one near 183 seconds stops the service.
            handler.sendEmptyMessageDelayed(0, 1000*15);
            if(finishQuery(1000*60*3)){
                Log.i(TAG, "handleMessage: 结束");
                handler.removeMessages(0);
                stopSelf();
                return;
            }
            ApiTools.getUserInfo(QueryVipService.this);
            Log.e(TAG, "handleMessage: 查询中");
        }
    };

    private void startQuery(){
        lastClickTime = System.currentTimeMillis();
        handler.sendEmptyMessageDelayed(0, 1000*3);
    }

    /**
     * Returns true once strictly more than time milliseconds have passed since the last
     * startQuery.
     */
    public static boolean finishQuery(int time){
        long now = System.currentTimeMillis();
        return now - lastClickTime > time;
    }


}
