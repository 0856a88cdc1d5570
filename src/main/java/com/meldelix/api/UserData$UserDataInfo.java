/*
 * Holds one user's fields from a UserData response as final strings. The constructor sets every
 * field once and the getters return them. toString prints all fields except the owning UserData.
 * No field can change after construction, so an instance can be shared freely once built.
 */
package com.meldelix.api;

/**
 * One user's fields from a UserData response.
 */
public class UserData$UserDataInfo {

    /**
     * Package-visible link to the UserData this entry belongs to. No getter exposes it, and
     * toString leaves it out.
     */
    final UserData userData;
    private final String zid;
    private final String firstName;
    private final String lastName;
    private final String level;
    private final String userType;
    private final String gender;
    private final String firstDate;
    private final String lastDate;
    private final String pictureUrl;
    private final String city;
    private final String country;
    private final String userUid;
    private final String version;
    private final String email;

    /**
     * Parameters come in the same order that toString prints them. Nulls are stored as given; no
     * field is checked or defaulted.
     */
    public UserData$UserDataInfo(UserData userData, String zid, String firstName, String lastName, String level,
                                 String userType, String gender, String firstDate, String lastDate,
                                 String pictureUrl, String city, String country, String userUid,
                                 String version, String email) {
        this.userData = userData;
        this.zid = zid;
        this.firstName = firstName;
        this.lastName = lastName;
        this.level = level;
        this.userType = userType;
        this.gender = gender;
        this.firstDate = firstDate;
        this.lastDate = lastDate;
        this.pictureUrl = pictureUrl;
        this.city = city;
        this.country = country;
        this.userUid = userUid;
        this.version = version;
        this.email = email;
    }

    public String getZid() {
        return zid;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLevel() {
        return level;
    }

    public String getUserType() {
        return userType;
    }

    public String getGender() {
        return gender;
    }

    public String getFirstDate() {
        return firstDate;
    }

    public String getLastDate() {
        return lastDate;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getUserUid() {
        return userUid;
    }

    public String getVersion() {
        return version;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public String toString() {
        // The labels are snake_case keys such as first_name and user_type, with "Version"
        // capitalised, rather than the Java field names. Anything that matches this text must use
        // these labels. A null field prints as the word null, for example "city=null".
        return "UserDataInfo [zid=" + zid + ", first_name=" + firstName + ", last_name=" + lastName
                + ", level=" + level + ", user_type=" + userType + ", gender=" + gender
                + ", first_date=" + firstDate + ", last_date=" + lastDate + ", picture_url=" + pictureUrl
                + ", city=" + city + ", country=" + country + ", user_uid=" + userUid
                + ", Version=" + version + ", email=" + email + "]";
    }
}
