// Stand-in for com.alibaba.mobileim.kit.imageviewer.ShowImageActivity of the OpenIM (Alibaba Baichuan
// IM) kit, which can't be had here: shows the picture about to be sent (extra "data": a path or a
// file Uri) with a send button, which answers RESULT_OK with the picture's path in "result_list"
// (and "image_ori"/"image_comp", as the kit's older callers read it).
package com.alibaba.mobileim.kit.imageviewer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class ShowImageActivity extends Activity {
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object data = getIntent().getExtras() == null ? null : getIntent().getExtras().get("data");
        path = data instanceof Uri ? ((Uri) data).getPath() : (String) data;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        if (path != null) {
            image.setImageBitmap(BitmapFactory.decodeFile(path));
        }
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button send = new Button(this);
        send.setText(com.alibaba.sdk.android.R.string.aliwx_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> list = new ArrayList<String>();
                list.add(path);
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("result_list", list)
                        .putExtra("image_ori", path).putExtra("image_comp", path));
                finish();
            }
        });
        root.addView(send);
        setContentView(root);
    }
}
