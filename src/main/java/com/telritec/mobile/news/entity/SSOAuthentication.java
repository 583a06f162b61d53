/*
 * Mutable holder for one sign-in: the login type, credentials (email, password, social token,
 * long-term token), a registration object and a greetings string. getType never returns null,
 * because an unset type reads as NATIVE. The nested Type enum pairs a display name with the type
 * string for each login kind.
 */
package com.telritec.mobile.news.entity;

public class SSOAuthentication {
    private Type type;
    private SSORegistration registration;
    private String email;
    private String password;
    private String socialToken;
    private String longTermToken;
    private String greetings;

    public Type getType() {

        // A holder built without setType, or given null, behaves as a native login.
        if (type==null) return Type.NATIVE;

        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSocialToken() {
        return socialToken;
    }

    public void setSocialToken(String socialToken) {
        this.socialToken = socialToken;
    }

    public String getLongTermToken() {
        return longTermToken;
    }

    public void setLongTermToken(String longTermToken) {
        this.longTermToken = longTermToken;
    }


    public String getGreetings() {
        return greetings;
    }

    public void setGreetings(String greetings) {
        this.greetings = greetings;
    }

    public SSORegistration getRegistration() {
        return registration;
    }

    public void setRegistration(SSORegistration registration) {
        this.registration = registration;
    }

    public enum Type {
        /**
         * NATIVE maps to the ssoType "android", not "native"; the other three constants use their
         * name in lower case.
         */
        NATIVE("Native", "android"), GOOGLE("Google", "google"), FACEBOOK("Facebook", "facebook"), PASSMEDIA("Passmedia", "passmedia");

        /**
         * Public fields, read directly, for example as Type.GOOGLE.ssoType.
         */
        public String displayedName;
        public String ssoType;

        Type(String displayedName, String ssoType) {
            this.displayedName = displayedName;
            this.ssoType = ssoType;
        }
    }

    @Override
    public String toString() {
        // Prints the raw type field, so an unset type shows null here even though getType returns
        // NATIVE.
        return "SSOAuthentication{" +
                "type=" + type +
                ", registration=" + registration +
                ", email='" + email + '\'' +
                ", password='" + password + '\'' +
                ", socialToken='" + socialToken + '\'' +
                ", longTermToken='" + longTermToken + '\'' +
                ", greetings='" + greetings + '\'' +
                '}';
    }
}
