package com.galberio.livereface;

import java.util.ArrayList;

/**
 * Static state shared by the screens and read by the Unity scenes through the static entry
 * points.
 */
public class YRD_Util_New {
    public static String APPDIRECTORY;
    /**
     * Entry point that started the current flow: 0 swap, 1 image swap or reface, 2 live, 5 camera.
     */
    public static int actfrom;
    /**
     * Unity scene that receives the picked image: 0 "Main Camera", 2 and 3 "Quad", 1 crop screen.
     */
    public static int openscene;
    public static boolean exitads;
    /**
     * Video URLs of the online theme list, filled by YRD_MainActivity's fetch.
     */
    public static ArrayList<String> ads = new ArrayList<>();
    public static String finalvideopath;
    /**
     * Set by the lists just before they open the preview or message the Unity scene.
     */
    public static String slidevideopath;
    public static String slideaudiopath;
    public static String videolength;
    public static boolean vid;
    public static boolean creation;
    public static int currentitem;
    public static boolean fromnotification;
}
