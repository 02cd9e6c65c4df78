/*
 * Checks the image frames a notes screen shows under each note for media-store files, addresses on
 * the local test server and video links. Each test gets a fresh ImageFixtures, which resets the
 * image caches and request queue, and closes it afterwards, releasing held answers and stopping
 * the server. Frames are read by row and index; within a frame, child 1 is the label, child 2 the
 * thumbnail, child 3 the jump marker and child 4 the view that takes taps. Loading runs off the
 * main thread, so checks wait on the frames' state instead of asserting at once.
 */
package com.belnevia.listair;

import static com.belnevia.listair.ImageFixtures.BLUE;
import static com.belnevia.listair.ImageFixtures.GREEN;
import static com.belnevia.listair.ImageFixtures.RED;
import static com.belnevia.listair.ImageFixtures.YELLOW;
import static com.belnevia.listair.ImageFixtures.frame;
import static com.belnevia.listair.ImageFixtures.gif;
import static com.belnevia.listair.ImageFixtures.label;
import static com.belnevia.listair.ImageFixtures.localImage;
import static com.belnevia.listair.ImageFixtures.near;
import static com.belnevia.listair.ImageFixtures.openNotes;
import static com.belnevia.listair.ImageFixtures.png;
import static com.belnevia.listair.ImageFixtures.saveNotes;
import static com.belnevia.listair.ImageFixtures.open;
import static com.belnevia.listair.ImageFixtures.row;
import static com.belnevia.listair.ImageFixtures.thumbnail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belnevia.listair.cache.ImageCacheManager;
import com.belnevia.listair.model.Base;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The frames a note shows under its text for the image and video addresses it holds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageNoteTest {

    /**
     * One instance per test, so request counts and served paths start empty.
     */
    private ImageFixtures images;

    @Before
    public void startImages() throws Exception {
        images = new ImageFixtures();
    }

    @After
    public void stopImages() {
        // Counting down held here lets any /held/ request still waiting finish, so the server can
        // stop.
        images.close();
    }

    @Test
    public void thumbnailsShowOnceLoadedAndAnUndecodableImageShowsError() throws Exception {
        String local = localImage("red.png", "image/png", png(RED));
        String remote = images.serve("/green.png", png(GREEN));
        String brokenRemote = images.serve("/broken.png", new byte[]{1, 2, 3});
        String brokenLocal = localImage("broken.png", "image/png", new byte[]{4, 5, 6});
        String blue = images.serve("/blue.png", png(BLUE));
        ContentActivity activity = openNotes("photo " + local, "web " + remote,
                "mixed " + brokenRemote + " " + brokenLocal + " " + blue);

        // Frame indexes follow the order of addresses in the note: in row 2, frames 0 and 1 are
        // the broken remote and broken local images and frame 2 is blue.
        Waits.until(() -> thumbnail(frame(activity, 0, 0)) == RED && thumbnail(frame(activity, 1, 0)) == GREEN
                && thumbnail(frame(activity, 2, 2)) == BLUE && label(frame(activity, 2, 0)).equals("error")
                && label(frame(activity, 2, 1)).equals("error"));
        // A failed frame shows its error label and no thumbnail.
        for (int i = 0; i < 2; i++) {
            FrameLayout broken = frame(activity, 2, i);
            assertEquals(View.VISIBLE, broken.getChildAt(1).getVisibility());
            assertEquals(0, thumbnail(broken));
        }
        // The row's own note text is still shown alongside the frames.
        assertTrue(((TextView) row(activity, 2).findViewById(R.id.name)).getText().toString().startsWith("mixed "));
    }

    @Test
    public void leavingNotesWhoseImagesAreStillLoadingLetsTheNextNotesLoadTheirs() throws Exception {
        // Both answers wait on the held latch, so these loads are still running when the screen is
        // left.
        String first = images.serve("/held/1.png", png(RED));
        String second = images.serve("/held/2.png", png(RED));
        ActivityController<ContentActivity> left = open(saveNotes("slow " + first + " " + second));
        // Both requests reach the server before the screen is destroyed, and only then are the
        // held answers released.
        Waits.until(() -> frame(left.get(), 0, 1) != null && images.requestCount() == 2);
        left.pause().stop().destroy();
        images.held.countDown();

        // The next screen's image must still load, so loads left behind by the destroyed screen
        // don't keep it waiting.
        ContentActivity next = openNotes("web " + images.serve("/green.png", png(GREEN)));
        Waits.until(() -> thumbnail(frame(next, 0, 0)) == GREEN);
    }

    @Test
    public void gifThumbnailsShowTheirFirstFrame() throws Exception {
        String local = localImage("anim.gif", "image/gif", gif(BLUE, YELLOW));
        String local2 = localImage("anim2.gif", "image/gif", gif(RED, BLUE));
        String remote = images.serve("/anim.gif", gif(GREEN, RED));
        // A banner: its shorter side is far under the thumbnail's 50 pixels.
        String wide = images.serve("/wide.gif", gif(400, 20, YELLOW, RED));
        ContentActivity activity = openNotes("gifs " + local + " " + local2 + " " + remote + " " + wide);

        Waits.until(() -> thumbnail(frame(activity, 0, 0)) != 0 && thumbnail(frame(activity, 0, 1)) != 0
                && thumbnail(frame(activity, 0, 2)) != 0 && thumbnail(frame(activity, 0, 3)) != 0);
        // Each thumbnail shows its GIF's first frame color, including YELLOW for the 400 by 20
        // banner.
        int[] firstFrames = {BLUE, RED, GREEN, YELLOW};
        for (int i = 0; i < 4; i++) {
            assertEquals(firstFrames[i], thumbnail(frame(activity, 0, i)));
        }
    }

    @Test
    public void anImageTheServerLacksIsAskedForOnceAndAgainWhenTapped() throws Exception {
        // Neither address is served, so both answer 404.
        ContentActivity activity = openNotes("gone " + images.address("/gone.png") + " " + images.address("/gone.gif"));
        // One request per address at first.
        Waits.until(() -> frame(activity, 0, 1) != null && images.requestCount() >= 2);
        // The list binds its rows again after each result.
        for (int i = 0; i < 5; i++) {
            Waits.settle();
            frame(activity, 0, 0);
        }
        // Rebinding the rows five times after the failures sent no new requests: the count is
        // still 2.
        assertEquals(2, images.requestCount());

        // A tap on the failed frame asks once more, making the third request.
        frame(activity, 0, 0).getChildAt(4).performClick();
        Waits.until(() -> images.requestCount() == 3);
    }

    @Test
    public void imagesShownOnceComeFromMemoryAndThenFromDiskWithNoNewRequest() throws Exception {
        String png = images.serve("/cached.png", png(GREEN));
        String gif = images.serve("/cached.gif", gif(BLUE, RED));
        // The same address twice: the second frame waits for the first one's request.
        ContentActivity first = openNotes("web " + png + " " + png + " " + gif);
        Waits.until(() -> thumbnail(frame(first, 0, 0)) == GREEN && thumbnail(frame(first, 0, 1)) == GREEN
                && thumbnail(frame(first, 0, 2)) == BLUE);
        // Three frames but two requests: the repeated PNG address was fetched once.
        assertEquals(2, images.requestCount());
        Base item = (Base) first.getIntent().getSerializableExtra("item");

        ContentActivity second = open(item).get();
        // Asserted without waiting: the second screen finds the thumbnails in memory.
        assertEquals(GREEN, thumbnail(frame(second, 0, 0)));
        assertEquals(BLUE, thumbnail(frame(second, 0, 2)));

        // New caches hold nothing in memory: the thumbnails come from the disk cache, where a
        // GIF's thumbnail is kept as a JPEG.
        new ImageCacheManager(RuntimeEnvironment.getApplication());
        ContentActivity third = open(item).get();
        // near allows up to 8 per channel because the GIF thumbnail comes back from disk as a
        // JPEG; the PNG one must match exactly.
        Waits.until(() -> thumbnail(frame(third, 0, 0)) == GREEN && near(thumbnail(frame(third, 0, 2)), BLUE));
        // Neither reopening requested anything: the count is still 2.
        assertEquals(2, images.requestCount());
    }

    @Test
    public void videoLinksShowTheJumpMarkerAndOpenTheirAddress() throws Exception {
        String youtube = "https://www.youtube.com/watch?v=abcdefghijk";
        String xvideos = "https://www.xvideos.com/video123/clip";
        // Images after them load once their fetches are done.
        ContentActivity activity = openNotes("watch " + youtube + " and " + xvideos, "more https://youtu.be/bcdefghijkl "
                + "https://www.xvideos.com/video456/other " + images.serve("/green.png", png(GREEN)));

        // Their thumbnail servers can't be reached: the loaders record the failed fetch.
        Waits.until(() -> label(frame(activity, 0, 0)).equals("error") && label(frame(activity, 0, 1)).equals("error")
                && thumbnail(frame(activity, 1, 2)) == GREEN);
        // Each video frame shows its jump marker, child 3, and a tap on child 4 starts a view
        // intent for the link in the note.
        String[] addresses = {youtube, xvideos};
        for (int i = 0; i < 2; i++) {
            FrameLayout frame = frame(activity, 0, i);
            assertEquals(View.VISIBLE, frame.getChildAt(3).getVisibility());
            frame.getChildAt(4).performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(Uri.parse(addresses[i]), opened.getData());
        }
    }
}
