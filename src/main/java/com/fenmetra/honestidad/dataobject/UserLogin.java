/*
 * Holds login data as a plain bean with getters and setters and no parcel support: username,
 * password, application id, device id, company pid, an access token and a provider.
 */
package com.fenmetra.honestidad.dataobject;

public class UserLogin {
    public String username;
    public String password;
    public String applicationId;
    public String deviceId;
    /**
     * These three fields are private and reached only through their accessors, while the four
     * above are also public.
     */
    private String companyPid;
    private String access_token;
    private String provider;

    public String getAccess_token() {
        return access_token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getCompanyPid() {
        return companyPid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPassword() {
        return password;
    }

    public String getProvider() {
        return provider;
    }

    public String getUsername() {
        return username;
    }

    /**
     * The underscore belongs to the field name, and both accessors keep it.
     */
    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setCompanyPid(String companyPid) {
        this.companyPid = companyPid;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
