package com.ixvarex.myupchardoctor.utils;

import android.content.Context;
import android.widget.TextView;

import com.ixvarex.myupchardoctor.R;

import h.d.b.a.d.g_2;
import h.d.b.a.d.j_2;
import h.d.b.a.f.c;
import h.d.b.a.j.d;
import h.d.b.a.j.h_2;

/**
 * Marker that writes the highlighted entry's value into tvContent.
 */
public class ChartMarkerView extends h.d.b.a.c.h_2 {

    private TextView contentView;

    public ChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        contentView = findViewById(R.id.tvContent);
    }

    // Shows the value of the highlighted entry.
    @Override
    public void a(j_2 e, c highlight) {

        // Both branches format with the same arguments. Only the source of the value depends on
        // the entry's type.
        if (e instanceof g_2) {

            g_2 ce = (g_2) e;

            contentView.setText("" + h_2.h(ce.g(), 0, true));
        } else {

            contentView.setText("" + h_2.h(e.c(), 0, true));
        }

        super.a(e, highlight);
    }

    @Override
    public d getOffset() {

        // Integer division applies: a 101 x 40 view gives an offset of (-50, -40).
        return new d(-(getWidth() / 2), -getHeight());
    }

}
