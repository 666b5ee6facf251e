/* Stand-in for Android-PickerView: OptionsPickerBuilder under its shrunk name. */
package com.bigkoo.pickerview.c;

import com.bigkoo.pickerview.view.OptionsPickerView;

import android.content.Context;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.e.e_2;

public class a_2 extends OptionsPickerBuilder {
    public a_2(Context context, e_2 listener) {
        super(context, listener);
    }

    /** build() under its shrunk name: a picker of texts, as its callers use it. */
    @Override
    public OptionsPickerView<String> a() {
        return build();
    }
}
