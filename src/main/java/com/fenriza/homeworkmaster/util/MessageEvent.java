package com.fenriza.homeworkmaster.util;

/**
 * Posted on the EventBus to switch the eye-care overlay: 100 shows it, 200 hides it.
 */
public class MessageEvent {
    /**
     * Values other than 100 and 200 are ignored by the screens shown.
     */
    public int count;

    public MessageEvent(int count) {
        this.count = count;
    }
}
