/*
 * Shows a browsable document library as a stack of folders, with the library root at the bottom
 * and the folder being listed on top. The recycler adapter reads the top folder on every call and
 * lists its subfolders first, then its files. Tapping a folder pushes it, and back or the up
 * button pops it. Files open in PDFActivity when they are PDFs; other files are copied to a shared
 * file and handed to another app. A refresh, started by swipe or by the menu, runs in the
 * background. The DataSource observer, registered only between onResume and onPause, then calls
 * updateListing on the UI thread, which rebuilds the stack against the freshly loaded folder tree.
 */
package ca.dortaro.safetymanager.ui.mainmenu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.data.LibraryFolder;
import ca.dortaro.safetymanager.db.LibraryEntry;
import ca.dortaro.safetymanager.helpers.AsyncHelper;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.FileHelper;
import ca.dortaro.safetymanager.helpers.InsightHelper;
import ca.dortaro.safetymanager.helpers.ShareHelper;
import ca.dortaro.safetymanager.helpers.ViewHelper;
import ca.dortaro.safetymanager.ui.DataObjectViewHolder;
import ca.dortaro.safetymanager.ui.LibraryFolderViewHolder;
import ca.dortaro.safetymanager.ui.SAFETYmanagerFragment;
import ca.dortaro.safetymanager.ui.itemadapters.LibraryEntryItemAdapter;
import ca.dortaro.safetymanager.ui.pdf.PDFActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.Observable;
import java.util.Observer;
import java.util.Stack;

