/*
 * Serializable city record with an integer code and Chinese, English and short names, read and
 * written only through its getters and setters.
 */
package cn.com.fennovel.app.model.common;

import java.io.Serializable;

public class City implements Serializable{
    /**
     * Stays 0 until setCode is called.
     */
    private int code;
    private String name_cn;
    private String name_en;
    private String name_short;

    public void setCode(int code) {
        this.code = code;
    }

    public void setName_cn(String name_cn) {
        this.name_cn = name_cn;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public void setName_short(String name_short) {
        this.name_short = name_short;
    }

    public int getCode() {
        return code;
    }

    public String getName_cn() {
        return name_cn;
    }

    public String getName_en() {
        return name_en;
    }

    public String getName_short() {
        return name_short;
    }
}
