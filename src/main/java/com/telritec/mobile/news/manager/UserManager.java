/*
 * Keeps the signed-in user's single sign-on profile, tokens and per-service access flags in the
 * app preferences, with one static getter and setter pair per value that passes straight through
 * to PreferencesManager. Setters are package-private, so only code in this package writes the
 * profile, while most getters are public. A few methods add logic on top: email lowercasing, lazy
 * creation of the anonymous ID, the verification deadline check, building a display name, and a
 * sign-out reset that clears credentials and revokes every service. logAll dumps the whole stored
 * state to the SSO log channel with secrets masked.
 */
package com.telritec.mobile.news.manager;

import android.content.Context;
import android.text.TextUtils;

import com.telritec.mobile.common.manager.LogsManager;
import com.telritec.mobile.common.util.DeviceUtils;
import com.telritec.mobile.common.util.StringUtils;
import com.telritec.mobile.news.entity.SSOAuthentication;
import com.telritec.mobile.news.entity.enums.SSOService;

import java.util.Date;
import java.util.Locale;

/**
 * Manager for working with users.
 */
public class UserManager {

    public static String getEmail(Context context) {
        return PreferencesManager.getPrefSSOLogin(context);
    }

    static void setEmail(Context context, String value) {
        // The email is stored in lowercase
        PreferencesManager.setPrefSSOLogin(context, !TextUtils.isEmpty(value) ? value.toLowerCase(Locale.ROOT) : null);
    }

    static String getPassword(Context context) {
        return PreferencesManager.getPrefSSOPassword(context);
    }

    static void setPassword(Context context, String value) {
        PreferencesManager.setPrefSSOPassword(context, value);
    }

    public static String getFirstName(Context context) {
        return PreferencesManager.getPrefSSOFirstName(context);
    }

    static void setFirstName(Context context, String value) {
        PreferencesManager.setPrefSSOFirstName(context, value);
    }

    public static String getLastName(Context context) {
        return PreferencesManager.getPrefSSOLastName(context);
    }

    static void setLastName(Context context, String value) {
        PreferencesManager.setPrefSSOLastName(context, value);
    }

    public static String getFullName(Context context) {
        return PreferencesManager.getPrefSSOFullName(context);
    }

    static void setFullName(Context context, String value) {
        PreferencesManager.setPrefSSOFullName(context, value);
    }

    public static String getCivility(Context context) {
        return PreferencesManager.getPrefSSOCivility(context);
    }

    static void setCivility(Context context, String value) {
        PreferencesManager.setPrefSSOCivility(context, value);
    }

    public static String getPostCode(Context context) {
        return PreferencesManager.getPrefSSOPostCode(context);
    }

    static void setPostCode(Context context, String value) {
        PreferencesManager.setPrefSSOPostCode(context, value);
    }

    public static String getBirthDay(Context context) {
        return PreferencesManager.getPrefSSOBirthDay(context);
    }

    static void setBirthDay(Context context, String value) {
        PreferencesManager.setPrefSSOBirthDay(context, value);
    }

    public static boolean isSubscribeToOneNewsletters(Context context) {
        return PreferencesManager.isSubscribeToOneNewsLetters(context);
    }

    static void setIsSubscribeToOneNewsLetters(Context context, boolean value) {
        PreferencesManager.setIsSubscribeToOneNewsLetters(context, value);
    }

    public static String getNewsLettersList(Context context) {
        return PreferencesManager.getNewsLettersList(context);
    }

    static void setNewsLettersList(Context context, String value) {
        PreferencesManager.setNewsLettersList(context, value);
    }

    public static String getAnonymousId(Context context) {
        // The ID is created lazily on the first read and saved, so every later read returns that
        // same value until resetAnonymousId replaces it.
        if (PreferencesManager.getPrefSSOAnonymousId(context) == null) {
            PreferencesManager.setPrefSSOAnonymousId(context, DeviceUtils.generateRandomDeviceId());
        }

        // Reads the preference back rather than returning the generated value, so the caller gets
        // exactly what was stored.
        return PreferencesManager.getPrefSSOAnonymousId(context);
    }

