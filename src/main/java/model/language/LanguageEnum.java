package model.language;

/**
 * Possible languages for the application's inner context.
 */
public enum LanguageEnum {
    /*English*/
    en("0"),
    /*Español*/
    es("1"),
    /*Français*/
    fr("2");

    private String language;

    LanguageEnum(String language) {
        this.language = language;
    }

    /**
     * Returns the code, not the name: fr gives "2".
     */
    public String get() {
        return this.language;
    }

    /**
     * Returns the constant name, so fr prints as "fr", not "2".
     */
    public String toString() {
        return this.name();
    }
}
