// Stand-in for a class of the Umeng push SDK, which no registry serves; written for this app.
package com.umeng.message.entity;

/**
 * Stand-in for Umeng push's message (the SDK is not on a registry): the fields the app reads and the two that route it.
 */
public class UMessage {

    public String display_type;
    public String after_open;
    public String custom;
    public String title;
    public String text;
    public String ticker;
}