    public static void resetAnonymousId(Context context) {
        // Overwrites the current ID unconditionally; the next getAnonymousId call returns this new
        // value instead of creating one.
        PreferencesManager.setPrefSSOAnonymousId(context, DeviceUtils.generateRandomDeviceId());
    }

    public static String getLoginId(Context context) {
        return PreferencesManager.getPrefSSOLoginId(context);
    }

    static void setLoginId(Context context, String value) {
        PreferencesManager.setPrefSSOLoginId(context, value);
    }

    public static SSOAuthentication.Type getLoginType(Context context) {
        return PreferencesManager.getPrefSSOLoginType(context);
    }

    static void setLoginType(Context context, SSOAuthentication.Type value) {
        PreferencesManager.setPrefSSOLoginType(context, value);
    }

    public static String getEmailHash(Context context) {
        return PreferencesManager.getPrefSSOEmailHash(context);
    }

    static void setEmailHash(Context context, String value) {
        PreferencesManager.setPrefSSOEmailHash(context, value);
    }

    public static String getLoginToken(Context context) {
        return PreferencesManager.getPrefSSOLoginToken(context);
    }

    static void setLoginToken(Context context, String value) {
        PreferencesManager.setPrefSSOLoginToken(context, value);
    }

    static String getLongTermToken(Context context) {
        return PreferencesManager.getPrefSSOLongTermToken(context);
    }

    static void setLongTermToken(Context context, String value) {
        PreferencesManager.setPrefSSOLongTermToken(context, value);
    }

    public static boolean isEmailVerified(Context context) {
        return PreferencesManager.getPrefSSOIsEmailVerified(context);
    }

    static void setEmailVerified(Context context, boolean value) {
        PreferencesManager.setPrefSSOIsEmailVerified(context, value);
    }

    public static Date getEmailVerifiedMaxDate(Context context) {
        return PreferencesManager.getPrefSSOEmailVerifiedMaxDate(context);
    }

    static void setEmailVerifiedMaxDate(Context context, Date value) {
        PreferencesManager.setPrefSSOEmailVerifiedMaxDate(context, value);
    }

    public static boolean isMaxDateEmailVerifiedReached(Context context) {
        // With no stored deadline the result stays false, so a user who never received a deadline
        // is never reported as past it.
        boolean maxDateReached = false;
        Date maxDate = getEmailVerifiedMaxDate(context);

        if (maxDate != null) {
            // True only when the deadline is strictly earlier than the current time; for example,
            // a deadline of yesterday gives true, while one of tomorrow, or exactly now, gives
            // false.
            maxDateReached = (maxDate.compareTo(new Date()) < 0);
        }

        return maxDateReached;
    }

    /**
     * Empty all credentials.
     */
    static void emptyCredentials(Context context) {
        // Clears the personal fields one by one; birth day, newsletter settings, login type and
        // email hash are not written by this method and keep their stored values.
        setEmail(context, null);
        setPassword(context, null);
        setFirstName(context, null);
        setLastName(context, null);
        setFullName(context, null);
        setCivility(context, null);
        setPostCode(context, null);

        // The anonymous ID is kept.
        setLoginId(context, null);

        setLoginToken(context, null);
        setLongTermToken(context, null);

        // Resets verification together with its deadline, so isMaxDateEmailVerifiedReached returns
        // false until a new deadline is set.
        setEmailVerified(context, false);
        setEmailVerifiedMaxDate(context, null);

        // Revoking every service last leaves no access flag set to true after sign-out.
        denyAccessToAllServices(context);
    }

    /**
     * Indicates if user has access to service.
     */
    public static boolean hasAccessToService(Context context, SSOService service) {
        return PreferencesManager.getPrefSSOHasAccessToService(context, service);
    }

    /**
     * Set if user has access to service.
     */
    static void setHasAccessToService(Context context, SSOService service, boolean hasAccess) {
        PreferencesManager.setPrefSSOHasAccessToService(context, service, hasAccess);
    }

