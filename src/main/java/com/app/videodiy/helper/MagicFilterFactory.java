/*
 * Maps each filter type of the video effect library to the label shown in the filter list and to a
 * preview drawable. Both switches cover the same thirteen named types. NONE, and any type not
 * listed, falls back to the original-image label and thumbnail, so the two methods stay in step.
 */
package com.app.videodiy.helper;

import com.marvhong.videoeffect.helper.MagicFilterType;
import com.minerio.ring.R;

/**
 * 滤镜类型对应的显示名称和缩略图
 */
public class MagicFilterFactory {

    /**
     * Switching on a null filterType throws NullPointerException, because an enum switch
     * dereferences its value. An enum constant that has no case here gets the default label, not
     * an exception.
     */
    public static String filterType2Name(MagicFilterType filterType) {
        switch (filterType) {
            case INVERT:
                return "反色";
            case SEPIA:
                return "暖黄";
            case BLACKANDWHITE:
                return "黑白";
            case TEMPERATURE:
                return "暖冷调";
            case OVERLAY:
                return "水波";
            case BARRELBLUR:
                return "模糊";
            case POSTERIZE:
                return "海报";
            case CONTRAST:
                return "饱和";
            case GAMMA:
                return "高温";
            case HUE:
                return "华丽";
            case CROSSPROCESS:
                return "怀旧";
            case GRAYSCALE:
                return "灰色";
            case CGACOLORSPACE:
                return "曝光";
            case NONE:
            default:
                return "原图";
        }
    }

    /**
     * Returns a drawable resource id, matching filterType2Name case for case. When adding a
     * filter, add it to both switches so the label and the picture describe the same effect.
     */
    public static int filterType2Thumb(MagicFilterType filterType) {
        switch (filterType) {
            case INVERT:
                return R.drawable.video_effect_invert;
            case SEPIA:
                return R.drawable.video_effect_sepia;
            case BLACKANDWHITE:
                return R.drawable.video_effect_blackandwhite;
            case TEMPERATURE:
                return R.drawable.video_effect_temperature;
            case OVERLAY:
                return R.drawable.video_effect_overlay;
            case BARRELBLUR:
                return R.drawable.video_effect_barrelblur;
            case POSTERIZE:
                return R.drawable.video_effect_posterize;
            case CONTRAST:
                return R.drawable.video_effect_contrast;
            case GAMMA:
                return R.drawable.video_effect_gamma;
            case HUE:
                return R.drawable.video_effect_hue;
            case CROSSPROCESS:
                return R.drawable.video_effect_crossprocess;
            case GRAYSCALE:
                return R.drawable.video_effect_grayscale;
            case CGACOLORSPACE:
                return R.drawable.video_effect_cgacolorspace;
            case NONE:
            default:
                return R.drawable.video_effect_none;
        }
    }
}
