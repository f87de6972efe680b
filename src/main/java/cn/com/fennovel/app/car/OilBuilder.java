/*
 * Supplies a fixed list of eight fuel choices, four grades of each of two kinds, each grade paired
 * with its kind; every call builds a new list, so a caller may change it freely.
 */
package cn.com.fennovel.app.car;

import cn.com.fennovel.app.model.common.Oil;

import java.util.ArrayList;

public class OilBuilder {

    public static ArrayList<Oil> getAllOils() {
        ArrayList<Oil> oils = new ArrayList<Oil>();
        oils.add(new Oil("汽油", "#92"));
        oils.add(new Oil("汽油", "#93"));
        oils.add(new Oil("汽油", "#95"));
        oils.add(new Oil("汽油", "#97"));

        oils.add(new Oil("柴油", "#0"));
        oils.add(new Oil("柴油", "#10"));
        oils.add(new Oil("柴油", "#20"));
        oils.add(new Oil("柴油", "#35"));
        return oils;
    }
}
