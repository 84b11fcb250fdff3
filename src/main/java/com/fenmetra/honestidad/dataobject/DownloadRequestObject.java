package com.fenmetra.honestidad.dataobject;

/**
 * Request body that reports an app download with the device id, device type and position.
 */
public class DownloadRequestObject {
    /**
     * Primitive coordinates default to 0.0 when their setters are never called, so an unset
     * position is sent as 0,0.
     */
    private double latitude;
    private double longitude;
    private String deviceType;
    private String deviceId;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