public class DocumentLibraryFragment extends SAFETYmanagerFragment implements Observer {
    /**
     * Created in onCreate and closed and nulled in onDestroy, so updateListing must not run after
     * onDestroy.
     */
    private DataSource.DataStore mData;
    /**
     * Navigation stack whose top is the folder on screen. The adapter calls peek() on every call,
     * so any change to this stack or replacement of it must be followed by notifyDataSetChanged.
     */
    private Stack<LibraryFolder> mFolders = new Stack<>();
    private RecyclerView mRecycler = null;
    private FloatingActionButton mAddButton = null;
    private SwipeRefreshLayout mRefreshLayout = null;
    /**
     * One listener instance is shared by every file row the adapter creates.
     */
    private DataObjectViewHolder.Listener<LibraryEntry> mListener = new DataObjectViewHolder.Listener<LibraryEntry>() {
        @Override
        public void itemSelected(LibraryEntry item, DataObjectViewHolder<LibraryEntry> holder) {
            // The MIME type comes from the stored copy of the entry; a null type falls through to
            // the external viewer.
            String mimeType = FileHelper.getMimeType(FileHelper.getStorageLocation(item));

            if ((mimeType != null) && mimeType.equalsIgnoreCase("application/pdf")) {
                //  Open PDFs in the built-in viewer...
                InsightHelper.trackTrace("DocumentLibraryFragment: opening "+item.getFilename()+" in PDFActivity");
                // When no intent can be built, nothing is started and no message is shown.
                Intent pdfIntent = PDFActivity.generateOpenIntent(getContext(), FileHelper.getStorageLocation(item).getAbsolutePath(), item.getFilename());
                if (pdfIntent != null) {
                    startActivity(pdfIntent);
                }
            } else {
                //  Otherwise hand off to an external viewer...
                viewExternal(item);
            }
        }

        // Copies the stored file into a shared file and asks another app to view it. The || chain
        // short-circuits, so a failed create skips the copy, and a failed copy skips the view
        // request; any failure shows the same dialog.
        private void viewExternal(LibraryEntry item)
        {
            File shared = null;
            if (item != null) {
                shared = FileHelper.createSharedFile(item.getFilename());
            }

            if ((shared == null) || !FileHelper.copy(FileHelper.getStorageLocation(item), shared) || !ShareHelper.viewSharedFile(shared)) {
                InsightHelper.trackTrace("DocumentLibraryFragment: can't start view intent for "+item.getFilename());
                AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                dialog.setMessage("File can't be viewed.  You may not have any apps to open this type of file or you may be low on storage, please check and try again")
                        .setTitle("Can't share")
                        .setNeutralButton("Dismiss", null)
                        .create()
                        .show();
            }
        }

        @Override
        public boolean menuItem(MenuItem menu, LibraryEntry item, DataObjectViewHolder<LibraryEntry> holder) {
            if ((item == null) || (menu == null)) {
                return false;
            }

            // The send item reuses the view path, so it opens the file externally rather than
            // sending it.
            if (menu.getItemId() == R.id.data_object_send) {
                viewExternal(item);
                return true;
            } else if (menu.getItemId() == R.id.data_object_share) {
                File shared = FileHelper.createSharedFile(item.getFilename());
                if (shared != null) {
                    // Only this share path marks the copy for deletion when the VM exits; copies
                    // made by viewExternal are not marked.
                    shared.deleteOnExit();
                }

                if ((shared == null) || !FileHelper.copy(FileHelper.getStorageLocation(item), shared) || !ShareHelper.sendSharedFile(shared)) {
                    InsightHelper.trackTrace("DocumentLibraryFragment: can't start share intent for "+item.getFilename());
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                    dialog.setMessage("File can't be sent as attachment.  You may not have any messaging apps installed or you may be low on storage, please check and try again")
                      .setTitle("Can't share")
                      .setNeutralButton("Dismiss", null)
                      .create()
                      .show();
                }

                return true;
            }

            // Unknown menu ids return false so they are left for other handling.
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each fragment instance gets its own store; the root is pushed so the stack starts with
        // exactly one entry.
        mData = new DataSource.DataStore();
        setHasOptionsMenu(true);
        mFolders.clear();
        mFolders.add(mData.getLibrary());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mData.close();
        mData = null;
    }

    @Override
    public boolean onBackPressed() {
        // More than one entry means a subfolder is shown. Popping returns to the parent and
        // relists; at the root the back press is left to the base class.
        if (mFolders.size() > 1) {
            mFolders.pop();
            updateListing(null);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();

        setTitle("Document Library");
        // With a null detail, updateListing rebuilds the whole current stack from a fresh root.
        AsyncHelper.postToUIThread(new Runnable() {
            @Override
            public void run() {
                updateListing(null);
            }
        });

        // Registered here and removed in onPause, so library events only update the list while the
        // fragment is resumed.
        DataSource.getInstance().addObserver(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            doRefresh();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem refreshMenu = menu.findItem(R.id.action_refresh);
        if (refreshMenu != null) {
            refreshMenu.setVisible(true);
            refreshMenu.setEnabled(true);
        }
    }

    @Override
    public void onPause() {
        // Stops a spinner left running by a refresh that has not reported back before the pause.
        if ((mRefreshLayout != null) && mRefreshLayout.isRefreshing())
        {
            mRefreshLayout.setRefreshing(false);
            mRefreshLayout.destroyDrawingCache();
            mRefreshLayout.clearAnimation();
        }

        DataSource.getInstance().deleteObserver(this);
        super.onPause();
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_document_library, container, false);
        final Context context = layout.getContext();

        //  Link up refresh...
        mRefreshLayout = ViewHelper.safeFindViewOfType(layout, R.id.refreshLayout, SwipeRefreshLayout.class);
        if (mRefreshLayout != null) {
            mRefreshLayout.destroyDrawingCache();
            mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A refresh is only started when the top of the stack holds a folder.
                    if (mFolders.peek() != null) {
                        doRefresh();
                    }
                }
            });
        }

