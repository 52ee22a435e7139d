package com.minerio.ring.json;

import com.minerio.ring.util.Constants;

/**
 * Result codes of the old server.
 */
public class ServerResult {

    public static boolean isRequestSuccess(String code) {
        return Constants.HTTP_SUCCESS.equals(code);
    }
}
