/*
 * Holds wallet figures: balance, beans, dkq, wlt, kld and others as strings and ycb as an int,
 * each with a plain setter and getter.
 */
package cn.com.fennovel.app.model;

public class PurseModel {
    private String balance;
    private String beans;
    private String dkq;
    private String wlt;
    private String kld;
    private String others;
    /**
     * The only numeric field; it reads 0 when never set, while the string fields read null.
     */
    private int ycb;

    /**
     * Setters store values as given, with no parsing or range checks.
     */
    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setBeans(String beans) {
        this.beans = beans;
    }

    public void setDkq(String dkq) {
        this.dkq = dkq;
    }

    public void setWlt(String wlt) {
        this.wlt = wlt;
    }

    public void setKld(String kld) {
        this.kld = kld;
    }

    public void setOthers(String others) {
        this.others = others;
    }

    public void setYcb(int ycb) {
        this.ycb = ycb;
    }

    public String getBalance() {
        return balance;
    }

    public String getBeans() {
        return beans;
    }

    public String getDkq() {
        return dkq;
    }

    public String getWlt() {
        return wlt;
    }

    public String getKld() {
        return kld;
    }

    public String getOthers() {
        return others;
    }

    public int getYcb() {
        return ycb;
    }
}
