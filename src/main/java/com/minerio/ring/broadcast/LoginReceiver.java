/*
 * Turns any received broadcast into a call to the OnLogin set through setOnLogin and ignores the
 * intent; with none set, the broadcast is dropped.
 */
package com.minerio.ring.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LoginReceiver extends BroadcastReceiver{
    public interface OnLogin{
        void login();
    }

    private OnLogin onLogin;

    public void setOnLogin(OnLogin onLogin){
        this.onLogin=onLogin;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(null!=onLogin){
            onLogin.login();
        }
    }
}
