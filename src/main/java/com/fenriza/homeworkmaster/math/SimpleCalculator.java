/*
 * Runs a four-function calculator by keeping two forms of the input in step: the list of number
 * and operator items, and text_input, kept equal to those items' texts joined. Digits and the
 * point grow the last number, operators append or replace an operator item, and "=" folds the list
 * into a BigDecimal and enters END. In END the next digit starts over, the next operator continues
 * from the last result, delete clears everything and another "=" does nothing.
 */
package com.fenriza.homeworkmaster.math;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenriza.homeworkmaster.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The basic calculator on activity_main_layout: digits, point, + - × ÷ (× and ÷ first), =,
 * clear and delete. The input is kept as a list of typed items, shown in text_input.
 */
public class SimpleCalculator {
    protected enum CurrentStatus {
        NORMAL, END
    }

    private static final int[] NUM_IDS = {R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3,
            R.id.button_4, R.id.button_5, R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9};

    protected Activity activity;
    /**
     * Maps each digit, point and operator button to the text it adds; equal, clear and delete have
     * no entry.
     */
    protected Map<View, String> map = new HashMap<>();
    /**
     * Never empty once built: it starts with a NUM "0", items alternate NUM and OPE, and any path
     * that would empty it resets instead.
     */
    protected List<Writecontent> allList = new ArrayList<>();
    protected CurrentStatus currentStatus = CurrentStatus.NORMAL;
    protected Button[] button_num = new Button[10];
    protected Button button_point, button__add, button__minus, button__multiply, button__divide;
    protected Button button_equal, button_clear, button_delete;
    protected TextView text_input, text_result;
    // The last result, carried on when an operator follows "="; null after an error.
    private BigDecimal lastResult;

    public SimpleCalculator(Activity activity) {
        this.activity = activity;
        init();
        setOnClickListener();
        initEndStatus();
    }

    protected void init() {
        text_input = (TextView) activity.findViewById(R.id.text_input);
        text_result = (TextView) activity.findViewById(R.id.text_result);
        for (int i = 0; i < NUM_IDS.length; i++) {
            button_num[i] = (Button) activity.findViewById(NUM_IDS[i]);
            map.put(button_num[i], String.valueOf(i));
        }
        button_point = (Button) activity.findViewById(R.id.button_point);
        button__add = (Button) activity.findViewById(R.id.button_add);
        button__minus = (Button) activity.findViewById(R.id.button_minus);
        button__multiply = (Button) activity.findViewById(R.id.button_multiply);
        button__divide = (Button) activity.findViewById(R.id.button_divide);
        button_equal = (Button) activity.findViewById(R.id.button_equal);
        button_clear = (Button) activity.findViewById(R.id.button_clear);
        button_delete = (Button) activity.findViewById(R.id.button_delete);
        map.put(button_point, ".");
        map.put(button__add, "+");
        map.put(button__minus, "-");
        map.put(button__multiply, "×");
        map.put(button__divide, "÷");
    }

