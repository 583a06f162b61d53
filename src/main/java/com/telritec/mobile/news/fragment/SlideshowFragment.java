/*
 * Displays one picture full screen as a page of a slideshow and closes the host activity on tap.
 * newInstance packs the picture and a replica flag into the arguments, and onCreate reads them
 * back. onCreateView then picks one of two layouts and hides the other. Replica pictures load
 * through Glide into the local image view. Other pictures load through Universal Image Loader,
 * whose listener manages the title or error text. Both image views get pinch-zoom. onStart makes a
 * tap anywhere on the root view finish the activity.
 */
package com.telritec.mobile.news.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.telritec.mobile.common.helper.ImageLoaderHelper;
import com.telritec.mobile.common.helper.android.APIUpgradeHelper;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.dpi.DPIPicture;
import com.telritec.mobile.news.helper.ui.LayoutHelper;
import com.telritec.mobile.news.listener.PictureLoadingListener;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.senab.photoview.PhotoViewAttacher;

public class SlideshowFragment extends Fragment {

	public static String TAG = SlideshowFragment.class.getSimpleName();

	private static final String ARG__PICTURE = "arg.picture";
	private static final String ARG__IS_REPLICA = "arg.is_replica";

	private DPIPicture mPicture;
	private boolean mIsReplica;

	public static SlideshowFragment newInstance(DPIPicture picture, boolean isReplica) {
		Bundle args = new Bundle();
		args.putParcelable(ARG__PICTURE, picture);
		args.putBoolean(ARG__IS_REPLICA, isReplica);
		SlideshowFragment fragment = new SlideshowFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments is only populated when the fragment is built through newInstance; without
		// arguments these calls throw NullPointerException.
		mPicture = getArguments().getParcelable(ARG__PICTURE);
		mIsReplica = getArguments().getBoolean(ARG__IS_REPLICA);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = APIUpgradeHelper.inflate(inflater, R.layout.fragment_slideshow, container);

		View relativeLayoutRemote = fragmentView.findViewById(R.id.relativeLayout_remote);
		View relativeLayoutLocal = fragmentView.findViewById(R.id.relativeLayout_local);

		// Load image
		String largePictureUrl = mPicture != null ? mPicture.getPreset(DPIPicture.PicturePreset.LARGE) : null;

		// Replica
		if (mIsReplica) {
			ImageView imageView = (ImageView) fragmentView.findViewById(R.id.imageView_local);
			// Glide.with(this) ties the request to this fragment's lifecycle.
			Glide.with(this).load(largePictureUrl).into(imageView);
			// PhotoViewAttacher adds zoom and pan gestures to the image view; the attacher is not
			// kept in a field.
			new PhotoViewAttacher(imageView);

			relativeLayoutRemote.setVisibility(View.GONE);
			relativeLayoutLocal.setVisibility(View.VISIBLE);
		} else {
			ImageView imageView = (ImageView) fragmentView.findViewById(R.id.imageView_remote);
			TextView textView = (TextView) fragmentView.findViewById(R.id.textView);
			new PhotoViewAttacher(imageView);

			relativeLayoutRemote.setVisibility(View.VISIBLE);
			relativeLayoutLocal.setVisibility(View.GONE);

			// With no picture, no request is made and the failure state is shown immediately.
			if (mPicture != null) {
				PictureLoadingListener imageLoadingListener = new PictureLoadingListener(imageView, textView, mPicture.getFormattedTitle(), false, false);
				ImageLoader.getInstance().displayImage(largePictureUrl, imageView, ImageLoaderHelper.getBaseDisplayImageOptions(), imageLoadingListener);
			} else {
				LayoutHelper.onPictureLoadingFailed(imageView, textView, false, false);
			}

			// Only the remote image gets its own close listener; the replica image relies on the
			// root view listener set in onStart.
			imageView.setOnClickListener(new OnCloseClickListener());
		}

		return fragmentView;
	}

	@Override
	public void onStart() {
		// The root view exists only after onCreateView has returned, so the close listener is
		// attached here rather than during view creation.
		super.onStart();

		// Close on tap anywhere in the view
		if (getView() != null)
			getView().setOnClickListener(new OnCloseClickListener());
	}

	/**
	 * Listener on Close click
	 */
	private class OnCloseClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Finishes the whole host activity rather than removing just this fragment.
			getLifecycleActivity().finish();
		}
	}

	/**
	 * The activity this fragment is attached to, or null while it is not attached.
	 */
	protected FragmentActivity getLifecycleActivity() {
		return getActivity();
	}
}
