/*
 * Shows a new ListernFailureDialog with the MyDiaLog style for every broadcast received, whatever
 * the intent holds, and builds it on the context passed at construction rather than the one
 * onReceive supplies.
 */
package com.minerio.ring.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.minerio.ring.R;
import com.minerio.ring.dialog.ListernFailureDialog;

public class ListernFailureReceiver extends BroadcastReceiver{
    private Context mContext;
    public ListernFailureReceiver(Context context){
        this.mContext=context;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        ListernFailureDialog dialog=new ListernFailureDialog(mContext, R.style.MyDiaLog);
        dialog.show();
    }
}
