package com.fenmetra.honestidad.dataobject;

public class ServiceRequest {
    /**
     * Only field, public and read through the getter; there is no setter.
     */
    public  String serviceRequestPid;

    public String getServiceRequestPid() {
        return serviceRequestPid;
    }
}
