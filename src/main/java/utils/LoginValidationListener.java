package utils;

/**
 * Told by LoginValidator whether a renewed login succeeded.
 */
public interface LoginValidationListener {
    void callback(boolean result);
}
