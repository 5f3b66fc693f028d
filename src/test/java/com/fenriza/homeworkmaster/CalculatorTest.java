/*
 * Drives the calculator screen only through its buttons and reads back the input and result text
 * views. The tests cover multiplication before addition, continuing from a result, decimal entry,
 * a replaced operator, division by zero, delete and clear.
 */
package com.fenriza.homeworkmaster;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.fenriza.homeworkmaster.math.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
    /**
     * Set up anew for every test, because JUnit creates a new instance for each test method.
     */
    private final Main main = Robolectric.setupActivity(Main.class);

    /** Presses the buttons by their labels, e.g. "2+3×4=" or "C" and "⌫". */
    private void press(String keys) {
        // Each character maps to a button id by name, and digits fall to the default, so '7'
        // becomes button_7. A character with no matching id makes getIdentifier return 0, and then
        // no view is found.
        for (char key : keys.toCharArray()) {
            String name;
            switch (key) {
                case '+': name = "button_add"; break;
                case '-': name = "button_minus"; break;
                case '×': name = "button_multiply"; break;
                case '÷': name = "button_divide"; break;
                case '=': name = "button_equal"; break;
                case '.': name = "button_point"; break;
                case 'C': name = "button_clear"; break;
                case '⌫': name = "button_delete"; break;
                default: name = "button_" + key;
            }
            main.findViewById(main.getResources().getIdentifier(name, "id", main.getPackageName())).performClick();
        }
    }

    private String input() {
        return ((TextView) main.findViewById(R.id.text_input)).getText().toString();
    }

    private String result() {
        return ((TextView) main.findViewById(R.id.text_result)).getText().toString();
    }

    @Test
    public void multiplicationBeforeAddition() {
        press("2+3×4=");
        assertEquals("2+3×4", input());
        assertEquals("14", result());
        // Entry continues from the previous result with division first: 14 - 4÷8 = 14 - 0.5 =
        // 13.5.
        press("-4÷8=");
        assertEquals("13.5", result());
    }

    @Test
    public void decimalsAndReplacedOperator() {
        press("0.1+.2=");
        assertEquals("0.1+0.2", input());
        assertEquals("0.3", result());
        // The second point is ignored, giving 1.55, and minus replaces the pending times, so 1.55
        // - 2 = -0.45.
        press("C1.5.5×-2=");
        assertEquals("1.55-2", input());
        assertEquals("-0.45", result());
    }

    @Test
    public void divisionByZeroShowsErrorAndGoesOn() {
        press("7÷0=");
        assertEquals("错误", result());
        press("+1=");
        // After the error the input starts again from 0, so "+1" builds 0+1.
        assertEquals("0+1", input());
        assertEquals("1", result());
    }

    @Test
    public void deleteAndClear() {
        // The two deletes remove '+' and then '2', which leaves 1, and pressing 5 makes 15.
        press("12+⌫⌫5=");
        assertEquals("15", input());
        assertEquals("15", result());
        press("C");
        assertEquals("0", input());
        assertEquals("", result());
        press("⌫⌫3=");
        assertEquals("3", result());
    }
}
