// Stand-in for a class of the marvhong videoeffect library, which no registry serves; written for this app.
package com.marvhong.videoeffect.utils;

import com.marvhong.videoeffect.helper.MagicFilterType;

/**
 * Stand-in for marvhong videoeffect's ConfigUtils: holds the filter type MagicFilterFactory builds.
 */
public class ConfigUtils {

    private static final ConfigUtils INSTANCE = new ConfigUtils();
    private MagicFilterType magicFilterType = MagicFilterType.NONE;

    public static ConfigUtils getInstance() {
        return INSTANCE;
    }

    public void setMagicFilterType(MagicFilterType type) {
        magicFilterType = type;
    }

    public MagicFilterType getMagicFilterType() {
        return magicFilterType;
    }
}
