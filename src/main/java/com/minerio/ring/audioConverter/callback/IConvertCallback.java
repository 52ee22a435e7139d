/*
 * Reports an operation's result: the produced File on success, or the Exception on failure.
 */
package com.minerio.ring.audioConverter.callback;

import java.io.File;

/**
 * 转换回调
 */
public interface IConvertCallback {

    void onSuccess(File convertedFile);

    void onFailure(Exception error);

}
