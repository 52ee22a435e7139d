package com.minerio.ring.diy.model;

/**
 * One voice preset of the voice-change panel: its label, icon, frame, label colour and the speed
 * and pitch (in semitones) it applies.
 */
public class VoiceType {

    private String name;
    private int img;
    private int img_bg;
    private int name_color;
    private float pitch;
    private float speed;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public int getImg_bg() {
        return img_bg;
    }

    public void setImg_bg(int img_bg) {
        this.img_bg = img_bg;
    }

    public int getName_color() {
        return name_color;
    }

    public void setName_color(int name_color) {
        this.name_color = name_color;
    }

    public float getPitch() {
        return pitch;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
