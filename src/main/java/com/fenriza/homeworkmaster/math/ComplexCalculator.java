/*
 * Extends the basic calculator with a scientific keypad. init binds the extra buttons and puts in
 * the shared map the text each one contributes, and setOnClickListener routes each press to a
 * handler chosen by the kind of token. Handlers append a Writecontent token to allList and show
 * the button's text through addTV. Functions such as sin are followed by an automatic left
 * bracket, constants and functions after a number or right bracket first pass through the multiply
 * button's path, and postfix keys are accepted only after a number or right bracket.
 */
package com.fenriza.homeworkmaster.math;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.fenriza.homeworkmaster.R;

public class ComplexCalculator extends SimpleCalculator {

    /**
     * Scientific keypad buttons; every one except button_rad gets a text entry in map.
     */
    Button button_rad, button_sin, button_cos, button_tan, button_power, button_percentage;
    Button button_log, button_ln, button_leftbracket, button_rightbracket,
            button_root, button_factor, button_reprocal, button_pai, button_e;
    public ComplexCalculator(Activity activity) {
        super(activity);
    }

    /**
     * Base setup runs first; each button found here except button_rad is then given the exact text
     * it adds to the expression, e.g. the reciprocal key contributes "^(-1)".
     */
    @Override
    protected void init() {
        super.init();
        button_rad = (Button) activity.findViewById(R.id.button_rad);
        button_sin = (Button) activity.findViewById(R.id.button_sin);
        button_cos = (Button) activity.findViewById(R.id.button_cos);
        button_tan = (Button) activity.findViewById(R.id.button_tan);
        button_power = (Button) activity.findViewById(R.id.button_power);
        button_log = (Button) activity.findViewById(R.id.button_log);
        button_ln = (Button) activity.findViewById(R.id.button_ln);
        button_leftbracket = (Button) activity.findViewById(R.id.button_leftbracket);
        button_rightbracket = (Button) activity.findViewById(R.id.button_rightbracket);
        button_root = (Button) activity.findViewById(R.id.button_root);
        button_factor = (Button) activity.findViewById(R.id.button_factor);
        button_reprocal = (Button)activity.findViewById(R.id.button_reprocal);
        button_pai = (Button) activity.findViewById(R.id.button_pai);
        button_e = (Button) activity.findViewById(R.id.button_e);
        button_percentage = (Button) activity.findViewById(R.id.button_percentage);
        map.put(button_sin, "sin"); //初始化科学计算器的按钮内容
        map.put(button_cos, "cos");
        map.put(button_tan, "tan");
        map.put(button_power, "^");
        map.put(button_percentage, "%");
        map.put(button_log, "lg");
        map.put(button_ln, "ln");
        map.put(button_leftbracket, "(");
        map.put(button_rightbracket, ")");
        map.put(button_root, "√");
        map.put(button_factor, "!");
        map.put(button_reprocal, "^(-1)");
        map.put(button_pai, "π");
        map.put(button_e, "e");
    }


