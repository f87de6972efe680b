package cn.com.fennovel.app.widgets.row;

/**
 * Display-only row: a label with an explanation below it and an optional value on the right.
 */
public class VerticalRowDescriptor extends BaseRowDescriptor {
    public String label;
    public String detailLabel;
    /**
     * Null hides the value on the right.
     */
    public String otherLabel;

    public VerticalRowDescriptor(int rowId) {
        super(rowId);
    }

    public VerticalRowDescriptor label(String label) {
        this.label = label;
        return this;
    }

    public VerticalRowDescriptor detailLabel(String detailLabel) {
        this.detailLabel = detailLabel;
        return this;
    }

    public VerticalRowDescriptor otherLabel(String otherLabel) {
        this.otherLabel = otherLabel;
        return this;
    }
}
