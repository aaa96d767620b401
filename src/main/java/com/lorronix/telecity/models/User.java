package com.lorronix.telecity.models;

public class User {

    /**
     * Set only in the login response; the session token the app stores.
     */
    private String accessToken;
    private String username;
    /**
     * Null means the account has no e-mail yet (LoginActivity checks == null).
     */
    private String email;
    private String fullName;
    /**
     * Birth date as yyyyMMdd.
     */
    private String dob;
    /**
     * Up to two numbers; callers read [0] and [1] when the array is not null.
     */
    private String[] phones;
    /**
     * M, F or N (not set).
     */
    private String gender;
    /**
     * A UserType name: RETAIL, WHOLESALE or SPECIAL.
     */
    private String type;
    /**
     * Image key, appended to the image base URL.
     */
    private String profileImageUrl;
    /**
     * This and the next two indicators are Y or N. Callers compare them with equals, so none
     * may be null.
     */
    private String socialAccountInd;
    private String emailVerificationInd;
    private String updateRequireInd;
    private String shopName;
    private int totalCartItemCount;
    private String backgroundImageUrl;
    private String shopAddress1;
    private String shopAddress2;
    private String ownerName;
    private String shopEmail;
    private String[] shopPhones;
    /**
     * A State constant name such as YANGON, read back with State.valueOf.
     */
    private String state;
    private String townOrTownshipName;
    private int townOrTownshipId;
    private String branchName;
    private int branchId;
    private String employeeCode;
    private int employeeId;
    /**
     * Image key of the shop photo.
     */
    private String shopPhoto;

    public String getAccessToken() {
        return accessToken;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getFullName() {
        return fullName;
    }

    public String getDob() {
        return dob;
    }

    public String[] getPhones() {
        return phones;
    }

    public String getGender() {
        return gender;
    }

    public String getType() {
        return type;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getSocialAccountInd() {
        return socialAccountInd;
    }

    public String getEmailVerificationInd() {
        return emailVerificationInd;
    }

    public String getUpdateRequireInd() {
        return updateRequireInd;
    }

    public String getShopName() {
        return shopName;
    }

    public int getTotalCartItemCount() {
        return totalCartItemCount;
    }

    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public String getShopAddress1() {
        return shopAddress1;
    }

    public String getShopAddress2() {
        return shopAddress2;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getShopEmail() {
        return shopEmail;
    }

    public String[] getShopPhones() {
        return shopPhones;
    }

    public String getState() {
        return state;
    }

    public String getTownOrTownshipName() {
        return townOrTownshipName;
    }

    public int getTownOrTownshipId() {
        return townOrTownshipId;
    }

    public String getBranchName() {
        return branchName;
    }

    public int getBranchId() {
        return branchId;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public int getEmployeeId() {
        return employeeId;
    }

    public String getShopPhoto() {
        return shopPhoto;
    }
}
