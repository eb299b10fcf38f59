package com.mivorio.dev908196.app1056479;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, its title and its caption. The caption setting is kept
 * in the arguments, so a page that the pager restores shows it as it was.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String PATH = "path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_SHOWN = "captionsShown";

    private ImageLoader imageLoader;
    private View captionPanel;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionsShown, ImageLoader imageLoader) {
        final PhotoViewerFragment fragment = new PhotoViewerFragment();
        final Bundle args = new Bundle();
        args.putString(PATH, path);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_SHOWN, captionsShown);
        fragment.setArguments(args);
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final View view = inflater.inflate(R.layout.photo_page, container, false);
        // Long presses on the page open the viewer's context menu.
        getActivity().registerForContextMenu(view);

        final String path = args.getString(PATH);
        final ImageView photo = view.findViewById(R.id.photo);
        if (imageLoader == null) {
            imageLoader = ImageLoader.get(getActivity());
        }
        photo.setTag(path);
        final BitmapDrawable drawable = imageLoader.load(path, new ImageLoadTask(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }

        ((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
        captionView = view.findViewById(R.id.caption);
        captionView.setText(args.getString(CAPTION));
        captionPanel = view.findViewById(R.id.captionPanel);
        setCaptions(args.getBoolean(CAPTIONS_SHOWN), true);
        return view;
    }

    /**
     * Shows or hides the title and caption. checkForEmptyCaptions also hides an empty caption, so
     * that the title shows alone.
     */
    public void setCaptions(boolean show, boolean checkForEmptyCaptions) {
        getArguments().putBoolean(CAPTIONS_SHOWN, show);
        if (captionPanel != null) {
            captionPanel.setVisibility(show ? View.VISIBLE : View.GONE);
            if (checkForEmptyCaptions) {
                captionView.setVisibility(captionView.getText().length() == 0 ? View.GONE : View.VISIBLE);
            }
        }
    }
}
