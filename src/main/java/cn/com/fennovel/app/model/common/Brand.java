/*
 * Brand record whose id, name and pinyin fields Gson fills from the JSON keys brand_id, name_cn
 * and py, plus a string-keyed map of Accessory lists. The helper methods walk that map in the
 * TreeMap's sorted key order to build an id-to-name map, one flat list, or the names under a
 * single key. Each helper returns null, not an empty collection, when the map is null or empty.
 */
package cn.com.fennovel.app.model.common;

import cn.com.fennovel.app.model.vehicle.Accessory;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class Brand {

    @SerializedName("brand_id")
    public String id;

    @SerializedName("name_cn")
    public String name;

    @SerializedName("py")
    public String pinyin;

    public TreeMap<String, ArrayList<Accessory>> allBrands = new TreeMap<>();

    /**
     * Walks every list in key order; an id that appears twice keeps the name from the later key,
     * so with keys A and B the entry under B wins.
     */
    public HashMap<Integer, String> getBrandsIdAndName() {
        HashMap<Integer, String> brands = null;
        if (allBrands != null && allBrands.size() > 0) {
            brands = new HashMap<>();
            Iterator<Map.Entry<String, ArrayList<Accessory>>> iterator = allBrands.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ArrayList<Accessory>> entry = iterator.next();
                ArrayList<Accessory> values = entry.getValue();
                for (Accessory accessory : values) {
                    brands.put(accessory.id, accessory.name);
                }
            }
        }
        return brands;
    }

    /**
     * Flattens the lists in key order, e.g. {A:[x,y], B:[z]} gives [x,y,z], then marks x as
     * checked; the list shares the Accessory objects, so that flag changes in the map too, and a
     * map of only empty lists yields an empty, unmarked list.
     */
    public ArrayList<Accessory> getAllBrands() {
        ArrayList<Accessory> brands = null;
        if (allBrands != null && allBrands.size() > 0) {
            brands = new ArrayList<>();
            Iterator<Map.Entry<String, ArrayList<Accessory>>> iterator = allBrands.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ArrayList<Accessory>> entry = iterator.next();
                ArrayList<Accessory> values = entry.getValue();
                brands.addAll(values);
            }
        }
        if (brands != null && !brands.isEmpty()) {
            brands.get(0).isChecked = true;
        }
        return brands;
    }

    public ArrayList<String> getBrandsByLetter(Brand brand, String letter) {
        ArrayList<String> brands = null;
        if (allBrands != null && allBrands.size() > 0) {
            brands = new ArrayList<>();
            ArrayList<Accessory> arrayList = allBrands.get(letter);
            for (Accessory accessory : arrayList) {
                brands.add(accessory.name);
            }
        }
        return brands;
    }

    @Override
    public String toString() {
        return "Brand{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", pinyin='" + pinyin + '\'' +
                '}';
    }
}
