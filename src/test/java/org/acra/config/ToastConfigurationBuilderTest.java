/*
 * Checks that ToastConfigurationBuilder builds once text is given, keeping the given length and
 * the default enabled flag, and that building without text fails.
 */
package org.acra.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ToastConfigurationBuilderTest {

    @Test
    public void buildsWithTextKeepingDefaultsAndRefusesWithout() {
        // A length of 0 is kept as given rather than replaced by a default.
        ToastConfiguration configuration = new ToastConfigurationBuilder().withText("Crash reported").withLength(0).build();
        assertEquals("Crash reported", configuration.getText());
        assertEquals(0, configuration.getLength());
        assertTrue(configuration.getEnabled());

        // Enabling is not enough: text must be set, or build throws with this exact message.
        IllegalStateException refused = assertThrows(IllegalStateException.class,
                () -> new ToastConfigurationBuilder().withEnabled(true).build());
        assertEquals("text must be assigned.", refused.getMessage());
    }
}
