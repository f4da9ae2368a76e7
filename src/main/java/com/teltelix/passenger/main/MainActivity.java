/*
 * Runs the passenger app's main screen: a drawer whose menu swaps fragments into one container,
 * plus a header with the session user's name, phone number and a circular profile picture.
 * onCreate wires the views and opens HomePageFragment on a fresh start. It also applies the stored
 * language's locale and layout direction, and sets the wallet menu item through setWallet. Menu
 * choices, header taps and back presses each replace the container's content with a new fragment
 * instance. Static fields expose the newest instance's context and error layout until onDestroy
 * releases them.
 */
package com.teltelix.passenger.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.teltelix.passenger.R;
import com.dalvetra.utilities.SessionManager;
import com.dalvetra.utilities.Utility;

public class MainActivity extends AppCompatActivity implements
		NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

	/**
	 * Set by the first back press while HomePageFragment reports itself visible, and reset by a
	 * delayed task after 2000 ms. A second press while it is true sends the task to the
	 * background.
	 */
	private boolean backPressedToExitOnce = false;
	public TextView fragment_title;
	public RelativeLayout action_bar;
	public TextView edit_profile, user_name, mobile;
	public ImageView user_image;
	/**
	 * Reassigned with a new instance on each switch. The FragmentManager, not this field, decides
	 * what the container shows.
	 */
	private Fragment fragment;
	private static Context context;
	SessionManager sessionManager;
	// drawer related
	public DrawerLayout drawer;
	public boolean isFromSplash = false;
	/**
	 * Static so it can be reached without a MainActivity reference. Each onCreate points it at
	 * that instance's view.
	 */
	public static RelativeLayout network_error_layout;
	public Window window;
	public MenuItem menu_wallet;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		window = this.getWindow();
		sessionManager = new SessionManager(this);
		Utility.setStatusBarColor(this);

		// The static context is kept so getContext can return this activity; it is replaced each
		// time onCreate runs and cleared in onDestroy.
		context = this;
		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		edit_profile = (TextView) findViewById(R.id.edit_profile);
		fragment_title = (TextView) findViewById(R.id.fragment_title);
		action_bar = (RelativeLayout) findViewById(R.id.action_bar);

		network_error_layout = (RelativeLayout) findViewById(R.id.main_activity_network_error_layout);

		RelativeLayout menu_layout = (RelativeLayout) findViewById(R.id.menu_layout);
		TextView error_btn = (TextView) findViewById(R.id.network_error_button);

		drawer.setBackgroundColor(getResources().getColor(R.color.background));
		// Stays false when the launching intent has no such extra.
		isFromSplash = getIntent().getBooleanExtra("COMING_FROM_SPLASH",false);
		fragment = new HomePageFragment();
		FragmentManager fm = getSupportFragmentManager();

		// After a configuration change the restored screen stays; only a fresh start opens Home.
		if (savedInstanceState == null) {
			fm.beginTransaction().replace(R.id.main_container, fragment)
					.commit();
		}

		NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
		assert navigationView != null;
		navigationView.setNavigationItemSelectedListener(this);

		Menu menu = navigationView.getMenu();
		navigationView.setBackgroundColor(getResources().getColor(R.color.background));
		menu_wallet = menu.findItem(R.id.menu_wallet);
		// Has to run after menu_wallet is looked up, because setWallet dereferences it.
		setWallet();
		// Language
		if (sessionManager.getLanguageCode().equals("ar")){
			Utility.setLocale("ar",this);
			if (Build.VERSION.SDK_INT >= 17) {
				getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			}
		}else {
			Utility.setLocale("en",this);
			if (Build.VERSION.SDK_INT >= 17) {
				getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
			}
		}

		final View headerview = navigationView.getHeaderView(0);
		final CardView navigationHeader = (CardView) headerview.findViewById(R.id.nav_cnt);
		user_name = (TextView) headerview.findViewById(R.id.tv_name);
		mobile = (TextView) headerview.findViewById(R.id.tv_phone);

		final ProgressBar progress_bar = (ProgressBar) headerview.findViewById(R.id.book_progress);

		user_image = (ImageView) headerview.findViewById(R.id.rider_img);
		assert menu_layout != null;
		menu_layout.setOnClickListener(this);

		// toUpperCase() with no argument uses the device's default locale.
		user_name.setText(sessionManager.getUserName().toUpperCase());
		mobile.setText(sessionManager.getPhoneNumber());

		// Custom typefaces are applied only for English; other languages keep the layout's default
		// fonts.
		if (sessionManager.getLanguageCode().equals("en")){
			Utility.setTypefaceHindSemiBold(this,fragment_title);
			Utility.setTypefaceMuliRegular(this,error_btn);
			Utility.setTypefaceMuliRegular(this,edit_profile);
			Utility.setTypefaceHindMedium(this, user_name);
			Utility.setTypefaceMuliRegular(this, mobile);
		}

		Utility.printLog("image in main activity "+ sessionManager.getProfileImage());
		// Picasso holds a Target only weakly, so the view's tag keeps the strong reference that
		// stops it being collected before the image arrives.
		user_image.setTag(setTarget(progress_bar, user_image));
		Picasso.with(this).load(sessionManager.getProfileImage())
				.into((Target) user_image.getTag());

		/**
		 * From API level 21 the navigation header is pushed down by the status bar height.
		 */

		if (Build.VERSION.SDK_INT >= 21) {
			// The top margin equals the status bar height; setMargins takes pixels, so the bottom
			// gap is 5 px.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, Utility.getStatusBarHeight(this), 0, 5);
			navigationHeader.setLayoutParams(params);
		}

		// A header tap opens ProfileFragment in the main container and then closes the drawer.
		navigationHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {

				FragmentTransaction fragmentTransaction;
				final FragmentManager fragmentManager = getSupportFragmentManager();
				fragmentTransaction = fragmentManager.beginTransaction();
				fragment = new ProfileFragment();
				fragmentTransaction.replace(R.id.main_container, fragment, null);
				fragmentTransaction.commit();
				drawer.closeDrawer(GravityCompat.START);
			}
		});

	}

	/**
	 * Maps the stored payment mode to the wallet item. "1" hides it, "2" and "3" show it titled
	 * with the payment method string, and "4" and "5" show the wallet string with the balance. Any
	 * other mode leaves the item as it is. For example, balance "25" with symbol "$" gives "(25
	 * $)" for currency type "0" and "($ 25)" for type "1". Any other currency type leaves the
	 * title unchanged, and an empty balance shows the bare wallet string.
	 */
	public void setWallet(){
		switch(sessionManager.getPaymentMode()){
			case "1":
				menu_wallet.setVisible(false);
				break;
			case "2":
				menu_wallet.setVisible(true);
				menu_wallet.setTitle(getResources().getString(R.string.paymentMethod));
				break;
			case "3":
				menu_wallet.setVisible(true);
				menu_wallet.setTitle(getResources().getString(R.string.paymentMethod));
				break;
			case "4":
			case "5":
				menu_wallet.setVisible(true);
				if (!sessionManager.getWalletBal().equals("")){
					switch(sessionManager.getCurrencyType()){
						case "0":
							menu_wallet.setTitle(getResources().getString(R.string.wallet)+" ("+ sessionManager.getWalletBal()+" "+sessionManager.getCurrencySymbol()+")");
							break;
						case "1":
							menu_wallet.setTitle(getResources().getString(R.string.wallet)+" ("+ sessionManager.getCurrencySymbol()+" "+sessionManager.getWalletBal()+")");
							break;
					}
				}else {
					menu_wallet.setTitle(getResources().getString(R.string.wallet));
				}
				break;
		}
	}

	/**
	 * Returns a Picasso Target that hides the progress bar when loading ends either way, and shows
	 * the loaded picture clipped to a circle.
	 */
	public Target setTarget(final ProgressBar progressBar,
							final ImageView user_image) {
		Target target = new Target() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				if (progressBar != null)
					progressBar.setVisibility(View.GONE);
				// Scales the download to the default profile drawable's minimum size, so the photo
				// takes the placeholder's dimensions.
				Bitmap resized = Bitmap.createScaledBitmap(bitmap,
						getResources().getDrawable(
								R.drawable.new_profile_default_image)
								.getMinimumWidth(),
						getResources().getDrawable(
								R.drawable.new_profile_default_image)
								.getMinimumHeight(), true);
				// A fresh ARGB_8888 bitmap starts fully transparent, so everything outside the
				// drawn circle stays see-through.
				Bitmap circleBitmap = Bitmap.createBitmap(
						resized.getWidth(),
						resized.getHeight(), Bitmap.Config.ARGB_8888);

				BitmapShader shader = new BitmapShader(resized,
						Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
				Paint paint = new Paint();
				paint.setShader(shader);
				paint.setAntiAlias(true);

				Canvas c = new Canvas(circleBitmap);
				// The shader paints the scaled photo inside a circle centred in the bitmap with
				// radius half the width. For 120 by 120, the centre is (60, 60) and the radius 60,
				// using integer division.
				c.drawCircle(resized.getWidth() / 2,
						resized.getHeight() / 2, resized.getWidth() / 2,
						paint);

				// setting the bitmap to imageview

				user_image.setImageBitmap(circleBitmap);
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
				if (progressBar != null)
					progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
				progressBar.setVisibility(View.VISIBLE);
			}
		};

		return target;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onBackPressed() {

		// Back presses are handled in order: an open drawer closes first; then any other screen
		// returns to HomePageFragment; only on Home does the two-press exit apply.
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else if (!HomePageFragment.visibleStatus()) {
			Fragment fragment = new HomePageFragment();
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.main_container, fragment);
			fragmentTransaction.commit();

		} else {

			if (backPressedToExitOnce) {
				// moveTaskToBack keeps the activity alive in the background instead of finishing
				// it.
				moveTaskToBack(true);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			} else {

				this.backPressedToExitOnce = true;
				Utility.showToast(this,
						getResources().getString(R.string.toast_message));
				// The Handler is created on the main thread, so the reset runs there. That gives
				// the user a two-second window for the second press.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						backPressedToExitOnce = false;
					}
				}, 2000);
			}

		}
	}

	@SuppressWarnings({ "deprecation", "unused" })
	@Override
	public boolean onNavigationItemSelected(final MenuItem item) {
		final int id = item.getItemId();
		Utility.printLog("clicked the navigation item " + id);
		// One transaction is begun per selection. The default case never commits it, so an unknown
		// id changes nothing in the container.
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

		switch (item.getItemId()) {

			case R.id.menu_bookings:
				fragmentTransaction.replace(R.id.main_container,
						new HomePageFragment(), null);
				fragmentTransaction.commit();
				break;

			case R.id.menu_wallet:
				Bundle bundle = new Bundle();
				bundle.putBoolean("REMOVE_RESTRICTION", false);
				fragment = new WalletFragment();
				fragment.setArguments(bundle);
				fragmentTransaction.replace(R.id.main_container, fragment,null);
				fragmentTransaction.commit();
				drawer.closeDrawer(GravityCompat.START);
				break;

			case R.id.menu_bookingHistory:
				fragment = new BookingHistoryFragment();
				fragmentTransaction.replace(R.id.main_container, fragment,null);
				fragmentTransaction.commit();
				drawer.closeDrawer(GravityCompat.START);
				break;

			case R.id.menu_support:
				fragment = new SupportFragment();
				fragmentTransaction.replace(R.id.main_container, fragment,null);
				fragmentTransaction.commit();
				drawer.closeDrawer(GravityCompat.START);
				break;

			case R.id.menu_invite:
				fragment = new InviteFragment();
				fragmentTransaction.replace(R.id.main_container, fragment,null);
				fragmentTransaction.commit();
				drawer.closeDrawer(GravityCompat.START);
				break;

			case R.id.menu_about:
				fragment = new AboutFragment();
				fragmentTransaction.replace(R.id.main_container, fragment,null);
				fragmentTransaction.commit();
				drawer.closeDrawer(GravityCompat.START);
				break;

			default:
				break;
		}

		// Every path reaches this point, so the drawer also closes for menu_bookings and unknown
		// ids. The local variable shadows the field but looks up the same layout id.
		@SuppressWarnings("static-access")
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		assert drawer != null;
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}

	@Override
	public void onClick(final View v) {
		// Only the menu button is handled; it toggles the drawer.
		switch (v.getId()) {
			case R.id.menu_layout:
				if (drawer.isDrawerOpen(GravityCompat.START)) {
					drawer.closeDrawer(GravityCompat.START);
				} else {
					// Hide the keyboard if a view has focus
					View view = this.getCurrentFocus();
					if (view != null) {
						InputMethodManager inputManager = (InputMethodManager) MainActivity.this
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(
								view.getWindowToken(),
								0);
					}
					drawer.openDrawer(GravityCompat.START);
				}

				break;
		}
	}

	/**
	 * Returns null before the first onCreate and after the owning instance is destroyed, so
	 * callers must handle null.
	 */
	public static Context getContext() {
		return context;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The statics let go of this instance and its views, unless a newer one took them over.
		if (context == this) {
			context = null;
			network_error_layout = null;
		}
	}

}
