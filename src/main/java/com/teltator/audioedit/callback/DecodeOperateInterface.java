package com.teltator.audioedit.callback;

/**
 * Reports of DecodeEngine while it turns a music file into a WAV file.
 */
public interface DecodeOperateInterface {

    /** progress in percent, 0 to 100 */
    void updateDecodeProgress(int progress);

    void decodeSuccess();

    void decodeFail();
}
