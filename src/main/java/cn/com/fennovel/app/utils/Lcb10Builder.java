/*
 * Turns an Lcb10 price record into rows of TableCell for a table widget. Money goes through
 * Utils.getAmount, and each cell carries a colour resource.
 */
package cn.com.fennovel.app.utils;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.model.Lcb10;
import cn.com.fennovel.app.widgets.row.TableRowDescriptor.TableCell;

import java.util.ArrayList;

public class Lcb10Builder {

    /**
     * 五行四列：表头，商业险、交强险、车船税，合计；列为项目、标准价格、实缴价格、最惠价格。
     * 交强险和车船税三列相同。widget_table_row 要有 mTable1Row1Label 到 mTable5Row4Label。
     */
    public static ArrayList<ArrayList<TableCell>> build(Lcb10 lcb10) {
        ArrayList<ArrayList<TableCell>> table = new ArrayList<ArrayList<TableCell>>();
        // The leading int picks the varargs overload. The header text is shown as written, in
        // grey, and is never passed to getAmount.
        table.add(row(R.color.general_label_grey, "项目", "标准价格", "实缴价格", "最惠价格"));
        table.add(row("商业险", lcb10.getStandard_commercial(), lcb10.getReal_commercial(), lcb10.getDiscount_commercial()));
        // Compulsory insurance and tax have a single price, so the same value fills all three
        // price columns.
        table.add(row("交强险", lcb10.getCompulsory(), lcb10.getCompulsory(), lcb10.getCompulsory()));
        table.add(row("车船税", lcb10.getTax(), lcb10.getTax(), lcb10.getTax()));
        table.add(row("合计", lcb10.getStandard_price(), lcb10.getReal_price(), lcb10.getDiscount_price()));
        return table;
    }

    /**
     * Every cell in the row gets the same colour, and there is one cell per label: four for the
     * header.
     */
    private static ArrayList<TableCell> row(int colorResId, String... labels) {
        ArrayList<TableCell> row = new ArrayList<TableCell>();
        for (String label : labels) {
            row.add(new TableCell(label, colorResId));
        }
        return row;
    }

    /**
     * The item name is black and the three prices are formatted by getAmount. Only the discount
     * column is red.
     */
    private static ArrayList<TableCell> row(String label, String standard, String real, String discount) {
        ArrayList<TableCell> row = new ArrayList<TableCell>();
        row.add(new TableCell(label, R.color.black));
        row.add(new TableCell(Utils.getAmount(standard), R.color.black));
        row.add(new TableCell(Utils.getAmount(real), R.color.black));
        row.add(new TableCell(Utils.getAmount(discount), R.color.general_label_red));
        return row;
    }
}
