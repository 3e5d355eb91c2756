/*
 * Builds a single ListView screen whose rows come from the shared listItems list and whose
 * behaviour is set by the form on top of a stack. enterForm pushes a form and fills it with its
 * enterRefresher. backToPreviousForm pops one and refills the new top with its refresher, or
 * finishes the activity once the stack is empty. Filling either runs a refresher, which edits
 * listItems itself, or clears the list and lets the form's MenuHandler refill it; the adapter is
 * notified after either. Focus and hover speak a row, clicks go to the form's listener or menu
 * handler, and a restart refills the current form.
 */
package com.elvator.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvator.support.ui.MenuHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * A list screen holding a stack of forms. The current form's rows are shown in listItems; a form
 * fills them through its menu handler or its refreshers, and handles clicks through its listener
 * or its menu handler.
 */
public class ListTouchFormActivity extends TouchFormActivity {

    /**
     * Rebuilds listItems for a form; fillForm calls it instead of the MenuHandler, so it must
     * clear and refill the list itself, and fillForm notifies the adapter afterwards.
     */
    public interface ListRefresher {
        void refreshItems();
    }

    /**
     * One level of the stack; any of the four callbacks may be null. Without a refresher the menu
     * handler fills the rows, and without a click listener the menu handler gets clicks on
     * CmdListItem rows.
     */
    public static class Form {
        private final MenuHandler menuHandler;
        private final AdapterView.OnItemClickListener itemClickListener;
        /**
         * enterRefresher fills rows when the form is pushed; refresher fills them when the form is
         * returned to or refreshed.
         */
        private final ListRefresher enterRefresher;
        private final ListRefresher refresher;
        private String title;
        private String prompt;

        public Form(MenuHandler menuHandler, AdapterView.OnItemClickListener itemClickListener,
                    ListRefresher enterRefresher, ListRefresher refresher) {
            this.menuHandler = menuHandler;
            this.itemClickListener = itemClickListener;
            this.enterRefresher = enterRefresher;
            this.refresher = refresher;
        }

        public void setTitles(String title, String prompt) {
            this.title = title;
            this.prompt = prompt;
        }

        public MenuHandler getMenuHandler() {
            return menuHandler;
        }
    }

    protected final List<ListItem> listItems = new ArrayList<>();
    /**
     * Equals the stack depth after each show, and is 0 once the last form has been popped.
     */
    protected int formLevel = 0;
    /**
     * When true, showForm speaks the form's prompt after filling the rows.
     */
    protected boolean promptOnEnter = true;
    protected Activity mActivity = this;
    /** The screen's own title; without it the current form's title is shown. */
    protected String pageTitle;
    /**
     * Form stack; the last element is the current form.
     */
    private final List<Form> forms = new ArrayList<>();
    private ArrayAdapter<ListItem> adapter;
    /**
     * Last row under the hover pointer, so hovering within one row speaks it only once.
     */
    private int hoveredPosition = AdapterView.INVALID_POSITION;

