/* Stand-in for Android-PickerView: OnOptionsSelectListener under its shrunk name; a() is onOptionsSelect. */
package com.bigkoo.pickerview.e;

import android.view.View;

public interface e_2 {
    void a(int options1, int options2, int options3, View v);
}
