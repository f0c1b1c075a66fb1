package utils;

import android.util.Patterns;

/**
 * Checks of the form fields before they are sent.
 */
public class InputValidatorHelper {

    public boolean isNullOrEmpty(String input) {
        return input == null || input.trim().isEmpty();
    }

    /**
     * A name: letters, with single spaces, apostrophes, dots or hyphens between them.
     */
    public boolean isValidWord(String input) {
        return !isNullOrEmpty(input) && input.trim().matches("\\p{L}+([ '.-]+\\p{L}+)*\\.?");
    }

    public boolean isValidEmail(String input) {
        return !isNullOrEmpty(input) && Patterns.EMAIL_ADDRESS.matcher(input.trim()).matches();
    }
}
