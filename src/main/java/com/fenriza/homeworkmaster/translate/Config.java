package com.fenriza.homeworkmaster.translate;

/**
 * What one picture translation sends: the app's id and key, the languages, the picture and the
 * erase / paste modes.
 */
public class Config {
    final String appId;
    final String secretKey;
    /**
     * Auto-detect the source and translate to English unless lang() is called.
     */
    String from = "auto";
    String to = "en";
    /**
     * Must be set by pic() before PicTranslate.trans, which reads it as a file path.
     */
    String picPath;
    /**
     * erase and paste stay 0 unless set, and are sent as given.
     */
    int erase;
    int paste;

    public Config(String appId, String secretKey) {
        this.appId = appId;
        this.secretKey = secretKey;
    }

    public void lang(String from, String to) {
        this.from = from;
        this.to = to;
    }

    public void pic(String picPath) {
        this.picPath = picPath;
    }

    public void erase(int erase) {
        this.erase = erase;
    }

    public void paste(int paste) {
        this.paste = paste;
    }
}
