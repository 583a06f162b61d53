package com.telritec.mobile.news.entity;

/**
 * Newsletter opt-in offered on the registration forms. The description is a format string whose
 * %s receives the app name; checked holds the user's choice sent to the SSO.
 */
public class RegistrationOptIn {

    private String id;
    private String description;
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        return "RegistrationOptIn{" +
                "id='" + id + '\'' +
                ", checked=" + checked +
                '}';
    }
}
