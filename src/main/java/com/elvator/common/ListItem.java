/*
 * Abstract row model that ListTouchFormActivity's adapter draws and speaks; subclasses supply the
 * name and, optionally, a description.
 */
package com.elvator.common;

/**
 * A row of a list screen: its name and description are shown, and its speak string is spoken when
 * the row gets focus.
 */
public abstract class ListItem {
    protected abstract String getItemName();

    protected String getDescription() {
        return null;
    }

    protected String getSpeakString() {
        String description = getDescription();
        // Example: name "Volume" with description "5" speaks "Volume, 5"; a null or empty
        // description speaks just "Volume".
        return description == null || description.isEmpty() ? getItemName() : getItemName() + ", " + description;
    }

    /**
     * False keeps the focus from speaking what getSpeakString returns; the hook still runs.
     */
    public boolean speakDefault() {
        return true;
    }
}
