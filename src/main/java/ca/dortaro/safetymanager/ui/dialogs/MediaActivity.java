/*
 * Displays one file, as a video or an image, chosen by the intent extras. The activity closes at
 * once when the path is missing or empty, or when the video and image flags are equal (both set or
 * neither). For video, an uncancellable progress dialog stays up until the VideoView is prepared.
 * On a playback error it offers to copy the file to a shared location and hand it to another app
 * through an ACTION_VIEW intent with a content URI. For an image, the file is decoded straight
 * into the ImageView.
 */
package ca.dortaro.safetymanager.ui.dialogs;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.helpers.FileHelper;
import ca.dortaro.safetymanager.helpers.FileProvider;
import ca.dortaro.safetymanager.helpers.ViewHelper;
import ca.dortaro.safetymanager.ui.SAFETYmanagerActivity;

import java.io.File;

/**
 * Media (image or video) viewing activity
 * Shows one piece of content (or attempts to) at a time
 */
public class MediaActivity extends SAFETYmanagerActivity {
    /**
     * String path to a file
     */
    public final static String FILE_EXTRA = MediaActivity.class.getCanonicalName() + ".FILE_EXTRA";
    /**
     * Whether content is video
     */
    public final static String IS_VIDEO_EXTRA = MediaActivity.class.getCanonicalName() + ".IS_VIDEO_EXTRA";
    /**
     * Whether content is image
     */
    public final static String IS_IMAGE_EXTRA = MediaActivity.class.getCanonicalName() + ".IS_IMAGE_EXTRA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media);
        setCloseable();
        setTitle("Media Viewer");

        // Either lookup can yield null when the layout lacks the view, so every branch below
        // checks before use.
        final VideoView videoView = ViewHelper.safeFindViewOfType(this, R.id.videoView, VideoView.class);
        final ImageView imageView = ViewHelper.safeFindViewOfType(this, R.id.imageView, ImageView.class);

        Intent data = getIntent();
        // With no intent, nothing is loaded and the activity stays open empty.
        if(data != null) {
            final String file = data.getStringExtra(FILE_EXTRA);
            boolean isVideo = data.getBooleanExtra(IS_VIDEO_EXTRA, false);
            boolean isImage = data.getBooleanExtra(IS_IMAGE_EXTRA, false);

            // Comparing the two flags for equality rejects both the both-true and both-false cases
            // in one test.
            if(file == null || file.isEmpty() || isVideo == isImage) {
                this.finish();
            }
            else {
                if(isVideo) {
                    if(videoView != null) {
                        class MediaPlayerHolder {
                            public MediaPlayer mp;

                            public void pause() {
                                if(mp != null) {
                                    mp.pause();
                                }
                            }
                            public void start() {
                                if(mp != null) {
                                    mp.start();
                                }
                            }
                            public boolean isPlaying() {
                                if(mp != null) {
                                    return mp.isPlaying();
                                }
                                return false;
                            }
                        }
                        new MediaPlayerHolder();

                        videoView.setVisibility(View.VISIBLE);
                        final MediaController mediaController = new MediaController(this);
                        // Not cancellable, so it stays up until onPrepared or onError dismisses
                        // it.
                        final ProgressDialog dlg = new ProgressDialog(this);
                        dlg.setIndeterminate(true);
                        dlg.setCancelable(false);
                        dlg.setMessage("Loading video...");
                        dlg.show();

                        // The controller and the view are linked both ways: the view hosts the
                        // controls, and the controller drives playback through the view.
                        videoView.setMediaController(mediaController);
                        mediaController.setMediaPlayer(videoView);

                        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                                // The loading dialog has to go first, or it would sit over the
                                // error prompt.
                                dlg.dismiss();
                                new AlertDialog.Builder(MediaActivity.this)
                                    .setMessage("This media can't be viewed in the internal viewer; do you want to try opening it in an external viewer?")
                                    .setTitle("Error").setPositiveButton("External...", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        try {
                                            // The file is copied to a shared location so that
                                            // FileProvider can produce a content URI another app
                                            // is permitted to read.
                                            File sharedTarget = FileHelper.copyToShared(new File(file), null);

                                            //guess the mime type
                                            MimeTypeMap mime = MimeTypeMap.getSingleton();
                                            // The extension is taken from the path; when there is
                                            // none, "bin" is used, and any failed MIME lookup
                                            // falls back to application/octet-stream.
                                            String extension = MimeTypeMap.getFileExtensionFromUrl(file);
                                            if(extension == null || extension.isEmpty()) {
                                                extension = "bin";
                                            }
                                            String mimeType = mime.getMimeTypeFromExtension(extension);
                                            if(mimeType == null || mimeType.isEmpty()) {
                                                mimeType = "application/octet-stream";
                                            }

                                            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                                            // Grants the receiving app temporary read access to
                                            // the content URI.
                                            viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            // The authority string given here has to match the one
                                            // the provider is registered under, or URI creation
                                            // throws and the catch below reports it.
                                            viewIntent.setDataAndType(FileProvider.getUriForFile(
                                                MediaActivity.this, "ca.dortaro.safetymanager.helpers.FileProvider", sharedTarget), mimeType);
                                            MediaActivity.this.startActivity(viewIntent);

                                            //close the viewer
                                            MediaActivity.this.finish();
                                        }
                                        catch (Exception e) {
                                            // ActivityNotFoundException means no installed app
                                            // accepts the intent and gets its own message; any
                                            // other failure, such as the copy, shows the exception
                                            // text.
                                            boolean noViewer = e instanceof ActivityNotFoundException;
                                            new AlertDialog.Builder(MediaActivity.this).setTitle(noViewer ? "No viewer" : "Error")
                                                .setMessage(noViewer ? "No app is available to view this media.  You'll need to install a media viewer."
                                                    : "This media couldn't be prepared for an external viewer: " + e.getMessage())
                                                .setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int which) {
                                                    // The viewer closes whichever error was shown.
                                                    MediaActivity.this.finish();
                                                }
                                            }).create().show();
                                        }
                                    }
                                    }).setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                            MediaActivity.this.finish();
                                        }
                                    }).create().show();
                                // Returning true marks the error as handled, so VideoView shows no
                                // default error dialog of its own.
                                return true;
                            }
                        });
                        // Once prepared, the loader is removed and the controls are shown; a
                        // timeout of 0 keeps them visible until hidden.
                        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                dlg.dismiss();
                                mediaController.show(0);
                            }
                        });

                        // Hiding the image view leaves the video as the only content.
                        if(imageView != null) {
                            imageView.setVisibility(View.GONE);
                        }

                        // start() can follow setVideoPath immediately because VideoView defers
                        // playback until preparation finishes.
                        videoView.setVideoPath(file);
                        videoView.requestFocus();

                        videoView.start();
                    }
                }
                else if(isImage) {
                    if(imageView != null) {
                        imageView.setVisibility(View.VISIBLE);

                        if(videoView != null) {
                            videoView.setVisibility(View.GONE);
                        }

                        // decodeFile returns null when the file can't be decoded, which leaves the
                        // view blank. The bitmap is decoded at full size.
                        imageView.setImageBitmap(BitmapFactory.decodeFile(file));
                    }
                }
            }
        }
    }
}
