/*
 * Serializable profile with an id, a description and two feature flags, held by Country.
 */
package model.country;

import java.io.Serializable;

/**
 * This class has no Jackson annotations, so the mapper's own settings decide how unknown keys and
 * nulls are handled.
 */
public class CountryProfile implements Serializable {
    private int id;
    private String description;
    /**
     * These two flags are public, so code can set them directly without the setters. The
     * get-prefixed getters give the properties the names hasQuoter and hasYuujuu.
     */
    public boolean hasQuoter;
    public boolean hasYuujuu;

    public CountryProfile() {

    }

    public CountryProfile(int id, String description, boolean hasQuoter, boolean hasYuujuu) {
        this.id = id;
        this.description = description;
        this.hasQuoter = hasQuoter;
        this.hasYuujuu = hasYuujuu;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean getHasQuoter() {
        return hasQuoter;
    }

    public void setHasQuoter(boolean hasQuoter) {
        this.hasQuoter = hasQuoter;
    }

    public boolean getHasYuujuu() {
        return hasYuujuu;
    }

    public void setHasYuujuu(boolean hasYuujuu) {
        this.hasYuujuu = hasYuujuu;
    }
}