    /** Binds the screen reader's speech service; speech itself goes through SpeakService. */
    protected final ServiceConnection speakServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ListView listView = new ListView(this);
        listView.setId(android.R.id.list);
        // The adapter wraps listItems itself, so rows change by editing that list and calling
        // notifyDataSetChanged; simple_list_item_2 gives a title line and a detail line.
        adapter = new ArrayAdapter<ListItem>(this, android.R.layout.simple_list_item_2, android.R.id.text1, listItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView fills text1 from toString(); here text1 is overwritten with the
                // item name and text2 gets the description.
                View view = super.getView(position, convertView, parent);
                ListItem item = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(item.getItemName());
                ((TextView) view.findViewById(android.R.id.text2)).setText(item.getDescription());
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Form form = getCurrentForm();
            // Ignores clicks made before any form is pushed and positions outside the current
            // list.
            if (form == null || position >= listItems.size()) return;
            if (form.itemClickListener != null) {
                form.itemClickListener.onItemClick(parent, view, position, id);
            } else if (form.menuHandler != null && listItems.get(position) instanceof CmdListItem) {
                form.menuHandler.onItemClicked((CmdListItem) listItems.get(position));
            }
        });
        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                speakItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        listView.setOnHoverListener((v, event) -> {
            // pointToPosition gives INVALID_POSITION (-1) away from the rows; speakItem ignores
            // it, but it is still stored, so re-entering a row speaks it again.
            int position = listView.pointToPosition((int) event.getX(), (int) event.getY());
            if (event.getAction() != MotionEvent.ACTION_HOVER_EXIT && position != hoveredPosition) {
                speakItem(position);
            }
            hoveredPosition = position;
            // Returning false leaves the event to the list's own hover handling.
            return false;
        });
        setContentView(listView);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refills the current form with its refresher, so values changed on another screen show on
        // return.
        onRefreshRequested();
    }

    @Override
    protected void onDestroy() {
        try {
            // Unbinding a connection that was never bound throws IllegalArgumentException, which
            // is ignored here.
            unbindService(speakServiceConnection);
        } catch (IllegalArgumentException notBound) {
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back pops one form instead of closing the screen; only popping the last form finishes
        // the activity.
        backToPreviousForm(this);
    }

    /** Speaks the row at a position when it gets focus; null or empty speaks nothing. */
    private void speakItem(int position) {
        if (position < 0 || position >= listItems.size()) return;
        ListItem item = listItems.get(position);
        String text = item.getSpeakString();
        if (item.speakDefault() && !TextUtils.isEmpty(text)) {
            // Flush mode cuts off the previous row's speech, so fast movement does not queue up
            // rows.
            SpeakService.getInstance().speak(null, text, SpeakService.MODE_FLUSH, null);
        }
    }

    /** Called when the screen comes back to the front. */
    public void onRefreshRequested() {
        if (getCurrentForm() != null) refreshForm();
    }

    public Form getCurrentForm() {
        return forms.isEmpty() ? null : forms.get(forms.size() - 1);
    }

    public void enterMenu(MenuHandler menuHandler) {
        Form form = new Form(menuHandler, null, null, null);
        // The handler's prompt text serves as both the title and the spoken prompt.
        form.setTitles(menuHandler.getPromptText(), menuHandler.getPromptText());
        enterForm(this, form);
    }

    public void enterForm(Activity activity, Form form) {
        forms.add(form);
        showForm(form.enterRefresher);
    }

    public void backToPreviousForm(Activity activity) {
        // Guarding the remove lets back on an empty stack still finish the activity.
        if (!forms.isEmpty()) forms.remove(forms.size() - 1);
        if (forms.isEmpty()) {
            formLevel = 0;
            activity.finish();
        } else {
            // A form that is returned to uses its refresher, not its enterRefresher.
            showForm(getCurrentForm().refresher);
        }
    }

    /**
     * Needs a current form; it is called only right after a push or after a pop that leaves forms.
     */
    private void showForm(ListRefresher refresher) {
        Form form = getCurrentForm();
        formLevel = forms.size();
        fillForm(form, refresher);
        if (promptOnEnter && !TextUtils.isEmpty(form.prompt)) {
            SpeakService.getInstance().speak(null, form.prompt, SpeakService.MODE_FLUSH, null);
        }
    }

    public void refreshForm() {
        Form form = getCurrentForm();
        fillForm(form, form.refresher);
    }

    private void fillForm(Form form, ListRefresher refresher) {
        // pageTitle, when set, overrides every form's title.
        setTitle(pageTitle != null ? pageTitle : form.title);
        // A refresher wins over the menu handler; a form with neither keeps the rows that were
        // already there.
        if (refresher != null) {
            refresher.refreshItems();
        } else if (form.menuHandler != null) {
            listItems.clear();
            form.menuHandler.fillItems(listItems);
        }
        // Always notified, even when nothing was refilled.
        adapter.notifyDataSetChanged();
    }

    /** Shows row values that were changed in place. */
    public void notifyItemsChanged() {
        adapter.notifyDataSetChanged();
    }
}
