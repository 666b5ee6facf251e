/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview): the options picker. A dialog with one
 * column per level (NumberPicker); the second and third columns follow the item picked left of
 * them; OK tells the listener the picked indexes.
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> {

    public interface Picked {
        void on(int options1, int options2, int options3);
    }

    private final Context context;
    private final Picked picked;
    private String title;
    private List<T> level1 = Collections.emptyList();
    private List<List<T>> level2;
    private List<List<List<T>>> level3;
    private final int[] selected = new int[3];
    private AlertDialog dialog;

    public OptionsPickerView(Context context, String title, Picked picked) {
        this.context = context;
        this.title = title;
        this.picked = picked;
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null, null);
    }

    /** Each level may hold a subtype of T, as a Kotlin caller's lists of texts or districts do. */
    @SuppressWarnings("unchecked")
    public void setPicker(List<? extends T> options1, List<? extends List<? extends T>> options2,
                          List<? extends List<? extends List<? extends T>>> options3) {
        level1 = options1 == null ? Collections.<T>emptyList() : (List<T>) options1;
        level2 = (List<List<T>>) (List<?>) options2;
        level3 = (List<List<List<T>>>) (List<?>) options3;
    }

    public void setSelectOptions(int option1) {
        selected[0] = option1;
    }

    private static <E> String[] labels(List<E> items) {
        List<String> out = new ArrayList<>();
        for (E item : items) out.add(item == null ? "" : pickerText(item));
        return out.isEmpty() ? new String[]{""} : out.toArray(new String[0]);
    }

    /** An item's text: its getPickerViewText() or getName() where it has one, else toString(). */
    private static String pickerText(Object item) {
        // The library reads only IPickerViewData's getPickerViewText(), else toString(); looking
        // for getName() by reflection is this stub's own.
        for (String name : new String[]{"getPickerViewText", "getName"}) {
            try {
                return String.valueOf(item.getClass().getMethod(name).invoke(item));
            } catch (ReflectiveOperationException ignored) {
                // next name
            }
        }
        return item.toString();
    }

    private static <E> List<E> at(List<List<E>> lists, int index) {
        return lists == null || index >= lists.size() || lists.get(index) == null ? Collections.<E>emptyList() : lists.get(index);
    }

    private static void fill(NumberPicker picker, String[] values) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(0);
    }

    public void show() {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        NumberPicker first = new NumberPicker(context);
        NumberPicker second = new NumberPicker(context);
        NumberPicker third = new NumberPicker(context);
        row.addView(first);
        if (level2 != null) row.addView(second);
        if (level3 != null) row.addView(third);
        fill(first, labels(level1));
        first.setValue(Math.min(selected[0], first.getMaxValue()));
        Runnable fillThird = () -> fill(third, labels(at(at(level3, first.getValue()), second.getValue())));
        Runnable fillSecond = () -> {
            fill(second, labels(at(level2, first.getValue())));
            fillThird.run();
        };
        fillSecond.run();
        first.setOnValueChangedListener((p, o, n) -> fillSecond.run());
        second.setOnValueChangedListener((p, o, n) -> fillThird.run());
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(row)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    selected[0] = first.getValue();
                    selected[1] = level2 == null ? 0 : second.getValue();
                    selected[2] = level3 == null ? 0 : third.getValue();
                    if (!level1.isEmpty()) picked.on(selected[0], selected[1], selected[2]);
                })
                .show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
