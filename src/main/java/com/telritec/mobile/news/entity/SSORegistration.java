/*
 * Mutable holder of the values collected for a new account, set field by field with no validation.
 * The only derived value is the login type, which reads as NATIVE while unset. The opt-in list and
 * birth date are kept as the same objects the caller passed in. toString lists every field except
 * the password.
 */
package com.telritec.mobile.news.entity;

import java.util.Date;
import java.util.List;

/**
 * Data of a new SSO account: the registration form (CLASSICAL), the register wall (REGISTER_WALL)
 * or a social login (no type, its login type tells the origin).
 */
public class SSORegistration {
    /**
     * Type has only CLASSICAL and REGISTER_WALL, so null is the only value left for a registration
     * from neither form.
     */
    private Type type;
    private SSOAuthentication.Type loginType;
    private String login;
    private String password;
    private String firstName;
    private String lastName;
    private String greetings;
    private String postalCode;
    private Date birthDate;
    private boolean emailShouldBeVerified;
    /**
     * Null until setOptIns runs; the list is kept as the same object passed in, so later changes
     * to that list show here too.
     */
    private List<RegistrationOptIn> optIns;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /**
     * Callers never get null from this getter, and passing null to setLoginType later brings back
     * the NATIVE reading.
     */
    public SSOAuthentication.Type getLoginType() {

        // An unset login type reads as NATIVE, as in SSOAuthentication.getType().
        if (loginType == null) return SSOAuthentication.Type.NATIVE;

        return loginType;
    }

    public void setLoginType(SSOAuthentication.Type loginType) {
        this.loginType = loginType;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * The greeting label (Mr / Mme radio button text), from which the profile's gender is derived.
     */
    public String getGreetings() {
        return greetings;
    }

    public void setGreetings(String greetings) {
        this.greetings = greetings;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    /**
     * Defaults to false until setEmailShouldBeVerified(true) is called.
     */
    public boolean emailShouldBeVerified() {
        return emailShouldBeVerified;
    }

    public void setEmailShouldBeVerified(boolean emailShouldBeVerified) {
        this.emailShouldBeVerified = emailShouldBeVerified;
    }

    public List<RegistrationOptIn> getOptIns() {
        return optIns;
    }

    public void setOptIns(List<RegistrationOptIn> optIns) {
        this.optIns = optIns;
    }

    public enum Type {
        CLASSICAL, REGISTER_WALL
    }

    @Override
    public String toString() {
        // Prints the raw loginType field, so an unset one shows as null here even though
        // getLoginType returns NATIVE. The password is not part of the output.
        return "SSORegistration{" +
                "type=" + type +
                ", loginType=" + loginType +
                ", login='" + login + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", greetings='" + greetings + '\'' +
                ", postalCode='" + postalCode + '\'' +
                ", birthDate=" + birthDate +
                ", emailShouldBeVerified=" + emailShouldBeVerified +
                ", optIns=" + optIns +
                '}';
    }
}
