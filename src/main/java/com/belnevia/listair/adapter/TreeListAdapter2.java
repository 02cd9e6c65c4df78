/*
 * Shows tree nodes as indented rows, each with a header number, note text and a grid of image
 * frames, and supports narrowing the rows by search with highlighted matches. The full list lives
 * in items and the shown rows in the adapter itself; items is set to null while the shown rows are
 * rebuilt, so clear and addItem then touch only the adapter. getView recomputes indentWidth from
 * the font size before binding the indent, header, text and finally the image frames. The context
 * must be a ContentActivity that also implements TaskListener.
 */
package com.belnevia.listair.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.listair.ContentActivity;
import com.belnevia.listair.R;
import com.belnevia.listair.view.holder.RowHolder;
import com.belnevia.listair.cache.ImageCacheManager;
import com.belnevia.listair.cache.ObjectRegistry;
import com.belnevia.listair.cache.RequestQueue;
import com.belnevia.listair.display.ClickableLinkMovement;
import com.belnevia.listair.model.MediaItem;
import com.belnevia.listair.model.MediaNode;
import com.belnevia.listair.model.Mode;
import com.belnevia.listair.model.Prefs;
import com.belnevia.listair.callback.TaskListener;
import com.belnevia.listair.task.model.TaskSnapshot;
import com.belnevia.listair.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TreeListAdapter2 extends ArrayAdapter {

    private TreeFilter filter;
    LayoutInflater inflater = null;

    /**
     * Set true by TreeFilter after a pass and false by restoreItems. While true, rows show
     * highlighted text and full-list numbers.
     */
    Boolean filtering = false;
    Context context;

    /**
     * Full list of nodes. It is null only while the shown rows are rebuilt.
     */
    List items;
    /**
     * Last search text; publishResults reads it when a pass returns no values.
     */
    String searchText;
    /**
     * Match spans keyed by node index. TreeFilter fills it, and it is emptied after each publish
     * or restore. It is also the lock shared by filtering and rebuilding.
     */
    HashMap matchPositions;

    /**
     * Width of one image frame in pixels, taken from the constructor's imageSize and used by the
     * wrapping math in layoutImages.
     */
    private int frameWidth;
    /**
     * Row width left for image frames, recomputed by layoutImages for each row.
     */
    private int availableWidth;
    /**
     * Pixels per depth level, equal to the font size converted from sp. getView sets it before
     * bindIndent and layoutImages read it.
     */
    private int indentWidth;


    public TreeListAdapter2(Context context, int imageSize) {
        super(context, android.R.layout.simple_list_item_1);

        this.context = context;

        inflater = (LayoutInflater)context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.frameWidth = imageSize;

        items = new ArrayList<MediaNode>();
        matchPositions = new HashMap<Integer, ArrayList<Point>>();
    }

    /**
     * Finds the row's views once and stores the holder under the view_holder tag, so recycled rows
     * reuse it.
     */
    private RowHolder createHolder(View v) {
        RowHolder holder = new RowHolder();
        holder.titleText = (TextView)v.findViewById(R.id.number);
        holder.noteText = (TextView)v.findViewById(R.id.name);

        holder.timeText = (TextView)v.findViewById(R.id.hizuke);
        holder.contentLayout = (RelativeLayout)v
            .findViewById(R.id.relative_container);



        holder.indentLayout = (LinearLayout)v
            .findViewById(R.id.listContainer);
        holder.verticalDivider = v.findViewById(R.id.vertical_divider_view);
        holder.horizontalDivider = v.findViewById(R.id.horizontal_divider);

        holder.headerLayout = (LinearLayout)v.findViewById(R.id.list_header);
        v.setTag(R.string.view_holder, holder);
        return holder;
    }

    /**
     * Pads the row by its depth times indentWidth. The horizontal divider starts at the row's own
     * indent unless the next row is shallower; then it starts at the next row's indent, so the
     * line reaches that level. Example: with indentWidth 30, a depth 2 row followed by a depth 0
     * row gets padding 60 and a divider margin of 0.
     */
    private void bindIndent(int position, RowHolder holder) {
        ContentActivity activity = (ContentActivity)getContext();
        MediaNode item = (MediaNode)getItem(position);
        LinearLayout indentLayout = holder.indentLayout;
        View verticalDivider = holder.verticalDivider;
        verticalDivider.setVisibility(View.VISIBLE);
        int indent = item.getDepth() * indentWidth;

        // Depth 0 rows hide the vertical divider but still get the same padding, here always 0.
        if (item.depth == 0) {
            verticalDivider.setVisibility(View.INVISIBLE);
            indentLayout.setPadding(indent, 0, 0, 0);
        } else {
            verticalDivider.setVisibility(View.VISIBLE);
            indentLayout.setPadding(indent, 0, 0, 0);
        }

        View horizontalDivider = holder.horizontalDivider;
        horizontalDivider.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)horizontalDivider
            .getLayoutParams();

        MediaNode nextItem;
        // True only for the last row, which has no next row to compare, so it uses its own indent.
        if (position + 1 > getCount() - 1) {
            params.setMargins(indent, 0, 0, 0);
        } else {
            nextItem = (MediaNode)getItem(position + 1);
            if (item.getDepth() > nextItem.getDepth()) {
                params.setMargins(nextItem.getDepth() * indentWidth, 0, 0, 0);
            } else {
                params.setMargins(indent, 0, 0, 0);
            }
        }

        horizontalDivider.setLayoutParams(params);

        // View mode 2 and above hide both dividers, after their margins have already been set.
        if (activity.viewMode >= 2) {
            verticalDivider.setVisibility(View.INVISIBLE);
            horizontalDivider.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Takes dp values and converts each one to pixels before applying it.
     */
    private void setMargins(View v, int left, int top, int right, int bottom) {

        left = (int)Utils.dpToPx(getContext(), left);
        top = (int)Utils.dpToPx(getContext(), top);
        right = (int)Utils.dpToPx(getContext(), right);
        bottom = (int)Utils.dpToPx(getContext(), bottom);

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)v.getLayoutParams();

        lp.setMargins(left, top, right, bottom);

        v.setLayoutParams(lp);
    }

    /**
     * Child 1 of the frame is its text and child 2 its image. Both are made visible first because
     * loadImage, showBitmap and showText hide one of them depending on the outcome.
     */
    private void showContent(FrameLayout frame, TaskSnapshot task) {

        TextView textView = (TextView)frame.getChildAt(1);
        textView.setVisibility(View.VISIBLE);

        ImageView imageView = (ImageView)frame.getChildAt(2);
        imageView.setVisibility(View.VISIBLE);
        loadImage(task, textView, imageView);
    }

    /**
     * Frames whose item carries the image tag get a listener with the next image position, taken
     * from row.position, which bindImages resets to 0. For items tagged image, jump, image, the
     * positions are 0 and 1. Items tagged jump show the icon at child 3 and open their link
     * instead. In both cases child 4 receives the click.
     */
    private void bindClickAction(FrameLayout frame, MediaItem item, MediaNode row, TaskSnapshot task) {
        ImageCacheManager.getInstance(getContext());
        String url = task.getName();
        task.getKey();

        int position = row.position;
        View v;
        TaskListener host = (TaskListener)getContext();
        View iconView;
        if (item.hasTags("image")) {
            row.position++;

            v = frame.getChildAt(4);
            v.setOnClickListener(new ImageClickListener2(this, url , host, position, row, task));
        } else if (item.hasTags("jump")) {
            iconView = frame.getChildAt(3);
            iconView.setVisibility(View.VISIBLE);
            v = frame.getChildAt(4);
            v.setOnClickListener(new LinkClickListener2(this, task));
        }
    }

    /**
     * Starts a view action for the URL from this adapter's context; LinkClickListener2 calls it.
     */
    void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        getContext().startActivity(intent);
    }

    /**
     * With no registered mode, or a mode allowed for this context, the thumbnail path runs.
     * Otherwise the text reads "error" and the image is hidden.
     */
    private void loadImage(TaskSnapshot task, TextView textView,
        ImageView imageView) {

        Mode mode = ObjectRegistry.get(task.getName());
        if (mode == null) {
            showBitmap(task, textView, imageView);
        } else {
            if (mode.isAllowed(getContext())) {
                showBitmap(task, textView, imageView);
            } else {
                textView.setText("error");
                imageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Frames must exist before they are reset, and be reset before new placement rules are added,
     * because a recycled row keeps the frames and rules of the node it showed before.
     */
    private void layoutItem(MediaNode item, RelativeLayout parent) {
        ensureChildViews(item, parent);
        resetChildren(item, parent);
        layoutImages(item, parent);
    }

    /**
     * A recycled bitmap is treated like a missing one, since it can no longer be drawn.
     */
    private void showBitmap(TaskSnapshot task, TextView textView, ImageView imageView) {

        Bitmap bitmap = task.getThumbnail();
        if (bitmap == null) {
            showText(task, textView, imageView);
        } else if (bitmap.isRecycled()) {
            showText(task, textView, imageView);
        } else {
            textView.setVisibility(View.INVISIBLE);
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Flows frames left to right and wraps below the first frame of the previous line. Example:
     * frameWidth 100, availableWidth 350. Frames 1 to 3 share a line (widths 200 and 300 stay under
     * 350). Frame 4 reaches 400, so it goes below frame 1 and the count resets to 100.
     */
    private void layoutImages(MediaNode item, RelativeLayout layout) {

        // Computed before the empty check, so availableWidth is updated even for a row without
        // images.
        Point size = Utils.getScreenSize((Activity)getContext());
        int margin = (int)Utils.dpToPx(getContext(), 15L);
        availableWidth = size.x - margin - item.getDepth() * indentWidth;

        int numImages = item.getImageCount();
        if (numImages == 0) {
            return;
        }

        FrameLayout prev = (FrameLayout)layout.getChildAt(0);
        FrameLayout frame;
        RelativeLayout.LayoutParams p;
        int tempWidth = frameWidth;

        // Ids start at 1 so that each frame can be anchored to the one before it by its id minus
        // one; an anchor of 0 would clear the rule instead.
        prev.setId(1);
        for (int i = 1; i < numImages; i++) {
            frame = (FrameLayout)layout.getChildAt(i);
            tempWidth = tempWidth + frameWidth;
            frame.setId(i + 1);
            p = (RelativeLayout.LayoutParams)frame.getLayoutParams();
            if (tempWidth < availableWidth) {
                p.addRule(RelativeLayout.ALIGN_TOP, frame.getId() - 1);
                p.addRule(RelativeLayout.RIGHT_OF, frame.getId() - 1);
            } else {
                tempWidth = frameWidth;
                // A wrapped frame gets only the BELOW rule, so it sits at the left edge under the
                // first frame of the previous line, and it becomes the anchor for the next wrap.
                p.addRule(RelativeLayout.BELOW, prev.getId());
                prev = frame;
            }
        }
    }

    /**
     * Queues a request for a task that is not finished, then shows its progress text in place of
     * the image.
     */
    private void showText(TaskSnapshot item, TextView textView,
                                 ImageView imageView) {

        if (!item.isFinished()) {
            RequestQueue.addPending(item.getName(), item);
        }
        textView.setText(item.getTask().getProgressText());
        imageView.setVisibility(View.INVISIBLE);
    }

    /**
     * Inflates image_layout into the parent until there is one frame per image. Extra frames left
     * from a node with more images stay, and resetChildren hides them.
     */
    private void ensureChildViews(MediaNode row,
        RelativeLayout parent) {
        int childCount = parent.getChildCount();
        int numImages = row.getImageCount();
        for (int i = childCount; i < numImages; i++) {
            inflater.inflate(R.layout.image_layout, parent, true);
        }
    }

    /**
     * Hides every frame, clears its tag and its icon, and clears its placement rules by setting
     * their anchors to 0. Only the first imageCount frames are made visible again.
     */
    private void resetChildren(MediaNode row,
        RelativeLayout parent){

        int activeChildren = row.getImageCount();
        int total = parent.getChildCount();
        FrameLayout frame;
        RelativeLayout.LayoutParams params;
        for (int i = 0; i < total; i++) {
            frame = (FrameLayout)parent.getChildAt(i);
            frame.setVisibility(View.GONE);
            frame.setTag(null);
            frame.getChildAt(3).setVisibility(View.GONE);
            params = (RelativeLayout.LayoutParams)frame.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_TOP, 0);
            params.addRule(RelativeLayout.RIGHT_OF, 0);
            params.addRule(RelativeLayout.BELOW, 0);

            if (i < activeChildren) {
                frame.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Resets row.position so image positions count from 0 on every bind.
     */
    private void bindImages(MediaNode row, RelativeLayout parent) {
        int activeChildren = row.getImageCount();
        ArrayList items = row.getItems();
        row.position = 0;
        for (int i = 0; i < activeChildren; i++) {
            MediaItem image = (MediaItem)items.get(i);
            bindClickAction((FrameLayout)parent.getChildAt(i), image, row, row.getItem(row.getImageKey(i)));
        }
    }

    /**
     * Returns the live full list rather than a copy.
     */
    public List getItems() {
        return items;
    }

    /**
     * Tags each visible frame with its image key and shows its content, then binds the click
     * actions. It must follow layoutItem, which makes sure the first imageCount frames exist and
     * are visible.
     */
    public void bindItem(RelativeLayout parent, MediaNode row) {
        if (row.getImageCount() != 0) {
            String key;
            TaskSnapshot task;
            FrameLayout frame;
            int activeChildren = row.getImageCount();
            for (int i = 0; i < activeChildren; i++) {
                frame = (FrameLayout)parent.getChildAt(i);
                key = row.getImageKey(i);
                task = row.getItem(key);
                frame.setTag(key);
                showContent(frame, task);
            }
            bindImages(row, parent);
        }
    }

    public void removeItem(MediaNode _item) {
        if (items != null) {
            items.remove(_item);
        }

        super.remove(_item);
    }

    public void insertItem(MediaNode _item, int location) {
        if (items != null) {
            items.add(location, _item);
        }

        super.insert(_item, location);
    }

    public void setSearchText(String _searchText) {
        searchText = _searchText;
    }

    /**
     * The addAll(Object[]) override routes here, and the super call adds to the adapter without
     * coming back through that override.
     */
    public void addItems(MediaNode... _items) {
        if (_items != null) {
            if (items != null) {
                Collections.addAll(items, _items);
            }
        }

        super.addAll(_items);

    }

    /**
     * Routed through addItem so items gets the node too.
     */
    @Override
    public void add(Object _item) {
        addItem((MediaNode)_item);
    }

    @Override
    public void addAll(Collection _items) {
        if (_items != null) {
            if (items != null) {
                items.addAll(_items);
            }
        }

        super.addAll(_items);
    }

    @Override
    public void addAll(Object[] _items) {
        addItems((MediaNode[])_items);
    }

    /**
     * Does nothing unless filtering. Detaching items first keeps clear from emptying the full
     * list. Each node then loses its highlights and is added back to the shown rows in full-list
     * order.
     */
    public void restoreItems() {
        if (filtering == true) {
            // A filtering pass holds this lock too, so it never meets the list detached or the
            // map half changed.
            synchronized (matchPositions) {
                List oldItems = items;
                items = null;
                clear();
                Iterator iterator = oldItems.iterator();

                MediaNode item;
                while (iterator.hasNext()) {
                    item = (MediaNode)iterator.next();
                    item.setHighlightedText(null);
                    item.highlights = null;
                    addItem(item);
                }

                // Reattached only after the loop; otherwise each addItem would append to the list
                // being iterated and break the iterator.
                items = oldItems;
                filtering = false;
                matchPositions.clear();
            }
        }
    }

    public void addItem(MediaNode _item) {
        if (_item != null) {
            if (items != null) {
                items.add(_item);
            }
        }
        super.add(_item);
    }

    public Boolean isFiltering() {
        return filtering;
    }

    @Override
    public void clear() {
        if (items != null) {
            items.clear();
        }
        super.clear();
    }

    /**
     * Built once; later calls return the same TreeFilter.
     */
    @Override
    public Filter getFilter() {

        if (filter == null) {
            filter = new TreeFilter(this);
        }

        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MediaNode item = (MediaNode)getItem(position);

        RowHolder holder = null;
        if (convertView == null) {
            convertView = inflater
                .inflate(R.layout.list_tree, parent, false);
            holder = createHolder(convertView);
        } else {
            holder = (RowHolder)convertView.getTag(R.string.view_holder);
        }

        // The font size preference is stored as a string, with "18" when unset, and is parsed for
        // both the indent and the text size.
        String prefSize = getContext().getString(R.string.sk_fontsize);
        String fontSize = Prefs.getPrefs(getContext()).getString(prefSize, "18");

        indentWidth = (int)Utils.spToPx(context, Integer.parseInt(fontSize));
        bindIndent(position, holder);

        ContentActivity activity = (ContentActivity)getContext();

        String number;
        // View mode 1 and above drop the header and give the note a 5dp top margin. Otherwise the
        // note gets a 2dp top margin and the header is shown and filled.
        if (activity.viewMode >= 1) {
            holder.headerLayout.setVisibility(View.GONE);
            setMargins(holder.noteText, 10, 5, 10, 5);
        } else {
            setMargins(holder.noteText, 10, 2, 10, 5);
            holder.headerLayout.setVisibility(View.VISIBLE);
            number = String.valueOf(position + 1);
            // While filtering, the number is the row's place in the full list. TreeFilter stores
            // it through setListIndex. A child count is appended, for example "5(3)".
            if (filtering) {
                number = String.valueOf(item.listIndex + 1);
            }

            if (item.getIndexCount() > 0) {
                number = number + "(" + item.getIndexCount() + ")";
            }

            holder.titleText.setText(number);
            // A toast appears each time such a row is bound while its index count and child count
            // differ.
            if (item.getIndexCount() != item.getChildCount()) {
                String message = getContext().getString(R.string.incorrect_numchildren);
                Utils.showToast(getContext(), message);
            }
            holder.timeText.setText(item.getDateText());
        }

        // Flagged rows are dimmed to 30 percent opacity. Other rows are set back to full opacity
        // because rows are recycled.
        if (item.flagged) {
            holder.noteText.setAlpha(0.3f);
        } else {
            holder.noteText.setAlpha(1f);
        }

        // In sp, matching spToPx above.
        holder.noteText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(fontSize));

        // The node is loaded before its text and images are read. Highlights are reset before
        // getHighlightedText, whose result is used only while filtering and only when it is not
        // null.
        item.ensureLoaded(getContext());
        item.resetHighlights();
        SpannableString spanStr = null;
        if (filtering) {
            spanStr = item.getHighlightedText();
        }

        if (spanStr == null) {
            holder.noteText.setText(item.getLinkedText());
        } else {
            holder.noteText.setText(spanStr);
        }
        holder.noteText.setMovementMethod(ClickableLinkMovement.getInstance());
        // Runs after the text is set, adding email and map address links to it.
        Linkify.addLinks(holder.noteText, Linkify.EMAIL_ADDRESSES | Linkify.MAP_ADDRESSES);

        // Layout comes before binding, since bindItem expects the frames to exist, be visible and
        // be placed.
        layoutItem(item, holder.contentLayout);
        bindItem(holder.contentLayout, item);

        return convertView;
    }

    @Override
    public void insert(Object object, int index) {
        insertItem((MediaNode)object, index);
    }

    @Override
    public void remove(Object object) {
        removeItem((MediaNode)object);
    }
}
