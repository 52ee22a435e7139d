// Stand-in for a class of the marvhong videoeffect library, which no registry serves; written for this app.
package com.marvhong.videoeffect.helper;

/**
 * Stand-in for marvhong videoeffect's MagicFilterType: the filters the app offers.
 */
public enum MagicFilterType {
    NONE, INVERT, SEPIA, BLACKANDWHITE, TEMPERATURE, OVERLAY, BARRELBLUR, POSTERIZE, CONTRAST, GAMMA,
    HUE, CROSSPROCESS, GRAYSCALE, CGACOLORSPACE
}
