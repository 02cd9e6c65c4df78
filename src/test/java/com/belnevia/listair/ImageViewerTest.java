/*
 * Drives the notes screen's image viewer under Robolectric with native graphics. Each test image
 * is made from colour constants, so a thumbnail or viewer page can be identified by the colour it
 * reports. Notes mix local images with images served through the fixture, and loads finish off the
 * main thread, so every step waits on the main looper until the expected colour appears. The tests
 * then page with the arrow buttons, press back, or recreate the activity, and check which fragment
 * is shown, what is visible and whether the old bitmap was recycled.
 */
package com.belnevia.listair;

import static com.belnevia.listair.ImageFixtures.BLUE;
import static com.belnevia.listair.ImageFixtures.GREEN;
import static com.belnevia.listair.ImageFixtures.RED;
import static com.belnevia.listair.ImageFixtures.YELLOW;
import static com.belnevia.listair.ImageFixtures.color;
import static com.belnevia.listair.ImageFixtures.frame;
import static com.belnevia.listair.ImageFixtures.gif;
import static com.belnevia.listair.ImageFixtures.localImage;
import static com.belnevia.listair.ImageFixtures.open;
import static com.belnevia.listair.ImageFixtures.openNotes;
import static com.belnevia.listair.ImageFixtures.png;
import static com.belnevia.listair.ImageFixtures.saveNotes;
import static com.belnevia.listair.ImageFixtures.thumbnail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The viewer pages a tap on an image opens inside the notes screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewerTest {

    /**
     * A new fixture is built before each test and closed after it, so no test sees another test's
     * images.
     */
    private ImageFixtures images;

    @Before
    public void startImages() throws Exception {
        images = new ImageFixtures();
    }

    @After
    public void stopImages() {
        images.close();
    }

    /**
     * The fragment in image_container, or null once the viewer has closed; the back test asserts
     * that null.
     */
    private static Fragment page(ContentActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.image_container);
    }

    /** The color of the image the open page shows, or 0 while it shows none. */
    private static int shown(ContentActivity activity) {
        Fragment page = page(activity);
        if (page == null || page.getView() == null) {
            return 0;
        }
        // A page has a still view and a GIF view. The still view is read first, and a 0 from it
        // falls through to the GIF view, so a GIF page reports, for example, BLUE from
        // gif_image_view.
        int still = color(((ImageView) page.getView().findViewById(R.id.fragment_imageview)).getDrawable());
        return still != 0 ? still : color(((ImageView) page.getView().findViewById(R.id.gif_image_view)).getDrawable());
    }

    /**
     * At either end of the list the expected colour is the one already shown, so the wait passes
     * at once; the assertSame that follows is what proves no new page was made.
     */
    private static void press(ContentActivity activity, int button, int expected) throws Exception {
        activity.findViewById(button).performClick();
        Waits.until(() -> shown(activity) == expected);
    }

    @Test
    public void tapOnSecondImageOpensViewerThatPagesThroughTheNotesImagesAndBackCloses() throws Exception {
        String localPng = localImage("red.png", "image/png", png(RED));
        String remotePng = images.serve("/green.png", png(GREEN));
        String localGif = localImage("blue.gif", "image/gif", gif(BLUE, RED));
        String remoteGif = images.serve("/yellow.gif", gif(YELLOW, RED));
        // The video link between them is no image: the second image is in frame 2.
        ContentActivity activity = openNotes("album " + localPng + " https://youtu.be/abcdefghijk "
                + remotePng + " " + localGif + " " + remoteGif);
        // Frame 1 holds the video link, so only frames 0, 2, 3 and 4 are checked; the wait lasts
        // until all four thumbnails have loaded.
        Waits.until(() -> thumbnail(frame(activity, 0, 0)) == RED && thumbnail(frame(activity, 0, 2)) == GREEN
                && thumbnail(frame(activity, 0, 3)) == BLUE && thumbnail(frame(activity, 0, 4)) == YELLOW);

        // Child 4 of frame 2 opens the viewer on GREEN, the second image; from that middle
        // position both arrows must be visible.
        frame(activity, 0, 2).getChildAt(4).performClick();
        Waits.until(() -> shown(activity) == GREEN);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.next_left).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.next_right).getVisibility());

        // Paging skips the video link: GREEN, BLUE, YELLOW to the right, then back through BLUE
        // and GREEN to RED.
        press(activity, R.id.next_right, BLUE);
        press(activity, R.id.next_right, YELLOW);
        Fragment last = page(activity);
        press(activity, R.id.next_right, YELLOW);
        assertSame(last, page(activity));
        press(activity, R.id.next_left, BLUE);
        press(activity, R.id.next_left, GREEN);
        press(activity, R.id.next_left, RED);
        Fragment first = page(activity);
        press(activity, R.id.next_left, RED);
        assertSame(first, page(activity));

        // Back closes only the viewer. There is no colour to wait for here, so settle lets any
        // pending work finish before the activity is checked as not finishing and the list as
        // visible again.
        activity.onBackPressed();
        Waits.settle();
        assertEquals(View.GONE, activity.findViewById(R.id.image_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.next_left).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.next_right).getVisibility());
        assertEquals(null, page(activity));
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.listView.getVisibility());
    }

    @Test
    public void turningTheScreenOnAGifPageRecyclesTheGifTheOldPageShowed() throws Exception {
        // open returns the controller rather than the activity, so the test can recreate the
        // screen later.
        ActivityController<ContentActivity> screen = open(saveNotes(localImage("blue.gif", "image/gif", gif(BLUE, RED))));
        ContentActivity activity = screen.get();
        Waits.until(() -> thumbnail(frame(activity, 0, 0)) == BLUE);
        frame(activity, 0, 0).getChildAt(4).performClick();
        Waits.until(() -> shown(activity) == BLUE);
        // The old page's GIF view is kept so its bitmap can be inspected after the old page is
        // gone.
        ImageView before = (ImageView) page(activity).getView().findViewById(R.id.gif_image_view);

        screen.recreate();
        // After recreate, screen.get() is the new activity; once its page shows BLUE, the old
        // view's drawable must be a BitmapDrawable whose bitmap has been recycled.
        Waits.until(() -> shown(screen.get()) == BLUE);
        assertTrue(((BitmapDrawable) before.getDrawable()).getBitmap().isRecycled());
    }
}
