/* Stand-in for Android-PickerView (com.bigkoo.pickerview): the options picker (see g.b_2). */
package com.bigkoo.pickerview.view;

import android.content.Context;

public class OptionsPickerView<T> extends com.bigkoo.pickerview.g.b_2<T> {
    public OptionsPickerView(Context context, String title, Picked picked) {
        super(context, title, picked);
    }
}
