/*
 * Checks that a whole string is 3 to 40 characters of letters, digits, dots, underscores or
 * hyphens. Both methods share one pattern and always agree.
 */
package com.syranix.free.signup;

import java.util.regex.Pattern;

public class UsernameValidator {

    /**
     * For example, a.b_c passes, while ab fails as too short and a b fails on the space.
     */
    private static final Pattern USERNAME_PATTERN =
            Pattern.compile("[a-zA-Z0-9\\._\\-]{3,40}");
    private static final Pattern VALIDATION_PATTERN = USERNAME_PATTERN;

    public static boolean isValidUsername(String username)
    {
        return USERNAME_PATTERN.matcher(username).matches();
    }

    public static boolean isValidIdentifier(String username)
    {
        return VALIDATION_PATTERN.matcher(username).matches();
    }
}
