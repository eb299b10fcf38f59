package com.mivorio.dev908196.app1056479;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager with both framework constructors, the second taking XML attributes, plus a
 * package-visible pageListener field.
 */
public class PhotoViewPager extends ViewPager {

    ViewPager.OnPageChangeListener pageListener;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
