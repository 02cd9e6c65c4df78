/*
 * Draws MediaNode rows as an indented tree, each row holding a text body and a grid of thumbnail
 * frames. getView first turns the font size preference into indentWidth, which bindIndent and
 * layoutColumns both read. It then binds the header, text and links, and runs layoutItem to
 * create, reset and wrap the frames before bindImages fills them and sets their click listeners.
 * Frames are read by child index, so the child order in image_layout and the order of these calls
 * matter. The context must be a ContentActivity that also implements TaskListener.
 */
package com.belnevia.listair.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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
import java.util.HashMap;
import java.util.List;

public class TreeListAdapter extends ArrayAdapter {

	LayoutInflater inflater = null;

	private List items;
	private HashMap cache;

	Context context;
	/**
	 * When true, the header number comes from the item's listIndex instead of its position in the
	 * adapter.
	 */
	private Boolean showNumbers = false;
	/**
	 * Width of one thumbnail frame in pixels, used as the step when laying frames into lines.
	 */
	private int childWidth;
	/**
	 * Pixels per depth level, recomputed from the font size preference at the start of every
	 * getView.
	 */
	private int indentWidth;
	/**
	 * Widest point a line of frames may reach, recomputed for each node in layoutColumns.
	 */
	private int rightEdge;

	public TreeListAdapter(Context context, int width) {
		super(context, android.R.layout.simple_list_item_1);
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		childWidth = width;

		this.items = new ArrayList();

		this.cache = new HashMap();
	}

	private RowHolder createHolder(View row) {
		RowHolder holder = new RowHolder();
		holder.titleText= (TextView)row.findViewById(R.id.number);
		holder.noteText= (TextView)row.findViewById(R.id.name);
		holder.timeText = (TextView)row.findViewById(R.id.hizuke);
		holder.contentLayout = (RelativeLayout)row.findViewById(R.id.relative_container);

		holder.indentLayout = (LinearLayout) row.findViewById(R.id.listContainer);
		holder.verticalDivider = row.findViewById(R.id.vertical_divider_view);
		holder.horizontalDivider = row.findViewById(R.id.horizontal_divider);
		holder.headerLayout = (LinearLayout)row.findViewById(R.id.list_header);

		row.setTag(R.string.view_holder, holder);
		return holder;
	}

