/*
 * MIDlet entry point: the constructor publishes the instance, its Display and a new MainCanvas
 * through static fields, and startApp makes that canvas the current screen; pausing does nothing
 * and destroyApp only calls notifyDestroyed.
 */
package com;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.MainCanvas;

// 游戏入口midlet
public class iApp extends MIDlet {

    public static iApp instance = null;
    public static Display display;
    public static MainCanvas canvas;

    public iApp() {
        instance = this;
        display = Display.getDisplay(instance);
        canvas = new MainCanvas(instance);
    }

    protected void pauseApp() {
    }

    protected void startApp() {
        Display.getDisplay(this).setCurrent(canvas);
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
}
