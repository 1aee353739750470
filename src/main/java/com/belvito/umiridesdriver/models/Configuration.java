/*
 * Holds app settings that Gson parses from JSON: test-mode and feature switches, plus an array of
 * ForceUpdate entries. Fields without @SerializedName are matched by their own names. Three
 * Boolean switches start as true, so a response that omits them leaves the feature on, while
 * ServiceBookingsAllowed stays null.
 */
package com.belvito.umiridesdriver.models;

import com.google.gson.annotations.SerializedName;

public class Configuration {

    @SerializedName("CreditCardTestMode")
    boolean CreditCardTestMode;

    @SerializedName("ReferalEnabled")
    boolean ReferalEnabled;

    @SerializedName("TestPriceEnabled")
    boolean TestPriceEnabled;

    /**
     * Stays null when ForceUpdates is absent. The getter returns this same array object.
     */
    @SerializedName("ForceUpdates")
    ForceUpdate forceUpdates[];

    /**
     * Has no initializer, so it is null when absent, and unboxing it then throws
     * NullPointerException.
     */
    Boolean ServiceBookingsAllowed;
    Boolean IsWalletEnable = true;
    Boolean EnableRawRequest = true;
    Boolean EnableProfileImageUpload = true;

    public Boolean getEnableRawRequest() {
        return EnableRawRequest;
    }

    public void setEnableRawRequest(Boolean enableRawRequest) {
        EnableRawRequest = enableRawRequest;
    }

    public Boolean getEnableProfileImageUpload() {
        return EnableProfileImageUpload;
    }

    public void setEnableProfileImageUpload(Boolean enableProfileImageUpload) {
        EnableProfileImageUpload = enableProfileImageUpload;
    }

    public Boolean getServiceBookingsAllowed() {
        return ServiceBookingsAllowed;
    }

    public void setServiceBookingsAllowed(Boolean serviceBookingsAllowed) {
        ServiceBookingsAllowed = serviceBookingsAllowed;
    }

    public Boolean getEnableWallet() {
        return IsWalletEnable;
    }

    public void setEnableWallet(Boolean enableWallet) {
        IsWalletEnable = enableWallet;
    }

    /**
     * Reads and writes ServiceBookingsAllowed, like getServiceBookingsAllowed, so a value set
     * through either pair of accessors is seen by the other.
     */
    public Boolean getServicesAvailable() {
        return ServiceBookingsAllowed;
    }

    public void setServicesAvailable(Boolean servicesAvailable) {
        ServiceBookingsAllowed = servicesAvailable;
    }

    public ForceUpdate[] getForceUpdates() {
        return forceUpdates;
    }

    public void setForceUpdates(ForceUpdate[] forceUpdates) {
        this.forceUpdates = forceUpdates;
    }


    public boolean isTestPriceEnabled() {
        return TestPriceEnabled;
    }

    public void setTestPriceEnabled(boolean testPriceEnabled) {
        TestPriceEnabled = testPriceEnabled;
    }

    public boolean isReferalEnabled() {
        return ReferalEnabled;
    }

    public void setReferalEnabled(boolean referalEnabled) {
        ReferalEnabled = referalEnabled;
    }

    public boolean isCreditCardTestMode() {
        return CreditCardTestMode;
    }

    public void setCreditCardTestMode(boolean creditCardTestMode) {
        CreditCardTestMode = creditCardTestMode;
    }
}
