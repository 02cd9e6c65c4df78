/*
 * Dispatches option-menu taps by row position: delete all after a yes/no dialog, selection mode,
 * add menu, camera capture, gallery pick and file browser. Every tap, matched or not, dismisses
 * the menu at the end.
 */
package com.belnevia.listair;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.belnevia.listair.fragment.dialog2.YesNoDialogFragment;
import com.belnevia.listair.util.Utils;

class OptionMenuClickListener implements AdapterView.OnItemClickListener {

	private final ContentActivity activity;

	OptionMenuClickListener(ContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		switch (position) {
			// 全部削除
			case 0:
				// With an empty adapter a toast is shown instead of the dialog; the break still
				// reaches the dismiss below.
				if (activity.adapter.getCount() == 0) {
					Utils.showToast(activity.appContext,
							activity.getString(R.string.no_delete_memo));
					break;
				}

				// The "deleteAll" tag travels with the dialog so its answer can be routed; nothing
				// is deleted here.
				YesNoDialogFragment dialog = YesNoDialogFragment.newInstance(activity
						.getString(R.string.yesno_dialog_delete_all_memo),
						"deleteAll");
				dialog.show(activity.getFragmentManager(), "test");
				break;

			// 選択
			case 1:
				activity.setMode(-1);
				break;

			// メモ追加
			case 2:
				activity.showAddMenu();
				break;

			// カメラ
			case 3:
				ContentValues contentValues = new ContentValues();
				contentValues.put(MediaStore.Images.Media.TITLE, "temp.jpg");
				// A MediaStore entry is inserted first and its URI kept on the activity, because
				// the camera writes the photo to the EXTRA_OUTPUT URI, which the result handling
				// later needs.
				activity.imageUri = activity.getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

				Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				camera.putExtra(MediaStore.EXTRA_OUTPUT, activity.imageUri);
				// Request codes 2 (camera) and 1 (gallery) let the activity's result callback tell
				// the two apart.
				activity.startActivityForResult(camera, 2);
				break;

		    // ギャラリー
			case 4:
				Intent gallery = new Intent();
				gallery.setType("image/*");
				gallery.setAction(Intent.ACTION_PICK);
				activity.startActivityForResult(gallery, 1);
				break;

            case 5:
                activity.openFileBrowser();
                break;

			// Positions above 5 only dismiss the menu.
			default:
				break;
		}
		activity.optionMenu.dismiss();
	}
}
