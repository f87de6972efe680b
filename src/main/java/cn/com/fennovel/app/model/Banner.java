/*
 * Holds one banner entry: a resource id that the constructor requires, plus a public url and an
 * int action for callers to set.
 */
package cn.com.fennovel.app.model;

public class Banner {

    public String url;
    public int resId ;
    public int action;
    
    public Banner(int resId){
    	this.resId = resId;
    }
    
}
