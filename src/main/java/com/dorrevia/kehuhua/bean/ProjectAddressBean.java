package com.dorrevia.kehuhua.bean;

/**
 * 自定义服务器地址(项目)一项, 由 MySharedPreferences 以 Gson JSON 列表保存.
 * ip 即服务器根地址(对应 main_project 的 edus_ip, 以 "/" 结尾), proId 对应 edus_proId.
 */
public class ProjectAddressBean {

    private String name;
    private String ip;
    private String proId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getProId() {
        return proId;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }
}