        //  Create listing...
        txtLocation = ViewHelper.safeFindViewOfType(layout, R.id.txt_path, TextView.class);
        upButton = ViewHelper.safeFindViewOfType(layout, R.id.cmdBack, ImageButton.class);
        if (upButton != null) {
            // The up button behaves exactly like the back key, popping one level or deferring to
            // the base class at the root.
            upButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        mRecycler = ViewHelper.safeFindViewOfType(layout, R.id.list, RecyclerView.class);
        if (mRecycler != null) {
            mRecycler.setLayoutManager(new LinearLayoutManager(context));
            mRecycler.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                // View type constants: folder rows and file rows use different holders and
                // layouts.
                final static int FOLDER_TYPE = 0;
                final static int FILE_TYPE = 1;

                @Override   //  Sub folders come first, then files.
                public int getItemViewType(int position) {
                    // With 3 subfolders and 2 files, positions 0 to 2 are folders and positions 3
                    // and 4 are files.
                    int subFolderCount = mFolders.peek().getFolders().size();
                    if (position < subFolderCount) {
                        return FOLDER_TYPE;
                    }
                    return FILE_TYPE;
                }

                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    RecyclerView.ViewHolder holder = null;
                    switch (viewType) {
                        case FOLDER_TYPE:
                            //  Return a folder holder.  This is used by the first part of the list.
                            LibraryFolderViewHolder folderHolder = new LibraryFolderViewHolder(inflater.inflate(R.layout.view_libraryfolder, null));
                            folderHolder.addListener(new LibraryFolderViewHolder.Listener() {
                                @Override
                                public void onFolderSelected(LibraryFolder fldr) {
                                    // Entering a folder pushes it and relists; the null detail
                                    // makes updateListing re-resolve every level by name from a
                                    // fresh root.
                                    mFolders.push(fldr);
                                    updateListing(null);
                                }
                            });
                            holder = folderHolder;
                            break;
                        case FILE_TYPE:
                            //  Return a data holder.  This is used by the second part of the list.
                            DataObjectViewHolder<LibraryEntry> objectHolder = new DataObjectViewHolder<LibraryEntry>(inflater.inflate(R.layout.view_dataobject, null), LibraryEntryItemAdapter.getInstance());
                            // File rows use the library entry menu, whose send and share ids are
                            // handled by mListener.menuItem.
                            objectHolder.setMenu(R.menu.library_entry_menu);   //  Use our own public menu list...
                            objectHolder.addListener(mListener);
                            holder = objectHolder;
                            break;
                    }

                    return holder;
                }

                @Override
                public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                    // The same split as getItemViewType: with 3 subfolders, position 4 maps to
                    // file index 1.
                    int subfolderCount = mFolders.peek().getFolders().size();

                    if (position < subfolderCount) {
                        // Make holder a folder!
                        ((LibraryFolderViewHolder)holder).setFolder(mFolders.peek().getFolders().get(position));
                    } else {
                        //  Deduct the subfolder count so we get the proper index...
                        int fileIndex = position-subfolderCount;
                        ((DataObjectViewHolder)holder).setItem(mFolders.peek().getFiles().get(fileIndex));
                    }
                }

