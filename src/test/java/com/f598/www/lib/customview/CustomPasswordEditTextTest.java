/*
 * Checks under Robolectric that a CustomPasswordEditText built with passwordLengths set to 4 keeps
 * only the first four digits appended to it.
 */
package com.f598.www.lib.customview;

import static org.junit.Assert.assertEquals;

import com.f598.www.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The password box takes as many digits as the cells its layout gives it. */
@RunWith(RobolectricTestRunner.class)
public class CustomPasswordEditTextTest {

    @Test
    public void aFourCellBoxDropsTheFifthDigit() {
        CustomPasswordEditText box = new CustomPasswordEditText(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.passwordLengths, "4").build());
        // Five digits go in: 1 to 4 fill the four cells, and 5 must be refused rather than replace
        // one.
        for (String digit : new String[] {"1", "2", "3", "4", "5"}) {
            box.appendDigit(digit);
        }
        assertEquals("1234", box.getText().toString());
    }
}
