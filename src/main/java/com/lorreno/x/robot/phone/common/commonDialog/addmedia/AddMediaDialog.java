/*
 * The Builder collects entry flags and a listener and copies them into a fresh dialog in build.
 * initView shows or hides each entry by its flag and routes every click, cancel included, to
 * onClick, which closes the sheet first and then calls the listener method matching the view id.
 * Flags and listener are plain fields rather than arguments, so a dialog the system recreates has
 * every entry hidden and no listener.
 */
package com.lorreno.x.robot.phone.common.commonDialog.addmedia;

import android.view.Gravity;
import android.view.View;

import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.common.commonDialog.FloatDialog;

/**
 * Bottom sheet for adding media: local album, cloud album or a new photo. Only the entries the
 * builder turns on are shown; choosing one closes the sheet and tells the listener.
 */
public class AddMediaDialog extends FloatDialog implements View.OnClickListener {

    public interface SelectEntryListener {
        void onSelectLocalAlbum();

        void onSelectCloudAlbum();

        void onSelectTakePhoto();
    }

    private boolean showLocalAlbumEntry;
    private boolean showCloudAlbumEntry;
    private boolean showTakePhotoEntry;
    private SelectEntryListener selectEntryListener;

    /**
     * The public no-argument constructor lets the framework recreate the fragment.
     */
    public AddMediaDialog() {
    }

    @Override
    public int getLayoutRes() {
        return R.layout.add_media_dialog_layout;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public void initView(View view) {
        bindEntry(view.findViewById(R.id.add_media_local_album), showLocalAlbumEntry);
        bindEntry(view.findViewById(R.id.add_media_cloud_album), showCloudAlbumEntry);
        bindEntry(view.findViewById(R.id.add_media_take_photo), showTakePhotoEntry);
        // The cancel id matches no branch in onClick, so it only closes the sheet.
        view.findViewById(R.id.add_media_cancel).setOnClickListener(this);
    }

    /**
     * The click handler is attached even to a hidden entry.
     */
    private void bindEntry(View entry, boolean show) {
        entry.setVisibility(show ? View.VISIBLE : View.GONE);
        entry.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Closes before the callback, so a listener may open another screen; with no listener the
        // sheet still closes.
        dismiss();
        if (selectEntryListener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.add_media_local_album) {
            selectEntryListener.onSelectLocalAlbum();
        } else if (id == R.id.add_media_cloud_album) {
            selectEntryListener.onSelectCloudAlbum();
        } else if (id == R.id.add_media_take_photo) {
            selectEntryListener.onSelectTakePhoto();
        }
    }

    public static class Builder {
        /**
         * All false by default: a build with no setters shows only cancel.
         */
        private boolean showLocalAlbumEntry;
        private boolean showCloudAlbumEntry;
        private boolean showTakePhotoEntry;
        private SelectEntryListener selectEntryListener;

        public Builder setShowLocalAlbumEntry(boolean show) {
            this.showLocalAlbumEntry = show;
            return this;
        }

        public Builder setShowCloudAlbumEntry(boolean show) {
            this.showCloudAlbumEntry = show;
            return this;
        }

        public Builder setShowTakePhotoEntry(boolean show) {
            this.showTakePhotoEntry = show;
            return this;
        }

        public Builder setSelectEntryListener(SelectEntryListener listener) {
            this.selectEntryListener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog, so one Builder can make several alike.
         */
        public AddMediaDialog build() {
            AddMediaDialog dialog = new AddMediaDialog();
            dialog.showLocalAlbumEntry = showLocalAlbumEntry;
            dialog.showCloudAlbumEntry = showCloudAlbumEntry;
            dialog.showTakePhotoEntry = showTakePhotoEntry;
            dialog.selectEntryListener = selectEntryListener;
            return dialog;
        }
    }
}
