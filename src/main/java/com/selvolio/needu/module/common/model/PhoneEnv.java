/*
 * Bean of device strings, string arrays and three boolean flags, which toString serializes to JSON
 * with fastjson. Most string getters turn null into "", but getMac, getRelease and every array
 * getter return the field as stored, possibly null. Arrays are handed over by reference, so
 * changing a returned array changes this bean.
 */
package com.selvolio.needu.module.common.model;

import com.alibaba.fastjson.JSONObject;

public class PhoneEnv {
    /*型号*/
    private String model;
    private String deviceId;
    private String cpuInfo;
    private String apps[];
    private String phone;
    /*mac地址*/
    private String mac;
    private String qemuPvs[][];

    private String qemuFls[][];

    private String imsi;
    private String brand;
    private String device;
    private String hardware;
    private String product;
    /*bluetooth 适配器信息*/
    private String blusInfo[][];

    private String qemuDrs[];

    private boolean debug;
    private boolean adbInEmu;
    private boolean useMon;


    /**
     * Nine string getters (imsi, brand, device, hardware, model, product, phone, deviceId,
     * cpuInfo) replace null with "", so callers need no null check for them.
     */
    public String getImsi() {
        return imsi != null ? imsi : "";
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getBrand() {
        return brand != null ? brand : "";
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getDevice() {
        return device != null ? device : "";
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getHardware() {
        return hardware != null ? hardware : "";
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public String getModel() {
        return model != null ? model : "";
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getProduct() {
        return product != null ? product : "";
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getPhone() {
        return phone != null ? phone : "";
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Unlike the defaulting getters, mac is returned as it was set and may be null.
     */
    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * Returns the array itself, not a copy; the same holds for the other array getters.
     */
    public String[][] getQemuPvs() {
        return qemuPvs;
    }

    public void setQemuPvs(String[][] qemuPvs) {
        this.qemuPvs = qemuPvs;
    }

    public String[][] getQemuFls() {
        return qemuFls;
    }

    public void setQemuFls(String[][] qemuFls) {
        this.qemuFls = qemuFls;
    }

    public String[][] getBlusInfo() {
        return blusInfo;
    }

    public void setBlusInfo(String[][] blusInfo) {
        this.blusInfo = blusInfo;
    }

    public String[] getQemuDrs() {
        return qemuDrs;
    }

    public void setQemuDrs(String[] qemuDrs) {
        this.qemuDrs = qemuDrs;
    }

    public String[] getApps() {
        return apps;
    }

    public void setApps(String[] apps) {
        this.apps = apps;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * release sits among the accessors rather than with the other fields, and its getter does not
     * default null.
     */
    private String release;

    public String getRelease() {
        return release;
    }

    public void setRelease(String release) {
        this.release = release;
    }

    public String getDeviceId() {
        return deviceId == null ? "" : deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getCpuInfo() {
        return cpuInfo == null ? "" : cpuInfo;
    }

    public void setCpuInfo(String cpuInfo) {
        this.cpuInfo = cpuInfo;
    }

    public boolean isAdbInEmu() {
        return adbInEmu;
    }

    public void setAdbInEmu(boolean adbInEmu) {
        this.adbInEmu = adbInEmu;
    }

    public boolean isUseMon() {
        return useMon;
    }

    public void setUseMon(boolean useMon) {
        this.useMon = useMon;
    }

    /**
     * fastjson builds the JSON from the getters, so defaulted strings appear as "", while a null
     * mac, release or array is left out under fastjson's default of skipping nulls.
     */
    @Override
    public String toString() {
        return JSONObject.toJSONString(this);
    }

}
