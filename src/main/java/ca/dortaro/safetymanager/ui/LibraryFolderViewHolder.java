/*
 * Represents one folder row in a RecyclerView. setFolder stores the folder and writes its name
 * into the label. A tap anywhere on the row passes the stored folder to each registered listener,
 * in the order they were added.
 */
package ca.dortaro.safetymanager.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.data.LibraryFolder;
import ca.dortaro.safetymanager.helpers.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class LibraryFolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public interface Listener {
        void onFolderSelected(LibraryFolder folder);
    }
    private List<Listener> mListeners = new ArrayList<>();
    /**
     * Listeners are held strongly and duplicates are not filtered, so adding the same one twice
     * makes it fire twice.
     */
    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    private TextView mLabel = null;
    private LibraryFolder mFolder = null;

    public LibraryFolderViewHolder(View itemView) {
        super(itemView);
        mLabel = ViewHelper.safeFindViewOfType(itemView, R.id.txtFolderName, TextView.class);

        if (itemView != null) {
            itemView.setOnClickListener(this);
        }
    }

    /**
     * Sets the current folder for the ViewHolder
     * @param folder LibraryFolder
     */
    public void setFolder(LibraryFolder folder) {
        // A null folder is ignored, leaving the previous folder and label in place.
        if (folder != null) {
            mFolder = folder;
            if (mLabel != null) {
                mLabel.setText(folder.getName());
            }
        }
    }

    @Override
    public void onClick(View v) {
        for (Listener listener : mListeners) {
            listener.onFolderSelected(mFolder);
        }
    }
}
