/*
 * Tests FormUtils validation: string length bounds with the default and with an explicit minimum,
 * and that a confirmation field must equal the field it confirms.
 */
package com.telritec.mobile.common.util;

import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.apache.commons.lang3.StringUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FormUtilsTest {

    @Test
    public void stringLengthMustBeWithinBounds() {
        // With one argument the accepted length is 2 to 100 characters inclusive and null fails;
        // the two-argument form takes a minimum, 8 here, so seven characters fail and eight pass.
        assertFalse(FormUtils.validateString(null));
        assertFalse(FormUtils.validateString("a"));
        assertTrue(FormUtils.validateString("ab"));
        assertTrue(FormUtils.validateString(StringUtils.repeat('x', 100)));
        assertFalse(FormUtils.validateString(StringUtils.repeat('x', 101)));
        assertFalse(FormUtils.validateString("secret1", 8));
        assertTrue(FormUtils.validateString("secret12", 8));
    }

    @Test
    public void confirmationMustMatchExactly() {
        EditText password = new EditText(RuntimeEnvironment.getApplication());
        EditText confirmation = new EditText(RuntimeEnvironment.getApplication());
        password.setText("Secret12");
        confirmation.setText("secret12");
        // Case counts: texts that differ only in the case of their first letter are refused.
        assertFalse(FormUtils.validateFieldConfirmation(password, confirmation));
        confirmation.setText("Secret12");
        assertTrue(FormUtils.validateFieldConfirmation(password, confirmation));
    }
}
