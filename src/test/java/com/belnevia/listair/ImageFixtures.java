package com.belnevia.listair;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.listair.cache.ImageCacheManager;
import com.belnevia.listair.cache.RequestQueue;
import com.belnevia.listair.model.Base;
import com.belnevia.listair.model.MediaNode;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Images made by the test: PNGs and two-frame GIFs, local files in the media store (where the
 * camera and the gallery put them), and an HTTP server on 127.0.0.1 that counts its requests.
 */
final class ImageFixtures implements AutoCloseable {
    static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF, YELLOW = 0xFFFFFF00;
    private static int nextItem = 100;

    private final AtomicInteger requests = new AtomicInteger();
    private final Map<String, byte[]> served = new ConcurrentHashMap<>();
    /** Answers to addresses under /held/ wait for this. */
    final CountDownLatch held = new CountDownLatch(1);
    private final ExecutorService answers = Executors.newCachedThreadPool();
    private final HttpServer server;

    ImageFixtures() throws Exception {
        // The app's image caches and request queue live across tests: they start anew here, the
        // caches on this test's storage.
        new ImageCacheManager(RuntimeEnvironment.getApplication());
        RequestQueue.reset(RuntimeEnvironment.getApplication());
        // The native decoders set up their JNI class references on this thread, not racing on
        // the loaders' worker threads.
        File warm = new File(RuntimeEnvironment.getApplication().getCacheDir(), "warm.png");
        try (OutputStream out = new FileOutputStream(warm)) {
            out.write(png(RED));
        }
        BitmapFactory.decodeFile(warm.getPath());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.incrementAndGet();
            if (path.startsWith("/held/")) {
                try {
                    held.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            byte[] body = served.get(path);
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.setExecutor(answers);
        server.start();
    }

    String serve(String path, byte[] body) {
        served.put(path, body);
        return address(path);
    }

    /** The address of path on this server, which answers 404 for a path it doesn't serve. */
    String address(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    int requestCount() {
        return requests.get();
    }

    @Override
    public void close() {
        held.countDown();
        server.stop(0);
        answers.shutdown();
    }

    static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** A 1x1 GIF whose first frame has color first and whose second frame has color second. */
    static byte[] gif(int first, int second) {
        return gif(1, 1, first, second);
    }

    /** A GIF of width by height pixels whose frames paint their color on its top left pixel. */
    static byte[] gif(int width, int height, int first, int second) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{'G', 'I', 'F', '8', '9', 'a', (byte) width, (byte) (width >> 8), (byte) height,
                (byte) (height >> 8), (byte) 0x80, 0, 0});
        for (int color : new int[]{first, second}) {
            out.writeBytes(new byte[]{(byte) (color >> 16), (byte) (color >> 8), (byte) color});
        }
        // Two image blocks, each LZW (minimum code size 2): clear, the palette index, end.
        out.writeBytes(new byte[]{0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0});
        out.writeBytes(new byte[]{0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x4C, 1, 0, 0x3B});
        return out.toByteArray();
    }

    /** Saves bytes as a picture in the media store and returns its file:// address. */
    static String localImage(String name, String mimeType, byte[] bytes) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri);
             Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            out.write(bytes);
            cursor.moveToFirst();
            return "file://" + cursor.getString(0);
        }
    }

    /** Writes the notes as top-level notes of a new item and opens the item's notes screen. */
    static ContentActivity openNotes(String... notes) throws Exception {
        return open(saveNotes(notes)).get();
    }

    static Base saveNotes(String... notes) {
        Base item = new Base();
        item.groupId = ++nextItem;
        item.itemId = item.index = 1;
        item.setSource("Images");
        ArrayList list = new ArrayList();
        for (String text : notes) {
            MediaNode node = new MediaNode();
            node.setSource(text);
            list.add(node);
        }
        TreeCopier.saveList(RuntimeEnvironment.getApplication(), item, list);
        return item;
    }

    static ActivityController<ContentActivity> open(Base item) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class).putExtra("item", item);
        ActivityController<ContentActivity> controller = Robolectric.buildActivity(ContentActivity.class, intent).setup();
        Waits.until(() -> controller.get().loaded);
        return controller;
    }

    /** The list's row, as the list lays it out now: rows are bound again once it is told of a change. */
    static View row(ContentActivity activity, int row) {
        ListView list = activity.listView;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(row);
    }

    /** Frame i of the row's image frames. */
    static FrameLayout frame(ContentActivity activity, int row, int i) {
        return (FrameLayout) ((RelativeLayout) row(activity, row).findViewById(R.id.relative_container)).getChildAt(i);
    }

    static String label(FrameLayout frame) {
        return ((TextView) frame.getChildAt(1)).getText().toString();
    }

    /** The color of the frame's thumbnail, or 0 when it shows none. */
    static int thumbnail(FrameLayout frame) {
        ImageView image = (ImageView) frame.getChildAt(2);
        return image.getVisibility() == View.VISIBLE ? color(image.getDrawable()) : 0;
    }

    /** Whether color is expected, give or take what a JPEG changes. */
    static boolean near(int color, int expected) {
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs((color >> shift & 0xFF) - (expected >> shift & 0xFF)) > 8) {
                return false;
            }
        }
        return true;
    }

    static int color(Drawable drawable) {
        Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        return bitmap == null || bitmap.isRecycled() ? 0 : bitmap.getPixel(0, 0);
    }
}
