/*
 * Base activity that exposes its simple class name as TAG and the activity itself as its Context.
 */
package com.minerio.ring.base;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

/**
 * 旧版页面的基类
 */
public class BaseActivity extends AppCompatActivity {

    public final String TAG = getClass().getSimpleName();

    public Context getContext() {
        return this;
    }
}
