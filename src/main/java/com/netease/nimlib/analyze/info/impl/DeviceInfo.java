/*
 * Records device details such as brand, model, storage and memory sizes, OS, ROM, language and
 * time zone, which a package-private constructor sets once. The a method turns them into a flat
 * JSONObject with snake_case keys, and toString builds a text form for debugging. The JSON keeps
 * diskSize and memorySize as numbers, but systemVersion is stored and emitted as text.
 */
package com.netease.nimlib.analyze.info.impl;

import com.netease.nimlib.analyze.info.a_2;
import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfo implements a_2 {
    /**
     * 品牌
     */
    private String brand;

    /**
     * 型号
     */
    private String model;

    /**
     * 设备id
     */
    private String imei;

    /**
     * mac地址
     */
    private String mac;

    /**
     * 硬盘大小
     */
    private long diskSize;

    /**
     * 内存大小
     */
    private long memorySize;

    /**
     * 操作系统名称
     */
    private String systemName;

    /**
     * 操作系统的版本号
     */
    private String systemVersion;

    /**
     * Rom
     */
    private String rom;

    /**
     * 语言
     */
    private String language;

    /**
     * 时区
     */
    private String timezone;

    DeviceInfo(String brand, String model, String imei, long diskSize, long memorySize,
               String systemName, int systemVersion, String rom, String language, String timezone) {
        super();
        this.brand = brand;
        this.model = model;
        this.imei = imei;
        this.diskSize = diskSize;
        this.memorySize = memorySize;
        this.systemName = systemName;
        this.rom = rom;
        // The int is turned into its decimal text here, so 29 becomes "29" and a() emits it as a
        // JSON string rather than a number.
        this.systemVersion = String.valueOf(systemVersion);
        this.language = language;
        this.timezone = timezone;
    }

    @Override
    final public JSONObject a() {
        JSONObject object = new JSONObject();

        // A JSONException is only printed, and the object is still returned with the keys added
        // before the failure. Null string fields leave their keys out.
        try {
            object.put("brand", brand);
            object.put("model", model);
            object.put("imei", imei);
            // The long values are written as JSON numbers, so a consumer reading them gets
            // numbers, not strings.
            object.put("disk_size", diskSize);
            object.put("memory_size", memorySize);
            object.put("system_name", systemName);
            object.put("system_version", systemVersion);
            object.put("rom", rom);
            object.put("language", language);
            object.put("timezone", timezone);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    @Override
    final public String toString() {
        // The text form uses timeZone as its label, while the JSON key is timezone.
        return "DeviceInfo{" +
                "brand='" + brand + '\'' +
                ", model='" + model + '\'' +
                ", imei='" + imei + '\'' +
                ", mac='" + mac + '\'' +
                ", diskSize=" + diskSize +
                ", memorySize=" + memorySize +
                ", systemName='" + systemName + '\'' +
                ", systemVersion='" + systemVersion + '\'' +
                ", rom='" + rom + '\'' +
                ", language='" + language + '\'' +
                ", timeZone='" + timezone + '\'' +
                '}';
    }
}
