package cn.com.fennovel.app.model.common;

public class Index {
    public String index;
    public int    position;
    /**
     * The type argument is stored in the index field.
     */
    public Index(String type, int position) {
        this.index = type;
        this.position = position;
    }
}
