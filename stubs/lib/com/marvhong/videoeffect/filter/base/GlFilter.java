// Stand-in for a class of the marvhong videoeffect library, which no registry serves; written for this app.
package com.marvhong.videoeffect.filter.base;

import com.marvhong.videoeffect.helper.MagicFilterType;

/**
 * Stand-in for marvhong videoeffect's GlFilter: names the chosen filter type. The stand-in renderer
 * and composer do not apply it.
 */
public class GlFilter {

    private final MagicFilterType type;

    public GlFilter(MagicFilterType type) {
        this.type = type;
    }
}
