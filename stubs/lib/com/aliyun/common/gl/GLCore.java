// Stand-in for a class of the aliyun svideo SDK, which no registry serves; written for this app.
package com.aliyun.common.gl;

/**
 * Stand-in for aliyun svideo's GLCore (the SDK is not on a registry): the app only uses its log tag.
 */
public class GLCore {

    public static final String TAG = "GLCore";
}
