/*
 * Runs the main screen. It inflates the layout, builds the navigation drawer, places a
 * DaysListFragment in content_frame, schedules alarms, and wires up billing, a banner ad, the
 * accounts permission and account sync. Premium state from BillingManager decides whether ads
 * load, whether the last drawer entry is dropped and whether adding a day is capped at ten. A
 * result for request code 1 scrolls the list to the top, account picks arrive under request codes
 * 100, 101 and 103, and any other result goes first to the billing manager. The ad view, billing
 * manager and local receiver are created in onCreate and released in onDestroy.
 */
package net.garsatix.days.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import permissions.dispatcher.PermissionRequest;

import net.garsatix.days.AppSettings;
import net.garsatix.days.R;
import net.garsatix.days.receiver.AlarmReceiver;
import net.garsatix.days.sync.DriveSyncAdapter;
import net.garsatix.days.util.AccountHelper;

public class MainActivity extends BaseTrackingActivity {
	AdView adView;
	BillingManager purchaseManager;
	DrawerLayout drawerLayout;
	private ListView drawerList;
	private ActionBarDrawerToggle drawerToggle;
	private LocalBroadcastManager localBroadcastManager;
	private BroadcastReceiver fixedStatusReceiver = new FixedStatusReceiver(this);

	/**
	 * Points the icon and title at the other mode. In grid mode they offer the text list;
	 * otherwise they offer the image list.
	 */
	private void updateViewToggleIcon(MenuItem actionToggleViewStyle) {
		boolean gridView = AppSettings.getInstance().isGridView();
		actionToggleViewStyle.setIcon(gridView ? R.drawable.btn_list : R.drawable.btn_thum);
		actionToggleViewStyle.setTitle(gridView ? R.string.action_view_text_list : R.string.action_view_img_list);
	}

	private void setupRecommendedApp(View recommendedApp) {
		// The drawer entry is hidden when that package is installed; otherwise a click listener is
		// attached.
		if (isPackageInstalled("com.example.myappfinder")) {
			recommendedApp.setVisibility(View.GONE);
		} else {
			recommendedApp.setOnClickListener(new RecommendedAppClickListener(this));
		}
	}

