/*
 * Checks that resource ids written as literal numbers, and the short-named styleable arrays in
 * com.bralefen.R, resolve to what the code expects. The first test resolves each literal by
 * resource name or type and by its use, then checks that every styleable array holds only
 * attribute ids. The second test builds attribute sets and reads them back through the arrays by
 * position, pinning each attribute's index.
 */
package com.bralefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Field;

/** The resource ids that the code writes as numbers, and the renamed styleables, name what the code means. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceIdsTest {
    /**
     * The plain application context, with no theme applied, is enough to resolve names and load
     * resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    @Test
    public void numericIdsNameTheirResources() throws Exception {
        // lashou/view/ActivitySubscriptMoreDialog.kt looks the second PK user's head up in the PK badge layout
        assertEquals("com.kailintv.xiaotuailiao:id/pk_head2", res.getResourceName(2131361953));
        // A matching name alone is not enough: the id must also appear on a tag in the layout that
        // the code searches.
        assertTrue(layoutHolds(R.layout.gf, 2131361953));
        // live/view/LiveTrashView.java: the animation that shows the trash area
        assertEquals("anim", res.getResourceTypeName(2130772130));
        // Loading the literal id must yield a TranslateAnimation, not merely some anim resource.
        assertTrue(AnimationUtils.loadAnimation(context, 2130772130) instanceof TranslateAnimation);
        // com/bralefen/R$styleable.java: every id of every array is an attribute
        for (Field f : com.bralefen.R.styleable.class.getFields()) {
            // Int fields are index constants, not arrays, so they are skipped.
            if (f.getType() != int[].class) continue;
            // The field name is the failure message, so a failure names the offending array.
            for (int id : (int[]) f.get(null)) assertEquals(f.getName(), "attr", res.getResourceTypeName(id));
        }
    }

    @Test
    public void renamedStyleablesReadTheAttributesInTheirOrder() {
        AttributeSet charge = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.charge_checked, "true").addAttribute(R.attr.charge_title, "Alipay").build();
        // Index 0 must read charge_checked and index 4 charge_title, so this fixes both
        // attributes' positions in array p.
        TypedArray a = context.obtainStyledAttributes(charge, com.bralefen.R.styleable.p);
        assertTrue(a.getBoolean(0, false));
        assertEquals("Alipay", a.getString(4));
        AttributeSet beauty = Robolectric.buildAttributeSet().addAttribute(R.attr.bubble_padding, "15").build();
        a = context.obtainStyledAttributes(beauty, com.bralefen.R.styleable.r);
        // Reading through the constant t checks that its value is the position of bubble_padding
        // in array r.
        assertEquals(15, a.getInt(com.bralefen.R.styleable.t, 0));
        AttributeSet psd = Robolectric.buildAttributeSet().addAttribute(R.attr.psd_max_length, "6").build();
        a = context.obtainStyledAttributes(psd, com.bralefen.R.styleable.M1);
        assertEquals(6, a.getInt(com.bralefen.R.styleable.S1, 0));
        AttributeSet tab = Robolectric.buildAttributeSet().addAttribute(R.attr.tab_title, "Home").build();
        assertEquals("Home", context.obtainStyledAttributes(tab, com.bralefen.R.styleable.i).getString(4));
    }

    private boolean layoutHolds(int layout, int id) throws Exception {
        XmlResourceParser p = res.getLayout(layout);
        // The scan walks every parser event up to END_DOCUMENT and returns on the first start tag
        // whose android:id equals id; a tag without an id yields 0.
        for (int e = p.next(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
            if (e == XmlPullParser.START_TAG
                    && p.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "id", 0) == id) {
                return true;
            }
        }
        return false;
    }
}
