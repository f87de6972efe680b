/*
 * Car model record with an id, a Chinese name and a years value, all strings reached through plain
 * getters and setters.
 */
package cn.com.fennovel.app.model.common;

public class Model {

    private String model_id;
    private String name_cn;
    /**
     * Kept as a string, so any range or list of years is not parsed here.
     */
    private String years;

    public void setModel_id(String model_id) {
        this.model_id = model_id;
    }

    public void setName_cn(String name_cn) {
        this.name_cn = name_cn;
    }

    public void setYears(String years) {
        this.years = years;
    }

    public String getModel_id() {
        return model_id;
    }

    public String getName_cn() {
        return name_cn;
    }

    public String getYears() {
        return years;
    }
}