                @Override
                public int getItemCount() {
                    // Guards the adapter against an empty stack before peek() is called.
                    if (mFolders.size() == 0) {
                        return 0;
                    }

                    int count = 0;

                    LibraryFolder folder = mFolders.peek();
                    if (folder != null) {
                        count += folder.getFolders().size();
                        count += folder.getFiles().size();
                    }

                    return count;
                }
            });
        }

        //  Hide the add button...
        mAddButton = ViewHelper.safeFindViewOfType(layout, R.id.newItem, FloatingActionButton.class);
        if (mAddButton != null) {
            // INVISIBLE hides the add button but keeps its space in the layout.
            mAddButton.setVisibility(View.INVISIBLE);
        }

        return layout;
    }

    /**
     * Starts the spinner on the UI thread and the reload on a background thread without waiting
     * for it. The spinner is cleared by updateListing when a LibraryFolder event arrives and
     * replaces the stack, or by onPause.
     */
    private void doRefresh() {
        AsyncHelper.postToUIThread(new Runnable() {
            @Override
            public void run() {
                if ((mRefreshLayout != null) && !mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(true);
                }
            }
        });

        AsyncHelper.postToBackground(new Runnable() {
            @Override
            public void run() {
                // Only the shown folder is reloaded; with no top folder, the full LibraryEntry
                // list is refreshed instead.
                if (mFolders.peek() != null)
                    DataSource.refreshLibraryFolder(mFolders.peek());
                else
                    DataSource.refreshList(LibraryEntry.class, true);
            }
        });
    }

    /**
     * Rebuilds mFolders against the current library tree so the stack holds fresh folder objects.
     * With no target path, every level is re-resolved by name. With a target path from an event,
     * levels above the target are kept and the rest are re-resolved. The path text and up button
     * are then updated.
     */
    private void updateListing(Bundle detail)
    {
        // Only an empty stack takes this branch, which restores the root as the sole entry.
        if (mFolders.empty()) {
            //  Reset back to the original root...
            mFolders.push(mData.getLibrary());
            mRecycler.getAdapter().notifyDataSetChanged();

            //  Stop the refresh layout if it's visible...
            if ((mRefreshLayout != null) && mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
            }
        } else {
            //  To refresh and update we need to rebuild the stack...
            String targetPath = null;

            // A fresh root from the store; the objects already on the stack may be stale after a
            // refresh.
            LibraryFolder folder = mData.getLibrary();

            if ((detail != null) && detail.containsKey("ca.dortaro.safetymanager.helpers.DataSource.DataSourceEvent.LIBRARY_FOLDER_NAME_EXTRA")) {
                targetPath = detail.getString("ca.dortaro.safetymanager.helpers.DataSource.DataSourceEvent.LIBRARY_FOLDER_NAME_EXTRA", null);

                //  An empty path counts as no path...
                if ((targetPath == null) || targetPath.equalsIgnoreCase("")) {
                    targetPath = null;
                }
            }

            Stack<LibraryFolder> newStack = null;
            if (targetPath == null) {
                //  Rebuild the whole stack from the root...
                newStack = new Stack<LibraryFolder>();
                newStack.push(folder);

                // Index 0 is the old root, already replaced by the fresh one. For a stack of root,
                // A, B the walk is root.getFolder("A") then getFolder("B"). If A is gone, the
                // stack shrinks to the root alone; if only B is gone, it keeps root and the new A.
                for (int i = 1; i < mFolders.size(); i++) {
                    if (folder == null) {
                        break;
                    }

                    String folderToFind = mFolders.get(i).getName();
                    folder = folder.getFolder(folderToFind);
                    if (folder != null) {
                        newStack.push(folder);
                    }
                }

            } else {
                //  We need to rebuild the stack up a specific point...
                Stack<LibraryFolder> partialStack = new Stack<LibraryFolder>();

                // Entries are compared by path, the root included. Entries above the target are
                // kept as they are, so only the target and the levels below it become fresh
                // objects.
                for (int i = 0; i < mFolders.size(); i++) {
                    if (folder == null) {
                        break;
                    }

                    //  Check whether this is the target folder...
                    if (mFolders.get(i).getPath().equalsIgnoreCase(targetPath)) {
                        // The target is looked up by its full path on the fresh root, not by name
                        // on its parent. Example: with a stack of root, A, A/B and target "A", the
                        // result is the old root, root.getFolder("A"), then that folder's
                        // getFolder("B").
                        folder = folder.getFolder(targetPath);
                        if (folder != null) {
                            partialStack.push(folder);
                        }

                        //  Now we need to rebuild the remaining...
                        for (i++; i < mFolders.size(); i++) {
                            if (folder == null) {
                                break;
                            }

                            String folderToFind = mFolders.get(i).getName();
                            folder = folder.getFolder(folderToFind);
                            if (folder != null) {
                                partialStack.push(folder);
                            }
                        }

                        //  Only replace the stack once the target folder was found...
                        newStack = partialStack;
                        // If no entry matches the target path, newStack stays null, and the stack
                        // and the spinner are left as they are.
                        break;
                    } else {
                        //  We're not at the target folder yet, add onto the existing the list...
                        partialStack.push(mFolders.get(i));
                    }
                }
            }

            //  Now we have the new stack we need to rebuild...
            if (newStack != null) {
                mFolders = newStack;
                mRecycler.getAdapter().notifyDataSetChanged();

                //  Stop the refresh layout if it's visible...
                if ((mRefreshLayout != null) && mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
            }
        }

        if (txtLocation != null) {
            // The path and the up button appear only below the root, when the stack holds more
            // than one entry.
            txtLocation.setVisibility((mFolders.size() > 1) ? View.VISIBLE : View.GONE);
            txtLocation.setText(mFolders.peek().getPath());
        }

        if (upButton != null) {
            upButton.setVisibility((mFolders.size() > 1) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns the general data object menu; the file rows in this class set library_entry_menu
     * directly instead.
     */
    protected int getItemMenu() {
        return R.menu.data_object_menu;
    }

    protected boolean onRefreshRequest() {
        return false;
    }

    @Override
    public void update(Observable o, final Object data) {
        // Events about other classes are ignored. The update is posted to the UI thread because
        // updateListing changes views and the adapter. The event extra may carry the path of the
        // refreshed folder.
        if (data instanceof DataSource.DataSourceEvent) {
            if (((DataSource.DataSourceEvent)data).getAffectedClass() == LibraryFolder.class) {
                AsyncHelper.postToUIThread(new Runnable() {
                    @Override
                    public void run() {
                        updateListing(((DataSource.DataSourceEvent)data).getExtra());
                    }
                });
            }
        }
    }

    /**
     * Set in onCreateView; both stay null when the layout lacks the views, so every use checks for
     * null first.
     */
    private TextView txtLocation = null;
    private ImageButton upButton = null;
}
