/*
 * Builds the fixed set of voice-change presets, each a VoiceType holding a display label, an icon,
 * a frame background, a label color and a pitch/speed pair. The presets are plain values with no
 * shared state, so each call returns a new list that callers may change freely.
 */
package com.minerio.ring.diy.handler;

import com.minerio.ring.R;
import com.minerio.ring.diy.model.VoiceType;

import java.util.ArrayList;
import java.util.List;

public class VoiceTypeHandler {

    /**
     * Creates fresh objects on every call, so changing a returned preset never affects later
     * calls.
     */
    public static List<VoiceType> initVoiceType(){

        List<VoiceType> voiceTypes = new ArrayList<>();

        VoiceType yuanshen = new VoiceType();
        yuanshen.setName("原声");
        yuanshen.setImg(R.drawable.diy_voice_ys);
        yuanshen.setImg_bg(R.drawable.diy_frame_ys);
        yuanshen.setName_color(R.color.diy_voice_ys);
        // The first preset keeps the voice: pitch 0 semitones, speed 1.0. Across all presets pitch
        // runs from -9.0 to 8.0 and speed from 0.6 to 2.3.
        yuanshen.setPitch(0f);
        yuanshen.setSpeed(1.0f);

        VoiceType luoli = new VoiceType();
        luoli.setName("萝莉");
        luoli.setImg(R.drawable.diy_voice_ll);
        luoli.setImg_bg(R.drawable.diy_frame_ll);
        luoli.setName_color(R.color.diy_voice_ll);
        luoli.setPitch(8.0f);
        luoli.setSpeed(1.0f);

        VoiceType dashu = new VoiceType();
        dashu.setName("大叔");
        dashu.setImg(R.drawable.diy_voice_ds);
        dashu.setImg_bg(R.drawable.diy_frame_ds);
        dashu.setName_color(R.color.diy_voice_ds);
        dashu.setPitch(-6.0f);
        dashu.setSpeed(1.0f);

        VoiceType gaogui = new VoiceType();
        gaogui.setName("搞怪");
        gaogui.setImg(R.drawable.diy_voice_gg);
        gaogui.setImg_bg(R.drawable.diy_frame_gg);
        gaogui.setName_color(R.color.diy_voice_gg);
        gaogui.setPitch(5.0f);
        // The only preset that both raises pitch and speeds playback up: with speed 2.3 a
        // 10-second clip plays in about 4.3 seconds.
        gaogui.setSpeed(2.3f);

        VoiceType jiqiren = new VoiceType();
        jiqiren.setName("机器人");
        jiqiren.setImg(R.drawable.diy_voice_jqr);
        jiqiren.setImg_bg(R.drawable.diy_frame_jqr);
        jiqiren.setName_color(R.color.diy_voice_jqr);
        jiqiren.setPitch(-9.0f);
        jiqiren.setSpeed(0.6f);

        // Insertion order fixes the list order: the unchanged voice is at index 0, followed by the
        // four altered voices.
        voiceTypes.add(yuanshen);
        voiceTypes.add(luoli);
        voiceTypes.add(dashu);
        voiceTypes.add(gaogui);
        voiceTypes.add(jiqiren);

        return voiceTypes ;
    }
}
