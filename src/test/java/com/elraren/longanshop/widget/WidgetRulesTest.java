/*
 * Robolectric tests with native graphics check the custom widgets' own rules, each on a widget
 * built from the application context or a bare Activity. A test calls the widget's public methods
 * directly, or measures and lays it out by hand, and advances the main looper itself when timing
 * matters, as in the banner test. The only state shared between tests is whatever the
 * ImagePreviewManager singleton keeps.
 */
package com.elraren.longanshop.widget;

import static com.elraren.longanshop.JobTestSupport.decode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.draradex.banner.XBanner;
import com.draradex.banner.entity.SimpleBannerInfo;
import com.elraren.longanshop.preview.ImagePreviewManager;
import com.elraren.longanshop.qrcode.QrCodeEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void filterItemSortStateCycle() {
        // A sort item starts with both arrows off. Descending lights only the down arrow,
        // ascending lights only the up arrow, and a reset turns both off.
        FilterItem price = new FilterItem(context, "价格", FilterItem.TYPE_SORT);
        assertArrows(price, false, false);
        price.showDescending();
        assertArrows(price, false, true);
        price.showAscending();
        assertArrows(price, true, false);
        price.resetSortState();
        assertArrows(price, false, false);

        // Selecting the label changes its color, and deselecting it restores the exact original
        // color.
        int normal = price.textView.getCurrentTextColor();
        price.setTextSelected(true);
        assertTrue(price.textView.getCurrentTextColor() != normal);
        price.setTextSelected(false);
        assertEquals(normal, price.textView.getCurrentTextColor());

        FilterItem comprehensive = new FilterItem(context, "综合", FilterItem.TYPE_SINGLE);
        comprehensive.setImgOneSelected(true);
        assertTrue(comprehensive.imgOne.isSelected());
        comprehensive.setImgOneSelected(false);
        assertFalse(comprehensive.imgOne.isSelected());
    }

    private static void assertArrows(FilterItem item, boolean up, boolean down) {
        assertEquals(up, item.upArrow.isSelected());
        assertEquals(down, item.downArrow.isSelected());
    }

    @Test
    public void qrCodeDecodesBackToItsText() throws Exception {
        String link = "http://localhost:8765/register?code=AB12CD";
        // The QR code must decode back to the same text, both plain and with a 60×60 red logo.
        assertEquals(link, decode(QrCodeEncoder.encode(link, 240, 240, null)));

        Bitmap logo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.RED);
        Bitmap withLogo = QrCodeEncoder.encode(link, 240, 240, logo);
        assertEquals(240, withLogo.getWidth());
        // The centre pixel of the 240×240 code is red, so the logo sits in the middle, and the
        // code still decodes with it there.
        assertEquals(Color.RED, withLogo.getPixel(120, 120));
        assertEquals(link, decode(withLogo));
    }

    @Test
    public void flowLayoutBreaksRowsWhenTheNextChildDoesNotFit() {
        FlowLayout flow = new FlowLayout(context);
        View a = child(40, 20, 0);
        View b = child(40, 30, 0);
        View c = child(40, 20, 5);
        flow.addView(a);
        flow.addView(b);
        flow.addView(c);

        flow.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Row one holds a and b (80 of 100); c with its margins needs 50 and starts row two.
        assertEquals(100, flow.getMeasuredWidth());
        // Height trace: row one is max(20, 30) = 30; row two is c's 20 plus top and bottom margins
        // of 5 each, which is 30. That gives 60 in total.
        assertEquals(30 + 30, flow.getMeasuredHeight());
        flow.layout(0, 0, 100, flow.getMeasuredHeight());
        assertEquals(0, a.getLeft());
        assertEquals(40, b.getLeft());
        assertEquals(0, b.getTop());
        // c is placed inside its margins: left 0 + 5, top 30 + 5 = 35.
        assertEquals(5, c.getLeft());
        assertEquals(35, c.getTop());
    }

    private View child(int width, int height, int margin) {
        View view = new View(context);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(width, height);
        lp.setMargins(margin, margin, margin, margin);
        view.setLayoutParams(lp);
        return view;
    }

    @Test
    public void oneEnterSearchesOnce() {
        SearchEditText query = new SearchEditText(context);
        int[] searches = {0};
        query.setOnSearchClickListener(view -> searches[0]++);
        // The key-down and key-up of a single Enter press together count as one search.
        query.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        query.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(1, searches[0]);
    }

    @Test
    public void roundImageDrawsRoundedAfterACircleOfTheSameSize() {
        // The view is measured and laid out at the same size as a circle and then as a rounded
        // rectangle. The test has no assertion, so it passes as long as drawing after the type
        // change does not throw.
        RoundImageView image = new RoundImageView(context);
        image.setImageBitmap(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
        image.setType(RoundImageView.TYPE_CIRCLE);
        int exactly = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        image.measure(exactly, exactly);
        image.layout(0, 0, 100, 100);
        image.setType(RoundImageView.TYPE_ROUND);
        image.measure(exactly, exactly);
        image.layout(0, 0, 100, 100);
        image.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void imagePreviewStartsAfreshAtEachPosition() {
        ImagePreviewManager manager = ImagePreviewManager.getInstance();
        Bitmap poster = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Position, bitmaps and URLs are all kept when they are set in this order.
        manager.setPosition(1);
        manager.setBitmaps(Collections.singletonList(poster));
        manager.setImageUrls(Arrays.asList("u1", "u2"));
        assertEquals(1, manager.getPosition());
        assertEquals(1, manager.getBitmaps().size());
        assertEquals(Arrays.asList("u1", "u2"), manager.getUrls());

        // A preview of URLs only shows no bitmap of the earlier one.
        manager.setPosition(0);
        // Setting only URLs after a new position empties the bitmaps that were stored before.
        manager.setImageUrls(Collections.singletonList("u3"));
        assertEquals(0, manager.getPosition());
        assertTrue(manager.getBitmaps().isEmpty());
        assertEquals(Collections.singletonList("u3"), manager.getUrls());
    }

    @Test
    public void bannerAutoPlaysThroughItsPagesAndClicksGiveTheItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XBanner banner = new XBanner(activity);
        activity.setContentView(banner);
        final List<Integer> loaded = new ArrayList<>();
        final List<Integer> selected = new ArrayList<>();
        final Object[] clicked = new Object[1];
        banner.loadImage((b, model, view, position) -> loaded.add(position));
        banner.setOnItemClickListener((b, model, view, position) -> clicked[0] = model);
        banner.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        List<Item> items = Arrays.asList(new Item("a"), new Item("b"), new Item("c"));
        banner.setBannerData(items);
        banner.startAutoPlay();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, banner.getRealCount());
        assertTrue(loaded.contains(0));

        for (int i = 0; i < 3; i++) {
            // Each 4.1 s idle moves the auto-play on by one page, and after the third page it
            // wraps back to 0.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        }
        assertEquals(Arrays.asList(1, 2, 0), selected);

        banner.stopAutoPlay();
        // After stopAutoPlay, 10 s of idling selects no further pages.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertEquals(3, selected.size());

        ViewPager pager = (ViewPager) banner.getChildAt(0);
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The current page is the child whose left edge equals the pager's scroll offset;
            // after the wrap it shows item 0.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                page = pager.getChildAt(i);
            }
        }
        assertNotNull(page);
        page.performClick();
        assertEquals(items.get(0), clicked[0]);
    }

    /**
     * Supplies only the image URL the banner asks each item for.
     */
    private static class Item extends SimpleBannerInfo {
        private final String url;

        Item(String url) {
            this.url = url;
        }

        @Override
        public Object getXBannerUrl() {
            return url;
        }
    }
}
