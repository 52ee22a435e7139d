// Stand-in for a class of the Umeng push SDK, which no registry serves; written for this app.
package com.umeng.message.entity;

/**
 * Stand-in for Umeng push's message (the SDK is not on a registry): the fields the app reads.
 */
public class UMessage {

    public String custom;
    public String title;
    public String text;
    public String ticker;
}
