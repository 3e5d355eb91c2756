/*
 * A list row carrying an integer command id; the label is the shown name, and the value, which may
 * be null, is the second line and the spoken suffix.
 */
package com.elvator.common;

/**
 * A row with a command id, a label and a detail value shown as its description.
 */
public class CmdListItem extends ListItem {
    public int id;
    public String label;
    public String value;

    public CmdListItem(int id, String label) {
        // With no value, getDescription returns null and ListItem speaks only the label.
        this(id, label, null);
    }

    public CmdListItem(int id, String label, String value) {
        this.id = id;
        this.label = label;
        this.value = value;
    }

    @Override
    protected String getItemName() {
        return label;
    }

    @Override
    public String getDescription() {
        return value;
    }
}
