/*
 * Pins the rules of UsernameValidator. Usernames are 3 to 40 characters of ASCII letters, digits,
 * dots, underscores or hyphens, and isValidIdentifier rejects text holding any character outside
 * its set.
 */
package com.syranix.free.signup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UsernameValidatorTest {
    @Test
    public void namesAreThreeToFortyLettersDigitsDotsUnderscoresOrHyphens() {
        assertTrue(UsernameValidator.isValidUsername("a.b"));
        assertTrue(UsernameValidator.isValidUsername("Ann_Lee-1990"));
        // Forty characters is the upper bound; one more fails, as does two characters below the
        // minimum of three.
        assertTrue(UsernameValidator.isValidUsername("x".repeat(40)));
        assertFalse(UsernameValidator.isValidUsername("ab"));
        assertFalse(UsernameValidator.isValidUsername("x".repeat(41)));
        assertFalse(UsernameValidator.isValidUsername("ann lee"));
        // An accented letter fails, so only ASCII letters count.
        assertFalse(UsernameValidator.isValidUsername("anné"));
        assertFalse(UsernameValidator.isValidUsername("ann@lee"));
        // the whole text must match, not a part of it
        assertFalse(UsernameValidator.isValidIdentifier("secret!"));
        assertTrue(UsernameValidator.isValidIdentifier("secret"));
    }
}