    /**
     * Allow user to access to all available services.
     */
    public static void allowAccessToAllServices(Context context) {
        setAccessToAllServices(context, true);
    }

    /**
     * Deny user access to all available services.
     */
    static void denyAccessToAllServices(Context context) {
        setAccessToAllServices(context, false);
    }

    /**
     * Grant or revoke access to all available services.
     */
    private static void setAccessToAllServices(Context context, boolean hasAccess) {
        // Walks every constant of the enum, so a service added to SSOService is granted or revoked
        // here with no change to this method.
        for (SSOService service : SSOService.values()) {
            setHasAccessToService(context, service, hasAccess);
        }
    }

    /**
     * Get the displayed user name.
     */
    public static String getDisplayedUserName(Context context) {
        String firstName = getFirstName(context);
        String lastName = getLastName(context);
        // The email is the fallback: it is returned whenever no usable first name is stored,
        // including the case where only a last name exists.
        String displayedUsername = getEmail(context);
        boolean hasFirstName;
        boolean hasLastName;

        if (firstName != null) {
            firstName = StringUtils.firstLetterToUppercase(firstName);
        }

        if (lastName != null) {
            lastName = StringUtils.firstLetterToUppercase(lastName);
        }

        // The literal text "null" counts as no value, the same as null or an empty string, so it
        // never appears in the displayed name.
        hasFirstName = (!TextUtils.isEmpty(firstName) && !firstName.equals("null"));
        hasLastName = (!TextUtils.isEmpty(lastName) && !lastName.equals("null"));

        // For example, first name "jean" and last name "dupont" give the two names, each passed
        // through firstLetterToUppercase, joined by one space; first name alone gives just the
        // first name; last name alone gives the email.
        if (hasFirstName && hasLastName) {
            displayedUsername = String.format("%s %s", firstName, lastName);
        } else if (hasFirstName) {
            displayedUsername = firstName;
        }

        return displayedUsername;
    }

    /**
     * Logs all stored information.<br>
     * This is only for debug purpose.
     */
    public static void logAll(Context context) {
        // Nothing is read or built when the SSO log event is disabled, so the preference reads
        // below cost nothing in that case.
        if (LogsManager.LogEvent.SSO.isEnabled()) {
            StringBuilder sb = new StringBuilder();
            sb.append("------------------------------------------\n");
            sb.append(String.format("Email: %s\n", getEmail(context)));
            sb.append(String.format("Password: %s\n", mask(getPassword(context))));
            sb.append(String.format("First name: %s\n", getFirstName(context)));
            sb.append(String.format("Last name: %s\n", getLastName(context)));
            sb.append(String.format("Full name: %s\n", getFullName(context)));
            sb.append(String.format("Civility: %s\n", getCivility(context)));
            sb.append(String.format("Postcode: %s\n", getPostCode(context)));
            sb.append(String.format("Login ID: %s\n", getLoginId(context)));
            // getAnonymousId creates and saves an ID if none exists yet, so logging can write a
            // new anonymous ID to the preferences.
            sb.append(String.format("Anonymous ID: %s\n", getAnonymousId(context)));
            sb.append(String.format("Login Token: %s\n", mask(getLoginToken(context))));
            sb.append(String.format("Long term token: %s\n", mask(getLongTermToken(context))));
            sb.append("Services:\n");

            for (SSOService service : SSOService.values()) {
                // One line per SSOService constant, for example a tab, the service name, an arrow
                // and true or false.
                sb.append(String.format("\t%s -> %b\n", service.name(), hasAccessToService(context, service)));
            }

            sb.append("------------------------------------------");

            LogsManager.log(LogsManager.LogEvent.SSO, sb.toString());
        }
    }

    /**
     * Hide a secret value, only telling whether it is set.
     */
    private static String mask(String value) {
        // A null secret stays null, so the log still shows whether a password or token is stored
        // without showing its value.
        return value != null ? "********" : null;
    }
}
