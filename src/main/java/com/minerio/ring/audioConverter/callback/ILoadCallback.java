/*
 * Reports completion with no result value, or failure with the Exception that caused it.
 */
package com.minerio.ring.audioConverter.callback;

/**
 * 引擎加载回调
 */
public interface ILoadCallback {

    void onSuccess();

    void onFailure(Exception error);
}