	private void bindIndent(int position, RowHolder holder) {

		ContentActivity activity = (ContentActivity) getContext();
		int slot_bottom;
		MediaNode item = (MediaNode) getItem(position);

		LinearLayout layout = holder.indentLayout;
		View bar = holder.verticalDivider;
		bar.setVisibility(View.VISIBLE);
		int depth = item.getDepth();
		// Depth times indentWidth: with indentWidth 48, a depth 2 row is padded by 96 pixels.
		int vIndent = indentWidth * depth;
		if (item.depth == 0) {
			bar.setVisibility(View.INVISIBLE);
			layout.setPadding(vIndent, 0, 0, 0);
		} else {
			bar.setVisibility(View.VISIBLE);
			layout.setPadding(vIndent, 0, 0, 0);
		}

		// set horizonal divider with indent
		View view = holder.horizontalDivider;
		view.setVisibility(View.VISIBLE);
		ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
		// When the next row is shallower, the divider starts at the next row's indent so it
		// reaches back to that level; with indentWidth 48, depth 3 followed by depth 1 gives a
		// margin of 48 rather than 144. The last row uses its own indent.
		if (position + 1 <= getCount() - 1) {
			MediaNode nextItem = (MediaNode) getItem(position + 1);
			if (item.getDepth() > nextItem.getDepth()) {
				slot_bottom = nextItem.getDepth() * indentWidth;
				marginParams.setMargins(slot_bottom, 0, 0, 0);
			} else {
				marginParams.setMargins(vIndent, 0, 0, 0);
			}
		} else {
			marginParams.setMargins(vIndent, 0, 0, 0);
		}
		view.setLayoutParams(marginParams);


		// At viewMode 2 or above, both the bar and the divider are hidden, whatever the depth.
		if (activity.viewMode >=2) {
			bar.setVisibility(View.INVISIBLE);
			view.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Shows the URL through an ACTION_VIEW intent started from the adapter's context;
	 * LinkClickListener calls it.
	 */
	void openUrl (String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		getContext().startActivity(intent);
	}

	private void applyMargins(View view, int startValue, int topValue, int endValue, int bottomValue) {
		// Inputs are in dp, converted to pixels and truncated; the view's layout params must be
		// MarginLayoutParams.
		int start = (int) Utils.dpToPx(getContext(), startValue);
		int top = (int) Utils.dpToPx(getContext(), topValue);
		int end = (int) Utils.dpToPx(getContext(), endValue);
		int bottom = (int) Utils.dpToPx(getContext(), bottomValue);

		ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		marginParams.setMargins(start, top, end, bottom);
		view.setLayoutParams(marginParams);
	}

	private void loadImage(TaskSnapshot entry, TextView label, ImageView preview) {
		// Only unfinished snapshots are queued; either way the label shows the task's progress
		// text and the preview stays hidden.
		if (!entry.isFinished()) {
			RequestQueue.addPending(entry.getName(), entry);
		}
		label.setText(entry.getTask().getProgressText());
		preview.setVisibility(View.INVISIBLE);
	}

	private void showCachedBitmap(TaskSnapshot entry, TextView label, ImageView preview) {
		Bitmap bitmap = entry.getThumbnail();
		if (bitmap == null) {
			loadImage(entry, label, preview);
		} else if (bitmap.isRecycled()) {
			loadImage(entry, label, preview);
		} else {
			label.setVisibility(View.INVISIBLE);
			preview.setImageBitmap(bitmap);
		}
	}

	private void loadThumbnail(TaskSnapshot entry, TextView label, ImageView preview) {
		String url = entry.getName();
		Mode mode = ObjectRegistry.get(url);
		// A missing mode, or one that allows this context, shows the thumbnail; any other mode
		// puts error in the label instead.
		if (mode == null) {
			showCachedBitmap(entry, label, preview);
		} else if (mode.isAllowed(getContext())) {
			showCachedBitmap(entry, label, preview);
		} else {
			label.setText("error");
			preview.setVisibility(View.INVISIBLE);
		}
	}

	private void bindTextAndImage(FrameLayout frame, TaskSnapshot entry) {
		//TextView
		TextView label = (TextView) frame.getChildAt(1);
		label.setVisibility(View.VISIBLE);

		//ImageView
		ImageView preview = (ImageView) frame.getChildAt(2);
		preview.setVisibility(View.VISIBLE);

		loadThumbnail(entry, label, preview);
	}

	private void bindImageOrLink(FrameLayout frame, MediaItem item, MediaNode parent, TaskSnapshot entry) {
		ImageCacheManager.getInstance(getContext());
		final String name = entry.getName();
		entry.getKey();
		// Captured before the increment, so each image-tagged item gets the next image index: for
		// items tagged image, jump, image, the two images get 0 and 1.
		final int i = parent.position;
		final TaskListener listener = (TaskListener) getContext();
		if (item.hasTags("image")) {
			parent.position++;
			frame.getChildAt(4).setOnClickListener(new ImageClickListener(this, name, listener, i, parent, entry));
		}

		else if (item.hasTags("jump")) {
			frame.getChildAt(3).setVisibility(View.VISIBLE);
			frame.getChildAt(4).setOnClickListener(new LinkClickListener(this, entry));
		}

	}

	private void bindChildren(MediaNode parent, RelativeLayout layout) {
		// Walks the first getImageCount items, so the item list must hold at least that many, in
		// the same order as the image keys.
		int length = parent.getImageCount();
		ArrayList items = parent.getItems();
		// Reset so that bindImageOrLink numbers this node's images from 0.
		parent.position = 0;
		for (int index=0; index < length; index++) {
			MediaItem item = (MediaItem) items.get(index);
			FrameLayout frame = (FrameLayout) layout.getChildAt(index);
			TaskSnapshot entry = parent.getItem(parent.getImageKey(index));
			bindImageOrLink(frame, item, parent, entry);
		}
	}

	private void resetChildren(MediaNode parent, RelativeLayout layout) {
		int itemCount = parent.getImageCount();

		// All frames are cleared, not just the ones in use, because a recycled row keeps the tags,
		// markers and rules of the node it showed before.
		int childCount = layout.getChildCount();
		for (int index=0; index < childCount; index++) {
			FrameLayout frame = (FrameLayout) layout.getChildAt(index);
			frame.setVisibility(View.GONE);
			frame.setTag(null);
			View anchor = frame.getChildAt(3);
			anchor.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)frame.getLayoutParams();
			// An anchor of 0 turns each rule off, so layoutColumns starts with no placement.
			params.addRule(RelativeLayout.ALIGN_TOP, 0);
			params.addRule(RelativeLayout.RIGHT_OF, 0);
			params.addRule(RelativeLayout.BELOW, 0);
			// Only the first itemCount frames are shown again; extra frames left from a larger
			// node stay gone.
			if (index < itemCount) {
				frame.setVisibility(View.VISIBLE);
			}
		}
	}

	private void ensureChildren(MediaNode parent, RelativeLayout layout) {
		int itemCount = parent.getImageCount();

		int childCount = layout.getChildCount();
		// Each inflate with attachToRoot true appends one frame, so the layout ends with at least
		// itemCount frames; none are removed.
		for (int index=childCount; index < itemCount; index++) {
			inflater.inflate(R.layout.image_layout, layout, true);
		}
	}

	private void layoutColumns(MediaNode parent, RelativeLayout layout) {
		Point pt = Utils.getScreenSize((Activity) getContext());
		int margin = (int)Utils.dpToPx(getContext(), 15);
		int widthIndent;
		if (Build.VERSION.SDK_INT >= 21) {
			widthIndent = 20;
		} else {
			widthIndent = 40;
		}
		// rightEdge is the screen width less a 15 dp margin, the node's indent, and an allowance
		// of 20 dp from API 21 or 40 dp below it.
		rightEdge = pt.x - margin - parent.getDepth()*indentWidth - (int) Utils.dpToPx(getContext(), widthIndent);

		int childCount = parent.getImageCount();

		if (childCount == 0) {
			return;
		}

		FrameLayout topFrame = (FrameLayout) layout.getChildAt(0);
		int childPosition = childWidth;
		// Ids run from 1 so no frame gets 0, which the rules would read as no anchor.
		topFrame.setId(1);
		for (int index=1; index < childCount; index++) {
			FrameLayout frame = (FrameLayout) layout.getChildAt(index);
			childPosition += childWidth;
			frame.setId(index + 1);
			RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams) frame.getLayoutParams();
			// Frames go right of the previous one while the running width stays under rightEdge,
			// else they wrap below the head of the current line and start a new line. With
			// childWidth 200 and rightEdge 700, frames 2 and 3 reach 400 and 600 and sit to the
			// right; frame 4 would reach 800, so it drops below frame 1 and becomes the head.
			if (childPosition < rightEdge) {
				params.addRule(RelativeLayout.ALIGN_TOP, frame.getId() - 1);
				params.addRule(RelativeLayout.RIGHT_OF, frame.getId() - 1);
			} else {
				childPosition = childWidth;
				params.addRule(RelativeLayout.BELOW, topFrame.getId());
				topFrame = frame;
			}
		}
	}