    protected void setOnClickListener() {
        View.OnClickListener numListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initNumDate(v);
            }
        };
        for (Button button : button_num) {
            button.setOnClickListener(numListener);
        }
        button_point.setOnClickListener(numListener);
        View.OnClickListener opeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initMathDate(v);
            }
        };
        button__add.setOnClickListener(opeListener);
        button__minus.setOnClickListener(opeListener);
        button__multiply.setOnClickListener(opeListener);
        button__divide.setOnClickListener(opeListener);
        button_equal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initResult();
            }
        });
        button_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initEndStatus();
            }
        });
        button_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After "=", delete clears everything instead of removing one character.
                if (currentStatus == CurrentStatus.END) {
                    initEndStatus();
                } else {
                    subInputListAndInputTV();
                }
            }
        });
    }

    /**
     * A digit or the point: extends the number being typed, or starts a new one after an operator.
     */
    protected void initNumDate(View view) {
        if (currentStatus == CurrentStatus.END) {
            initEndStatus();
        }
        String label = map.get(view);
        Writecontent last = getLastInputItem();
        // After an operator a new number item starts; a point there becomes "0." in both the list
        // and the text.
        if (last.getType() == Writecontent.TYPE.OPE) {
            allList.add(new Writecontent("", Writecontent.TYPE.NUM));
            if (label.equals(".")) {
                getLastInputItem().setText("0");
                addTV(button_num[0]);
            }
        } else if (label.equals(".") && last.getText().contains(".")) {
            // A second point in the same number is ignored.
            return;
        } else if (last.getText().equals("0") && !label.equals(".")) {
            // A leading 0 is replaced by the digit typed.
            last.setText("");
            subTV();
        }
        last = getLastInputItem();
        // Example: with "12+" shown, pressing 3 adds a new item "3"; with only "0" shown, pressing
        // 7 drops the 0 and gives "7".
        last.setText(last.getText() + label);
        addTV(view);
    }

    /**
     * An operator: follows the number typed, replaces an operator typed just before, or after "="
     * goes on from the result.
     */
    protected void initMathDate(View view) {
        if (currentStatus == CurrentStatus.END) {
            // After an error lastResult is null, so the new expression starts from the reset 0;
            // otherwise the result, such as 2.5, becomes the first number item and the shown text.
            BigDecimal result = lastResult;
            initEndStatus();
            if (result != null) {
                getLastInputItem().setText(result.toPlainString());
                text_input.setText(result.toPlainString());
            }
        }
        // An operator right after another replaces it: "5+" then × gives "5×".
        if (getLastInputItem().getType() == Writecontent.TYPE.OPE) {
            subInputListAndInputTV();
        }
        allList.add(new Writecontent(map.get(view), Writecontent.TYPE.OPE));
        addTV(view);
    }

    /**
     * "=": × and ÷ are applied first, then + and -. A division by zero shows an error.
     */
    protected void initResult() {
        if (currentStatus == CurrentStatus.END) {
            // A second "=" changes nothing.
            return;
        }
        // A trailing operator is dropped first, so "5+" evaluates as 5.
        if (getLastInputItem().getType() == Writecontent.TYPE.OPE) {
            subInputListAndInputTV();
        }
        try {
            // 6÷3 yields 2.0000000000, which stripping shows as 2; 100 strips to 1E+2, which
            // toPlainString still shows as 100.
            lastResult = calculate().stripTrailingZeros();
            text_result.setText(lastResult.toPlainString());
        } catch (ArithmeticException | NumberFormatException e) {
            // A division by zero, or a lone "-" left by delete.
            lastResult = null;
            text_result.setText("错误");
        }
        currentStatus = CurrentStatus.END;
    }

    /**
     * One pass builds additive terms: + and - start a new term (negated for -), while × and ÷ fold
     * into the last term, which gives them precedence. Example 1-6÷4: terms 1, then -6, then -6÷4
     * = -1.5 at ten decimal places half up, summing to -0.5.
     */
    private BigDecimal calculate() {
        List<BigDecimal> terms = new ArrayList<>();
        // The first number has no operator before it, so it is added as a positive term, which
        // also makes terms non-empty before any × or ÷.
        String ope = "+";
        for (Writecontent item : allList) {
            if (item.getType() == Writecontent.TYPE.OPE) {
                ope = item.getText();
                continue;
            }
            BigDecimal num = new BigDecimal(item.getText());
            int last = terms.size() - 1;
            if (ope.equals("×")) {
                terms.set(last, terms.get(last).multiply(num));
            } else if (ope.equals("÷")) {
                terms.set(last, terms.get(last).divide(num, 10, RoundingMode.HALF_UP));
            } else {
                terms.add(ope.equals("-") ? num.negate() : num);
            }
        }
        BigDecimal sum = BigDecimal.ZERO;
        for (BigDecimal term : terms) {
            sum = sum.add(term);
        }
        return sum;
    }

    /**
     * Back to the start: the input holds a single 0 and no result is shown.
     */
    protected void initEndStatus() {
        allList.clear();
        // Restores the rule that the list starts with a NUM item; lastResult is left as it was.
        allList.add(new Writecontent("0", Writecontent.TYPE.NUM));
        text_input.setText("0");
        text_result.setText("");
        currentStatus = CurrentStatus.NORMAL;
    }

    protected Writecontent getLastInputItem() {
        return allList.get(allList.size() - 1);
    }

    /**
     * Removes the last typed character from the input list and from the input view.
     */
    protected void subInputListAndInputTV() {
        Writecontent last = getLastInputItem();
        // A multi-character item loses its last character; a single-character item is removed
        // whole.
        if (last.getText().length() > 1) {
            last.setText(last.getText().substring(0, last.getText().length() - 1));
        } else {
            allList.remove(allList.size() - 1);
        }
        // Removing the only item resets to "0" instead of leaving an empty input; otherwise the
        // view drops one character to stay equal to the list.
        if (allList.isEmpty()) {
            initEndStatus();
        } else {
            subTV();
        }
    }

    private void subTV() {
        CharSequence shown = text_input.getText();
        text_input.setText(shown.subSequence(0, shown.length() - 1));
    }

    protected void addTV(View view) {
        text_input.append(map.get(view));
    }
}
