/* Stand-in for Android-PickerView: OptionsPickerBuilder under a second shrunk name. */
package com.bigkoo.pickerview.c;

import android.content.Context;

import com.bigkoo.pickerview.e.e_2;

public class a extends a_2 {
    public a(Context context, e_2 listener) {
        super(context, listener);
    }
}
