/*
 * Base page that a ListTouchFormActivity form uses to fill rows, give a prompt and handle clicks;
 * it keeps its activity so it can refresh itself.
 */
package com.elvator.support.ui;

import android.app.Activity;

import com.elvator.common.CmdListItem;
import com.elvator.common.ListItem;
import com.elvator.common.ListTouchFormActivity;

import java.util.List;

/**
 * A page of a list screen: it fills the rows, names the page and handles a clicked row.
 */
public abstract class MenuHandler {
    protected final ListTouchFormActivity mActivity;

    public MenuHandler(Activity activity) {
        // The activity must be a ListTouchFormActivity; any other Activity throws
        // ClassCastException here.
        this.mActivity = (ListTouchFormActivity) activity;
    }

    public abstract void fillItems(List<ListItem> list);

    public void onItemClicked(CmdListItem item) {
    }

    public String getPromptText() {
        // With null, enterMenu gives the form no title and no prompt, so nothing is spoken on
        // entry.
        return null;
    }

    /** Rebuilds the rows when this page is the one shown. */
    public void refresh() {
        ListTouchFormActivity.Form form = mActivity.getCurrentForm();
        // Identity check: a page lower in the stack cannot rebuild the rows of the page that is
        // shown.
        if (form != null && form.getMenuHandler() == this) {
            mActivity.refreshForm();
        }
    }

    /** Shows rows whose values were changed in place. */
    public void notifyChanged() {
        mActivity.notifyItemsChanged();
    }
}