	private boolean isPackageInstalled(String packageName) {
		try {
			// NameNotFoundException means the package is absent, so the method returns false
			// rather than throwing.
			PackageInfo info = getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
			return info != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	final void authorizeAccount(String accountName) {
		// Request code 101 is one of the codes that onActivityResult routes back into
		// authorizeAccount.
		AccountHelper.authorize(this, new ActivityCallbackImpl(this), accountName, 101);
	}

	private boolean isPlayServicesInvalid() {
		// True only when the availability status equals 9; every other status, success included,
		// counts as not invalid.
		return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext()) == 9;
	}

	private boolean isPlayStoreInstalled() {
		return isPackageInstalled("com.android.vending");
	}

	final void loadAdView() {
		// Builds a banner at runtime and appends it to content_container. When this is not called,
		// adView stays null, which is why the pause, resume and destroy calls check for null.
		adView = new AdView(this);
		adView.setAdUnitId(getResources().getString(R.string.ad_unit_id));
		adView.setAdSize(AdSize.BANNER);
		ViewGroup container = (ViewGroup) findViewById(R.id.content_container);
		container.addView(adView);
		adView.loadAd(new AdRequest.Builder().build());
	}

	private void setupDrawer() {
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerToggle = new DrawerToggle(this, this, drawerLayout,
				R.string.drawer_open,
				R.string.drawer_close);
		drawerLayout.addDrawerListener(drawerToggle);
		drawerList = (ListView) findViewById(R.id.drawer_list);
		drawerList.setOnItemClickListener(new DrawerItemClickListener(this));
		// An empty ColorDrawable replaces the default selector, so pressed rows show no highlight.
		drawerList.setSelector(new ColorDrawable());
		refreshDrawerItems();
		View recommendedApp = drawerLayout.findViewById(R.id.recommended_app);
		setupRecommendedApp(recommendedApp);
	}

	private void showVersionName() {
		String versionName = getString(R.string.version, getAppVersion());
		TextView version = (TextView) findViewById(R.id.version);
		version.setText(versionName);
	}

	final void refreshDrawerItems() {
		// Builds the drawer labels from the string array. Index 1 becomes the authorized account
		// name, index 2 is removed when NotificationHelper reports not premium, and the last entry
		// is dropped when BillingManager reports premium. For example, five labels with both
		// conditions true become four, then three. Removals shift the positions of later entries.
		String[] items = getResources().getStringArray(R.array.drawer_list);
		if (AccountHelper.hasAuthorizedAccount(this)) {
			items[1] = AccountHelper.getAuthorizedAccountName(this);
		}
		if (NotificationHelper.isNotPremium()) {
			List<String> list = new ArrayList<String>(Arrays.asList(items));
			list.remove(2);
			items = list.toArray(new String[list.size() - 1]);
		}
		if (BillingManager.isPremium(this)) {
			List<String> list = Arrays.asList(items);
			items = list.subList(0, list.size() - 1).toArray(new String[list.size() - 1]);
		}
		drawerList.setAdapter(new MenuAdapter(this, R.layout.drawer_list_item, items));
	}

	final void notifyDrawerChanged() {
		((BaseAdapter) drawerList.getAdapter()).notifyDataSetChanged();
	}

	final void enableAccountSync() {
		// Does nothing without an account. Otherwise it marks the authority syncable, turns on
		// automatic sync and refreshes the drawer so that index 1 shows the account name.
		Account account = AccountHelper.getAccount(this);
		if (account != null) {
			ContentResolver.setIsSyncable(account, "net.garsatix.days", 1);
			ContentResolver.setSyncAutomatically(account, "net.garsatix.days", true);
			refreshDrawerItems();
		}
	}

	private void showSortDialog() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.action_sort)
				.setSingleChoiceItems(R.array.sort_options, AppSettings.getInstance().getSortOption(),
						new SortChoiceListener(this))
				.show();
	}

	final void refreshDayList() {
		// The cast and the reload call assume a DaysListFragment is already in content_frame;
		// there is no null check here.
		DaysListFragment fragment = (DaysListFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
		fragment.reload();
	}

	final void addDay() {
		// A true result from checkDayLimit means the upgrade dialog was shown, so the form is not
		// opened.
		if (checkDayLimit())
			return;
		Intent intent = new Intent(this, DayFormActivity.class);
		// Request code 1 ties the form's RESULT_OK to the scroll-to-top branch in
		// onActivityResult.
		startActivityForResult(intent, 1);
	}

	private boolean checkDayLimit() {
		// The limit applies only to non-premium users, and only when purchasing is possible.
		// Because && binds before ||, that means the manager is ready, or the package is installed
		// and the status is not 9.
		if (!BillingManager.isPremium(this)) {
			if (purchaseManager.isReady() || isPlayStoreInstalled() && !isPlayServicesInvalid()) {
				DaysListFragment fragment = (DaysListFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
				// Adding is allowed only for a count from 0 to 9. Ten items, a missing fragment or
				// a count of -1 show the upgrade dialog and return true.
				if (fragment != null && fragment.getItemCount() > -1 && fragment.getItemCount() < 10) {
					return false;
				} else {
					new AlertDialog.Builder(this)
							.setTitle(R.string.upgrade_premium)
							.setMessage(getString(R.string.max_days_exceed, 10))
							.setPositiveButton(R.string.upgrade, new PurchaseClickListener(this))
							.setNegativeButton(R.string.cancel, null)
							.create()
							.show();
					return true;
				}
			}
		}
		return false;
	}

	private void toggleViewStyle() {
		// The setting flips before the replacement fragment is created. Invalidating the menu then
		// re-runs onCreateOptionsMenu so that the toggle icon matches.
		AppSettings.getInstance().toggleGridView();

		FragmentManager fm = getSupportFragmentManager();

		DaysListFragment fragment = DaysListFragment.newInstance();
		fm.beginTransaction()
				.replace(R.id.content_frame, fragment)
				.commit();

		supportInvalidateOptionsMenu();
	}

	final void sendFeedbackEmail() {
		// attach some information
		StringBuilder sb = new StringBuilder();
		// The body is prefilled with the device model and OS release, and non-Korean, non-English
		// locales get a note asking for English.
		sb.append("Model: " + Build.MANUFACTURER + " " + Build.MODEL + "\n");
		sb.append("Version: " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")\n\n");
		String lang = Locale.getDefault().getLanguage();
		if (!Locale.KOREAN.getLanguage().equals(lang) && !Locale.ENGLISH.getLanguage().equals(lang)) {
			sb.append("(Please write in English)\n");
		}
		String deviceInfo = sb.toString();

		String versionName = "";
		try {
			// The subject uses the package's versionName, with "p" appended for premium users; on
			// lookup failure it stays empty.
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException ignored) {
		}
		if (BillingManager.isPremium(this))
			versionName += "p";

		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
				"mailto", "support@app.example", null));
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + versionName);
		intent.putExtra(Intent.EXTRA_TEXT, deviceInfo);
		// When no app can handle the mailto intent, a dialog shows the address instead.
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(Intent.createChooser(intent, getString(R.string.action_feedback)));
		} else {
			new AlertDialog.Builder(this)
					.setTitle("E-mail")
					.setMessage("support@app.example")
					.setPositiveButton(R.string.ok, null)
					.create()
					.show();
		}
	}

	private String getAppVersion() {
		// showVersionName shows this fixed string in the drawer.
		return "1.7.4";
	}

	private String[] getGoogleAccountNames() {
		// Returns an empty array when no accounts of this type exist, and the chooser then has no
		// items.
		Account[] accounts = AccountManager.get(getApplicationContext()).getAccountsByType("com.google");
		String[] names = new String[accounts.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = accounts[i].name;
		}
		return names;
	}

	void onSetupComplete() {
	}

	void showPermissionRationale(PermissionRequest request) {
		// The pending permission request is handed to both button listeners.
		new AlertDialog.Builder(this)
				.setMessage(R.string.permission_get_accounts_rationale)
				.setPositiveButton(R.string.allow, new AllowClickListener(this, request))
				.setNegativeButton(R.string.deny, new DenyClickListener(this, request))
				.show();
	}

	void closeApp() {
		finish();
	}

	void chooseGoogleAccount() {
		final String[] accountNames = getGoogleAccountNames();
		new AlertDialog.Builder(this)
				.setTitle(R.string.choose_google_account)
				.setItems(accountNames, new ChoiceClickListener(this, accountNames))
				.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// DayFormActivity sets RESULT_OK after a save, and the list then scrolls to show the top.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			DaysListFragment fragment = (DaysListFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
			if (fragment != null) {
				fragment.scrollToTop();
			}
		} else if (requestCode == 100 || requestCode == 101 || requestCode == 103) {
			Log.i("LOG", "requestCode: " + requestCode + ", resultCode: " + resultCode);
			// A result carrying "authAccount" re-enters authorizeAccount, which itself uses
			// request code 101.
			if (resultCode == RESULT_OK && data != null && data.hasExtra("authAccount")) {
				String authAccount = data.getStringExtra("authAccount");
				Log.i("LOG", "authAccount: " + authAccount);
				authorizeAccount(authAccount);
			}
		} else if (purchaseManager == null || !purchaseManager.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// An open drawer consumes the back press before the activity would finish.
		if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
			drawerLayout.closeDrawer(Gravity.LEFT);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Keeps the drawer toggle's state in step with configuration changes.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it is applied before any views are inflated.
		setTheme(R.style.Theme_App);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		showVersionName();

		setupDrawer();

		FragmentManager fm = getSupportFragmentManager();
		// After recreation the fragment manager already holds the list fragment, so one is added
		// only on the first creation.
		if (fm.findFragmentById(R.id.content_frame) == null) {
			DaysListFragment fragment = DaysListFragment.newInstance();
			fm.beginTransaction()
					.add(R.id.content_frame, fragment)
					.commit();
		}

		AlarmReceiver.setupAlarm(this);

		// A recreation (a turn of the phone) is not another launch.
		if (savedInstanceState == null)
			BillingManager.countLaunch(this);
		purchaseManager = new BillingManager(this, new PremiumStateListener(this));

		// Ads load only when this is not the first launch and the user is not premium.
		if (!BillingManager.isFirstLaunch(this) && !BillingManager.isPremium(this))
			loadAdView();

		localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
		// Registered here and unregistered in onDestroy.
		localBroadcastManager.registerReceiver(fixedStatusReceiver,
				new IntentFilter("net.garsatix.days.ACTION_FIXED_ON_STATUS_BAR_CHANEGED"));

		PermissionHelper.requestAccountsPermission(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		getMenuInflater().inflate(R.menu.activity_main, menu);

		// In list mode the toggle's icon and title are set from code. In grid mode the menu
		// resource's own values stay.
		if (!AppSettings.getInstance().isGridView()) {
			MenuItem actionToggleViewStyle = menu.findItem(R.id.action_toggle_view_style);
			updateViewToggleIcon(actionToggleViewStyle);
		}

		return true;
	}

	@Override
	protected void onDestroy() {
		if (adView != null)
			adView.destroy();

		if (purchaseManager != null) {
			purchaseManager.dispose();
			purchaseManager = null;
		}

		if (fixedStatusReceiver != null) {
			localBroadcastManager.unregisterReceiver(fixedStatusReceiver);
		}

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		//noinspection SimplifiableIfStatement
		if (drawerToggle.onOptionsItemSelected(item)) {
		} else {
			switch (item.getItemId()) {
				case R.id.action_add_day:
					addDay();
					break;
				case R.id.action_sort:
					showSortDialog();
					break;
				case R.id.action_toggle_view_style:
					toggleViewStyle();
					break;
				default:
					handled = super.onOptionsItemSelected(item);
			}
		}
		return handled;
	}

	@Override
	protected void onPause() {
		if (adView != null)
			adView.pause();

		super.onPause();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Syncing after restoration lets the toggle icon match whether the drawer is open.
		drawerToggle.syncState();
	}


	@Override
	public void onRequestPermissionsResult(final int requestCode,
										   final String[] permissions,
										   final int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Results are forwarded to PermissionHelper, which received the request in onCreate.
		PermissionHelper.onPermissionsResult(this, requestCode, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (adView != null)
			adView.resume();

		Account syncAccount = AccountHelper.getAccount(this);
		// A sync is requested when an account exists and the last manual sync is over 600000 ms,
		// ten minutes, old. Recording the time stops repeats: resuming five minutes after a sync
		// does nothing, while eleven minutes after does sync.
		if (syncAccount != null
				&& AppSettings.getInstance().getManualSyncTime()
				< Calendar.getInstance().getTimeInMillis() - 600000) {
			DriveSyncAdapter.requestSync(syncAccount);
			AppSettings.getInstance().recordManualSync();
		}
	}
}
