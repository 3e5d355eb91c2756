/*
 * A CmdListItem that may carry its own click listener, which CommonListSimpleAdapter runs instead
 * of the page's handler.
 */
package com.elvator.support.ui;

import com.elvator.common.CmdListItem;

/**
 * A row that runs its own listener when clicked.
 */
public class CommonListItem extends CmdListItem {

    public interface OnItemSelectedListener {
        void onItemSelected(CommonListItem item);
    }

    final OnItemSelectedListener listener;

    public CommonListItem(String label, OnItemSelectedListener listener) {
        // All listener rows share id 0, so the listener, not the id, tells them apart.
        super(0, label);
        this.listener = listener;
    }

    public CommonListItem(int id, String label) {
        super(id, label);
        // Without a listener, a click goes to the page's onCmdItemClicked.
        this.listener = null;
    }
}
