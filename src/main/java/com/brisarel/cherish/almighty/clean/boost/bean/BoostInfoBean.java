package com.brisarel.cherish.almighty.clean.boost.bean;

/**
 * One running app, as SecurityLocalService reports it after a BoostStartEvent.
 */
public class BoostInfoBean {
    private String packageName;
    private String label;
    /**
     * Memory in MB.
     */
    private double memory;
    /**
     * Memory in bytes.
     */
    private long size;
    private boolean systemApp;
    private boolean installed;
    private boolean ignored;
    /**
     * Names of the app's running processes.
     */
    private String detail;
    /**
     * Path of the app's APK.
     */
    private String source;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * The name the running app is shown under in the junk list: its label.
     */
    public String getServiceName() {
        return label;
    }

    public double getMemory() {
        return memory;
    }

    public void setMemory(double memory) {
        this.memory = memory;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isSystemApp() {
        return systemApp;
    }

    public void setSystemApp(boolean systemApp) {
        this.systemApp = systemApp;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    /**
     * True for the packages of WhitelistPackages, which the boost leaves unselected.
     */
    public boolean isIgnored() {
        return ignored;
    }

    public void setIgnored(boolean ignored) {
        this.ignored = ignored;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
