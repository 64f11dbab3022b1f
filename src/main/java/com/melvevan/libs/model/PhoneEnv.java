/*
 * Collects device identity and environment data for one phone, including emulator-related probe
 * results held in string arrays. The getters for imsi, brand, device, hardware, model, product,
 * phone, deviceId and cpuInfo return "" for null, while getMac and getRelease may return null.
 * Array getters hand back the stored array references themselves. toString serializes the whole
 * object to a JSON string through fastjson.
 */
package com.melvevan.libs.model;

import com.alibaba.fastjson.JSONObject;

public class PhoneEnv {

	// 手机信息
	private String imsi;
	private String brand;
	private String device;
	private String hardware;
	private String model;
	private String product;
	private String phone;
	
	// 其他信息
	private boolean debug;
	private String release;
	private String deviceId;
	private String mac;
	private String cpuInfo;
	//按照键值对形式存储命令和命令返回值
	private String[][] qemuPvs;//模拟器上常用的进程名
	private String[][] qemuFls;//模拟器上常用的文件信息
	private String[][] blusInfo;//模拟器上常用的蓝牙信息
	private String[] qemuDrs;//驱动信息
	private boolean adbInEmu;//是否在模拟器上获取到adb命令
	private boolean useMon;//是否在模拟器上获取到一直运行在scriptexecuter.sh进程信息
	//软件列表
	private String[] apps;

	/**
	 * Leaves every reference field null and every boolean false until set.
	 */
	public PhoneEnv() {

	}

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

	public String getMac() {
		return mac;// mac 地址 可能null
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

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
		// Returns the same array passed to setApps, so changes through either reference are
		// visible to both.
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

	public String getRelease() {
		// Unlike most identity getters here, this can return null.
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
		return cpuInfo==null?"":cpuInfo;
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

	@Override
	public String toString()
	{
	    // fastjson writes bean properties through their getters and by default omits null values,
	    // so a null mac or release is left out while null identity strings appear as "".
	    return JSONObject.toJSONString(this);
	}


}