    /**
     * Keeps the base listeners and adds the scientific ones; power is sent through initMathDate,
     * the same handler the multiply button is fed to, while percent, factorial and reciprocal
     * share the postfix handler.
     */
    @Override
    protected void setOnClickListener() {
        super.setOnClickListener();

        button_power.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initMathDate(v);
            }
        });

        button_percentage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initfactor(v);
            }
        });

        button_rad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initrad();
            }
        });
        // sin, cos, tan, lg, ln and √ all go through initDateComple, which also opens a bracket.
        button_sin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDateComple(v);
            }
        });

        button_cos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDateComple(v);
            }
        });

        button_tan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDateComple(v);
            }
        });

        button_log.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDateComple(v);
            }
        });

        button_ln.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDateComple(v);
            }
        });

        button_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDateComple(v);
            }
        });

        button_leftbracket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initLBrackDate();
            }
        });

        button_rightbracket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initRtBraackDate();
            }
        });

        button_factor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initfactor(v);
            }
        });
        button_reprocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initfactor(v);
            }
        });
        button_pai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initfactor(v);
            }
        });

        button_pai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputDatePai(v);
            }
        });
        // e is entered as a constant token through inputDatePai.
        button_e.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputDatePai(v);
            }
        });
    }
    /**
     * Appends the pressed constant as an OPE_NUM token. An ended calculation is reset first, a
     * fresh input list runs subInputListAndInputTV, and otherwise a preceding number or right
     * bracket sends the multiply button through initMathDate first, so "2" then "e" passes through
     * multiply before e is added.
     */
    protected void inputDatePai(View view) {
        if (currentStatus == CurrentStatus.END) { //如果当前状态为结束状态，则先初始化一波
            initEndStatus();
        }
        if (isInitInputList()) { // 当 当前状态为初始状态 而且 结果栏无任何文字则将结果栏的内容放到输入框，
            subInputListAndInputTV();
        }else if((getLastInputItem().getType() == Writecontent.TYPE.NUM
                || getLastInputItem().getType() == Writecontent.TYPE.RIGHT_BRACKET)) {
            //如果输入框有内容
            initMathDate(button__multiply);

        }
        // The text comes from map.get(view), so the pressed view must be one that init mapped.
        allList.add(new Writecontent(map.get(view), Writecontent.TYPE.OPE_NUM));
        addTV(view);
    }
    /**
     * Enters a function such as sin with the same reset and multiply checks as inputDatePai, then
     * appends a NUM_OPE token and calls initLBrackDate. Since the last token is now NUM_OPE, the
     * multiply branch there is not taken, so pressing sin yields sin followed by "(".
     */
    protected void initDateComple(View view) {
        if (currentStatus == CurrentStatus.END) { //如果当前状态为结束状态，则先初始化一波
            initEndStatus();
        }
        if (isInitInputList()) { // 当 当前状态为初始状态 而且 结果栏无任何文字则将结果栏的内容放到输入框，
            subInputListAndInputTV();
        }else if((getLastInputItem().getType() == Writecontent.TYPE.NUM
                || getLastInputItem().getType() == Writecontent.TYPE.RIGHT_BRACKET)) {
            //如果输入框有内容
            initMathDate(button__multiply);

        }
        allList.add(new Writecontent(map.get(view), Writecontent.TYPE.NUM_OPE));
        addTV(view);
        initLBrackDate();
    }

    /**
     * Appends "(" as a LEFT_BRACKET token. The multiply path runs first unless the last token is
     * OPE, NUM_OPE or another "(", so "3(", "π(" and ")(" all pass through multiply before the
     * bracket.
     */
    protected void initLBrackDate() {
        if (currentStatus == CurrentStatus.END) { //如果当前状态为结束状态，则先初始化一波
            initEndStatus();
        }
        //能输入左括号除了数字后面，即括号前面，左括号前面出现的乘号都是默认的
        if (isInitInputList()) { // 当 当前状态为初始状态 而且 结果栏无任何文字则将结果栏的内容放到输入框，
            subInputListAndInputTV();
        }else if(!(getLastInputItem().getType() == Writecontent.TYPE.OPE
                || getLastInputItem().getType() == Writecontent.TYPE.NUM_OPE
                || getLastInputItem().getType() == Writecontent.TYPE.LEFT_BRACKET)) {
            //当最后一个输入不是符号时候，不是一元运算符后面，因为一元运算符默认跟左括号，
            // 或者上一个不是左括号的时候,则只能默认是数字输入乘号，同时插入数字cos等
            initMathDate(button__multiply);

        }
        // Takes its text from button_leftbracket rather than a view argument, which lets
        // initDateComple call it without a view.
        allList.add(new Writecontent(map.get(button_leftbracket),Writecontent.TYPE.LEFT_BRACKET));
        addTV(button_leftbracket);
    }

    protected void initrad(){
        if(button_rad.getText().equals("rad")){
            button_rad.setText("rad");
        } else if(button_rad.getText().equals("rad")){
            button_rad.setText("rad");
        }
    }

    /**
     * Appends ")" as a RIGHT_BRACKET token; when the last token is OPE, subInputListAndInputTV
     * runs before it.
     */
    protected void initRtBraackDate() {
        if (getLastInputItem().getType() == Writecontent.TYPE.OPE) {
            subInputListAndInputTV();
        }
        allList.add(new Writecontent(map.get(button_rightbracket), Writecontent.TYPE.RIGHT_BRACKET));
        addTV(button_rightbracket);
    }
    /**
     * Handles the postfix keys %, ! and ^(-1): the press is dropped unless the last token is a
     * number or ")", e.g. "5" then "!" appends an OPE_OPE token, while "(" then "!" adds nothing.
     */
    protected void initfactor(View view) {
        if(!(getLastInputItem().getType() == Writecontent.TYPE.NUM
                || getLastInputItem().getType() == Writecontent.TYPE.RIGHT_BRACKET)) {
            return ;
        }
        allList.add(new Writecontent(map.get(view), Writecontent.TYPE.OPE_OPE));
        addTV(view);
    }

    /**
     * Overrides the base step with an empty body, so nothing runs for it on this keypad.
     */
    @Override
    protected void tofinsh() {

    }
}