	private void layoutItem(MediaNode parent, RelativeLayout layout) {
		// Frames must exist before they are reset, and old rules must be cleared before new ones
		// are added.
		ensureChildren(parent, layout);
		resetChildren(parent, layout);
		layoutColumns(parent, layout);
	}

	public void bindImages(RelativeLayout layout, MediaNode parent) {
		if (parent.getImageCount() == 0) return;
		int length = parent.getImageCount();
		for (int index=0; index < length; index++) {
			FrameLayout frame = (FrameLayout) layout.getChildAt(index);
			String name = parent.getImageKey(index);
			TaskSnapshot entry = parent.getItem(name);
			// attach tag for future tracking
			frame.setTag(name);
			bindTextAndImage(frame, entry);
		}
		// Listeners are set only after every frame has its label and preview.
		bindChildren(parent, layout);
    }


	/**
	 * @param row may be null.
	 */
	@Override
	public View getView(int position, View row, ViewGroup parent) {
		MediaNode item = (MediaNode) getItem(position);
		RowHolder holder;
		View r = row;
		if (r == null) {
			r = inflater.inflate(R.layout.list_tree, parent, false);
			holder = createHolder(r);
		} else {
			holder = (RowHolder) r.getTag(R.string.view_holder);
		}

		// The font size preference, 18 sp by default, sets both the text size and the indent per
		// level.
		String key = getContext().getString(R.string.sk_fontsize);
		String fontsize_num = Prefs.getPrefs(getContext()).getString(key, "18");
		indentWidth = (int) Utils.spToPx(context, Integer.parseInt(fontsize_num));

		bindIndent(position, holder);

		// At viewMode 1 or above, the header with number and date is hidden and the text gets a
		// slightly larger top margin.
		if (((ContentActivity)getContext()).viewMode >= 1) {
			holder.headerLayout.setVisibility(View.GONE);
			applyMargins(holder.noteText, 10, 5, 10, 5);
		} else {
			applyMargins(holder.noteText, 10, 2, 10, 5);
			holder.headerLayout.setVisibility(View.VISIBLE);
			int position_num;
			int startNumber = item.listIndex;
			if (showNumbers) {
				position_num = startNumber + 1;
			} else {
				position_num = position + 1;
			}

			String fullValue;
			// A row with indexed children shows the count in brackets, for example 4(3) for the
			// fourth row with three.
			if (item.getIndexCount() > 0) {
				fullValue = String.valueOf(position_num) + "(" + item.getIndexCount() + ")";
			} else {
				fullValue = String.valueOf(position_num);
			}

			holder.titleText.setText(fullValue);
			// A toast is shown when the index count and the child count differ.
			if (item.getIndexCount() != item.getChildCount()) {
				Utils.showToast(getContext(), "子供の数が合っていません。at ContentListAdapter");
			}

			holder.timeText.setText(item.getDateText());
		}

		if (item.flagged==true) {
			holder.noteText.setAlpha(0.3f);
		}else {
			holder.noteText.setAlpha(1f);
		}
		holder.noteText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(fontsize_num) );

		item.ensureLoaded(getContext());
		holder.noteText.setText(item.getLinkedText());

		holder.noteText.setMovementMethod(ClickableLinkMovement.getInstance());
        // Email and map address text in the row is turned into links.
        Linkify.addLinks(holder.noteText, Linkify.EMAIL_ADDRESSES | Linkify.MAP_ADDRESSES);

		holder.timeText.setText(item.getDateText());

		// Layout runs before binding, because bindImages reads frames by index and needs them
		// present and placed.
		layoutItem(item, holder.contentLayout);
		bindImages(holder.contentLayout, item);
		return r;
	}
}
