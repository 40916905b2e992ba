package net.garsatix.days.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

public abstract class BaseListFragment extends TrackingFragment {
	final private Handler handler = new Handler();
	final private Runnable requestFocusRunnable = new FocusRunnable(this);
	final private AdapterView.OnItemClickListener itemClickListener = new ListItemClickListener(this);
	ListAdapter adapter;
	//listContainer: ListShown=true 일 때 보여짐.
	//progressContainer: ListShown=false 일 때 보여짐.
	View listContainer, emptyView, progressContainer;
	AbsListView listView;
	boolean listShown;
	int listContainerId;
	int progressContainerId;

	/**
	 * Binds listView lazily and does nothing once bound. The root may itself be the list;
	 * otherwise android.R.id.list must be an AbsListView.
	 */
	private void ensureListView() {
		if (listView != null) {
			return;
		}
		View root = getView();
		if (root == null) {
			throw new IllegalStateException("Content view not yet created");
		}
		if (root instanceof AbsListView) {
			listView = (AbsListView) root;
		} else {
			emptyView = root.findViewById(
					android.R.id.empty);
			View rawListView = root.findViewById(android.R.id.list);
			if (!(rawListView instanceof AbsListView)) {
				if (rawListView == null) {
					throw new RuntimeException(
							"Your content must have a ListView whose id attribute is "
									+ "'android.R.id.list'");
				}
				throw new RuntimeException(
						"Content has view with id attribute 'android.R.id.list' "
								+ "that is not a ListView class");
			}
			listView = (AbsListView) rawListView;
			if (emptyView != null) {
				listView.setEmptyView(emptyView);
			}
		}
		listShown = true;
		listView.setOnItemClickListener(itemClickListener);
		// An adapter set before the view existed is reapplied. The field is cleared first so
		// setListAdapter treats it as the first adapter.
		if (adapter != null) {
			ListAdapter adapter = this.adapter;
			this.adapter = null;
			setListAdapter(adapter);
		} else {
			// On the call from onViewCreated the containers are not looked up yet, so this branch
			// is skipped there.
			if (progressContainer != null) {
				applyListShown(false, false);
			}
		}
		handler.post(requestFocusRunnable);
	}

	private void applyListShown(boolean shown, boolean animate) {
		// Does nothing when already in the requested state, so repeated calls do not restart
		// animations.
		if (listShown == shown) {
			return;
		}
		listShown = shown;
		if (shown) {
			if (animate) {
				progressContainer.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_out));
				listContainer.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_in));
			} else {
				progressContainer.clearAnimation();
				listContainer.clearAnimation();
			}
			progressContainer.setVisibility(View.GONE);
			listContainer.setVisibility(View.VISIBLE);
		} else {
			if (animate) {
				progressContainer.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_in));
				listContainer.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_out));
			} else {
				progressContainer.clearAnimation();
				listContainer.clearAnimation();
			}
			progressContainer.setVisibility(View.VISIBLE);
			listContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Must be called before onViewCreated, which looks up both containers by these ids.
	 */
	protected void setContainerIds(int progressId, int listId) {
		this.progressContainerId = progressId;
		this.listContainerId = listId;
	}

	public void onListItemClick(AbsListView l, View v, int position, long id) {
	}

	/**
	 * Provide the adapter for the list view.
	 */
	public void setListAdapter(ListAdapter adapter) {
		boolean hadAdapter = this.adapter != null;
		this.adapter = adapter;
		if (listView != null) {
			if (listView instanceof ListView)
				((ListView) listView).setAdapter(adapter);
			else if (listView instanceof GridView) {
				((GridView) listView).setAdapter(adapter);
			}
			// Animation is used only once the view is attached to a window, i.e. it has a window
			// token.
			if (!listShown && !hadAdapter) {
				// The list was hidden, and previously didn't have an
				// adapter. It is now time to show it.
				applyListShown(true, getView().getWindowToken() != null);
			}
		}
	}

	/**
	 * Control whether the list is being displayed.  You can make it not
	 * displayed if you are waiting for the initial data to show in it.  During
	 * this time the progress container will be shown instead.
	 *
	 * @param shown If true, the list container is shown; if false, the progress
	 *              container.
	 */
	public void setListShown(boolean shown) {
		applyListShown(shown, true);
	}

	/**
	 * Get the fragment's list view.
	 */
	public AbsListView getListView() {
		ensureListView();
		return listView;
	}

	/**
	 * Like {@link #setListShown}, but no animation is used when
	 * transitioning from the previous state.
	 */
	public void setListShownNoAnimation(boolean shown) {
		applyListShown(shown, false);
	}

	public ListAdapter getListAdapter() {
		return adapter;
	}

	@Override
	public void onDestroyView() {
		// Drops the pending runnable so it cannot run against a destroyed view. The fields are
		// reset so ensureListView rebinds the next view.
		handler.removeCallbacks(requestFocusRunnable);
		listView = null;
		listShown = false;
		listContainer = null;
		progressContainer = null;
		emptyView = null;
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ensureListView();
		progressContainer = view.findViewById(progressContainerId);
		listContainer = view.findViewById(listContainerId);
		// Overrides the listShown set by ensureListView: the progress container always shows first
		// and the list stays hidden until revealed.
		listShown = false;

		progressContainer.setVisibility(View.VISIBLE);
		listContainer.setVisibility(View.GONE);
	}
}
