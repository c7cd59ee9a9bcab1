/*
 * Builds each marquee item view for a headline entry by inflating a FrameLayout and filling its
 * title TextView with the entry's title.
 */
package com.elraren.longanshop.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elraren.longanshop.R;
import com.elraren.longanshop.bean.HomeMainHeaderDataBean;

@SuppressLint("InflateParams")
public class ToutiaoMarqueeAdapter extends com.gongwen.marqueen.MarqueeFactory<FrameLayout, HomeMainHeaderDataBean.ToutiaoBean> {

    private LayoutInflater inflater;

    public ToutiaoMarqueeAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected FrameLayout generateMarqueeItemView(HomeMainHeaderDataBean.ToutiaoBean entity) {
        // Inflating with a null root ignores the layout_ attributes of the XML root element, as
        // the InflateParams suppression acknowledges.
        FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.item_tou_tiao, null);
        TextView title = layout.findViewById(R.id.title);
        title.setText(entity.getTitle());
        return layout;
    }




}
