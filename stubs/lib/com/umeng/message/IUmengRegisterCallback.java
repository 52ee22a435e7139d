// Stand-in for a class of the Umeng push SDK, which no registry serves; written for this app.
package com.umeng.message;

/**
 * Stand-in for Umeng push's register callback: the device token, or why registering failed.
 */
public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
