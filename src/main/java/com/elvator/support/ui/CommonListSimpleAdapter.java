/*
 * Maps the list screen's MenuHandler callbacks onto page-style methods: fillItems calls
 * fillListView, and clicks are routed by row type.
 */
package com.elvator.support.ui;

import com.elvator.common.CmdListItem;
import com.elvator.common.ListItem;

import java.util.List;

/**
 * A page of a CommonListActivity. A CommonListItem with a listener runs it when clicked; other
 * rows go to onCmdItemClicked.
 */
public abstract class CommonListSimpleAdapter extends MenuHandler {
    protected final CommonListActivity activity;

    public CommonListSimpleAdapter(CommonListActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * For forms entered through enterMenu, the list arrives already cleared by fillForm, and the
     * page adds its rows.
     */
    public abstract void fillListView(List<ListItem> entryList);

    public void onCmdItemClicked(CmdListItem item) {
    }

    public String getSummary() {
        return null;
    }

    public void refreshListView() {
        // Rebuilds only when this page is the current form; otherwise nothing happens.
        refresh();
    }

    @Override
    public void fillItems(List<ListItem> list) {
        fillListView(list);
    }

    @Override
    public void onItemClicked(CmdListItem item) {
        // A CommonListItem without a listener falls through to onCmdItemClicked like any other
        // row.
        if (item instanceof CommonListItem && ((CommonListItem) item).listener != null) {
            ((CommonListItem) item).listener.onItemSelected((CommonListItem) item);
        } else {
            onCmdItemClicked(item);
        }
    }
}
