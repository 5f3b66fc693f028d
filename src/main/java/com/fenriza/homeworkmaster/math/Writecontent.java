package com.fenriza.homeworkmaster.math;

/**
 * One typed item of the calculator's input: a number or an operator.
 */
public class Writecontent {
    /**
     * A NUM holds digits and at most one point, possibly with a leading "-" from a carried result.
     * An OPE is one of + - × ÷.
     */
    public enum TYPE {
        NUM, OPE
    }

    /**
     * The text changes as digits are typed or deleted; the type never does.
     */
    private String text;
    private final TYPE type;

    public Writecontent(String text, TYPE type) {
        this.text = text;
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public TYPE getType() {
        return type;
    }
}
