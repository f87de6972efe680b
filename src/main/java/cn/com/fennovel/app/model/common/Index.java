/*
 * Pairs an index string with an integer position, both set by the constructor but left public and
 * mutable.
 */
package cn.com.fennovel.app.model.common;

public class Index {
    public String index;
    public int    position;
    public Index(String index, int position) {
        this.index = index;
        this.position = position;
    }
}
