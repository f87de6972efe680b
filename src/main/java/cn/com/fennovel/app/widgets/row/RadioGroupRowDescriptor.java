/*
 * Describes a single-choice group: an optional title plus the toggle descriptors shown as its
 * options. It is built through setters that return this, so calls can be chained.
 */
package cn.com.fennovel.app.widgets.row;

import java.util.ArrayList;

public class RadioGroupRowDescriptor extends BaseRowDescriptor {

    public String title;
    public ArrayList<ToggleRowDescriptor> radios;

    public RadioGroupRowDescriptor(int rowId) {
        super(rowId);
    }

    public RadioGroupRowDescriptor addRadio(ToggleRowDescriptor radio) {
        // The list is created on the first addRadio call, so radios stays null if no option is
        // ever added.
        if(radios == null) {
            radios = new ArrayList<ToggleRowDescriptor>();
        }
        radios.add(radio);
        return this;
    }

    public RadioGroupRowDescriptor title(String title) {
        this.title = title;
        return this;
    }
}
