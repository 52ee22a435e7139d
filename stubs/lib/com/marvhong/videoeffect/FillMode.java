// Stand-in for a class of the marvhong videoeffect library, which no registry serves; written for this app.
package com.marvhong.videoeffect;

/**
 * Stand-in for marvhong videoeffect's FillMode (the library is not on a registry): how Mp4Composer
 * fits the picture; the stand-in copies the video as it is.
 */
public enum FillMode {
    PRESERVE_ASPECT_FIT
}
