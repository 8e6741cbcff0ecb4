package com.galberio.livereface;

/**
 * One row of the online lists: the URL of the video and its download state.
 */
public class YRD_List_Model {
    String strpath;
    String prefname;
    /**
     * True while the row's download runs.
     */
    boolean flag;
    /**
     * Download progress as text, shown with a "%" after it.
     */
    String percentage = "0";

    /**
     * The name is the last path segment without ".mp4", e.g. ".../abc.mp4" gives "abc".
     */
    public YRD_List_Model(String strpath) {
        this.strpath = strpath;
        // With no '/', the whole string is used. Every ".mp4" is removed, not only a trailing one.
        this.prefname = strpath.substring(strpath.lastIndexOf('/') + 1).replace(".mp4", "");
    }

    public String getStrpath() {
        return strpath;
    }

    public String getPrefname() {
        return prefname;
    }

    public boolean getflag() {
        return flag;
    }

    public void setflag(boolean flag) {
        this.flag = flag;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }
}
