package com.zalrilia.pacp;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import java.util.Arrays;

/**
 * A spinner that lets the user tick several items in a dialog. It displays the ticked items as
 * one comma-joined line (or "Select" when none is ticked) and reports the ticks to its listener
 * when the dialog closes.
 */
public class MultiSelectionSpinner extends AppCompatSpinner {

    public interface MultiSpinnerListener {
        void onItemsSelected(boolean[] selected);
    }

    private static final String PROMPT = "Select";
    private CharSequence[] items = new CharSequence[0];
    private boolean[] selected = new boolean[0];
    private MultiSpinnerListener listener;

    public MultiSelectionSpinner(Context context) {
        super(context);
    }

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the adapter's items, sets every tick to allSelected and shows the choice. */
    public void setAdapter(ArrayAdapter<String> adapter, boolean allSelected, MultiSpinnerListener listener) {
        this.listener = listener;
        items = new CharSequence[adapter.getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = adapter.getItem(i);
        }
        selected = new boolean[items.length];
        Arrays.fill(selected, allSelected);
        refreshText();
    }

    /** Copies the given ticks (extra entries ignored, missing ones unticked) without notifying. */
    public void setSelected(boolean[] choice) {
        selected = new boolean[items.length];
        if (choice != null) {
            System.arraycopy(choice, 0, selected, 0, Math.min(choice.length, selected.length));
        }
        refreshText();
    }

    @Override
    public boolean performClick() {
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(items, selected, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        selected[which] = isChecked;
                    }
                })
                .setPositiveButton("OK", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        refreshText();
                        if (listener != null) {
                            listener.onItemsSelected(selected.clone());
                        }
                    }
                })
                .show();
        return true;
    }

    private void refreshText() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (selected[i]) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(items[i]);
            }
        }
        String shown = text.length() > 0 ? text.toString() : PROMPT;
        super.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, new String[]{shown}));
    }
}
