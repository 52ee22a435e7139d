// Stand-in for a class of the marvhong videoeffect library, which no registry serves; written for this app.
package com.marvhong.videoeffect;

import android.graphics.SurfaceTexture;

/**
 * Stand-in for marvhong videoeffect's IVideoSurface: GlVideoView hands over the SurfaceTexture a
 * player should draw into, on the main thread.
 */
public interface IVideoSurface {

    void onCreated(SurfaceTexture surfaceTexture);
}
