// Stand-in for a class of the marvhong videoeffect library, which no registry serves; written for this app.
package com.marvhong.videoeffect.helper;

import com.marvhong.videoeffect.filter.base.GlFilter;
import com.marvhong.videoeffect.utils.ConfigUtils;

/**
 * Stand-in for marvhong videoeffect's MagicFilterFactory: the filter for the type stored in
 * ConfigUtils.
 */
public class MagicFilterFactory {

    public static GlFilter getFilter() {
        return new GlFilter(ConfigUtils.getInstance().getMagicFilterType());
    }
}
