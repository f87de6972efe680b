/*
 * Pairs an oil type with a name, both set by the constructor.
 */
package cn.com.fennovel.app.model.common;

public class Oil {

    public String type;
    public String name;

    public Oil(String type, String name) {
        this.type = type;
        this.name = name;
    }

}
