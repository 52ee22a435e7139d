package com.minerio.ring.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * 网页和短视频播放页的基类
 */
public class BaseActivity extends AppCompatActivity {
}
