/*
 * Gives subclasses the activity as mContext, a log TAG taken from the concrete subclass name, and
 * an isFirstCreate flag that starts true.
 */
package com.minerio.ring.activity5;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

/**
 * 新版页面的基类：不设置内容，也不改窗口样式，由子类自己决定。
 */
public class BasicsActivity extends AppCompatActivity {

    protected Activity mContext = this;
    protected String TAG = getClass().getSimpleName();
    protected boolean isFirstCreate = true;
}
