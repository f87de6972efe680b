package cn.com.fennovel.app.widgets.row;

import java.util.ArrayList;

/**
 * Ordered rows of one GroupView, with an optional title line above them. The list is kept by
 * reference, so rows added before the view is built still show.
 */
public class GroupDescriptor {
    public String title;
    /**
     * When set, the title is rendered with Html.fromHtml.
     */
    public boolean isTitleHtml;
    public ArrayList<BaseRowDescriptor> descriptors = new ArrayList<>();

    public GroupDescriptor() {
    }

    public GroupDescriptor title(String title) {
        this.title = title;
        return this;
    }

    public GroupDescriptor addDescriptor(BaseRowDescriptor descriptor) {
        descriptors.add(descriptor);
        return this;
    }
}
