package com.minerio.ring.activity;

/**
 * 网页（旧版入口），与 activity5.WebActivity 相同：extras webSite、webName
 */
public class WebActivity extends com.minerio.ring.activity5.WebActivity {
}
