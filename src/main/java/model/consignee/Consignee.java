/*
 * Holds a consignee's names, email, gateway, language values and account number. Jackson maps it
 * to and from JSON, and it is Java-serializable.
 */
package model.consignee;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * With NON_DEFAULT, properties still at their default value are not written: null strings, an
 * account or language of 0, and an isOwner of false.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class Consignee implements Serializable {
    private String name;
    private String fullName;
    private String email;
    private String gateway;
    /**
     * lang (a string) and language (an int) are separate fields, and each is set on its own.
     */
    private String lang;
    private int account;
    private int language;
    private boolean isOwner;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullName() {
        return fullName;
    }

    public String getEmail() {
        return email;
    }

    public String getGateway() {
        return gateway;
    }

    public String getLang() {
        return lang;
    }

    public int getAccount() {
        return account;
    }

    public int getLanguage() {
        return language;
    }

    public boolean getIsOwner() {
        return isOwner;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setAccount(int account) {
        this.account = account;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    /**
     * Returns fullName rather than name, or null if fullName was never set.
     */
    @Override
    public String toString() {
        return fullName;
    }
}
