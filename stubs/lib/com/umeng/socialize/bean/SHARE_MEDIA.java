// Stand-in for a class of the Umeng share SDK, which no registry serves; written for this app.
package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng share's platform list (the SDK is not on a registry): the platforms the app
 * names.
 */
public enum SHARE_MEDIA {
    SINA, QZONE, WEIXIN, WEIXIN_CIRCLE, QQ
}
