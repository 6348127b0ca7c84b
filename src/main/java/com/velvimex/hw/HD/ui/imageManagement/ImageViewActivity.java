/*
 * Full-screen viewer for the pictures and videos that SingleImagePresenter loads. A ViewPager
 * shows the items and a thumbnail Gallery mirrors them, and both follow the shared currentIndex.
 * On pictures, touches drive pan, double-tap zoom and pinch zoom, and they reach the pager only
 * when the zoomed image does not overflow both edges. On videos, touches only toggle the bars.
 * Playback goes through PlayControl: tapping a page item starts it, onPlayResult reports the
 * outcome, and the player listener delivers position ticks, snapshot results and stop requests. A
 * background timer hides the bars after ten seconds without a touch, and onStop/onResume pause
 * playback and resume it with a small rewind.
 */
package com.velvimex.hw.HD.ui.imageManagement;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import cn.sharesdk.dropbox.Dropbox;
import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.twitter.Twitter;

import com.milanix.sdk.player.DOFilePlayer;
import com.milanix.sdk.player.DOFilePlayer.IFilePlayCallback;
import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.base.util.UsageStats;
import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.common.ToastUtil;
import com.velvimex.hw.HD.ui.base.BaseActivity;
import com.velvimex.hw.HD.ui.component.FtpDialog;
import com.velvimex.hw.HD.ui.component.MessageDialog;
import com.velvimex.hw.HD.ui.ftp.FTPActivity;
import com.velvimex.hw.HD.ui.imageManagement.Image.ImageType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * initData and initListeners use views looked up in initViews, and initListeners also uses
 * pagerAdapter created in initData, so the three hooks must run in that order.
 */
public class ImageViewActivity extends BaseActivity implements View.OnClickListener, AnimationListener,
		OnSeekBarChangeListener {
	private static final String TAG = "ImageViewActivity";

	private SingleImagePresenter imageManager;
	private boolean pageScrolling = false;
	private boolean controlsVisible = true;

	private ImageViewPager viewPager;

	private RelativeLayout topBarLayout;

	private LinearLayout bottomBarLayout;

	private RelativeLayout topBar;

	private RelativeLayout bottomBar;

	private View bottomBarDivider;

	private TextView titleText;

	private ImageButton backButton;

	private ImageButton playButton;

	private ImageButton captureButton;
	private ImageButton audioButton;
	private ImageButton deleteButton;
	private ImageButton shareButton;

	/**
	 * Flash over the capture area after a successful snapshot; initViews sets its duration to 300
	 * ms and the activity itself listens for its start and end.
	 */
	private final Animation fadeAnimation = new AlphaAnimation(1.0f, 0.0f);

	/**
	 * Wall-clock time of the last touch anywhere in the window, compared by checkAutoHide against
	 * a 10000 ms limit.
	 */
	private long lastTouchTime;
	/**
	 * True from the start of a pinch until 300 ms after it ends; while set, the tap, scroll and
	 * pager handling in touchListener is skipped.
	 */
	private boolean zooming = false;
	/**
	 * Set after a snapshot reloads the list; the next pausePlayback refreshes the pager, and the
	 * next onPageSelected then keeps currentIndex instead of overwriting it with the pager
	 * position.
	 */
	private boolean pendingPageSync = false;
	private PlaybackTimerTask playbackTimerTask;

	private RelativeLayout seekBarLayout;

	private TextView totalTimeText;

	private TextView playedTimeText;

	private SeekBar progressSeekBar;

	private PlayControl player;
	private View captureBackground;
	/**
	 * True while the user drags the seek bar, so progress ticks do not move the thumb under the
	 * finger.
	 */
	private boolean seekDragging = false;
	/**
	 * Blocks a second snapshot request until setSelectAll reports the first one.
	 */
	private boolean captureInProgress = false;
	/**
	 * Set by onStop when it paused active playback, so onResume knows to seek back and resume.
	 */
	private boolean resumeSeekPending = false;
	private ViewPager.OnPageChangeListener pageChangeListener;
	/**
	 * Together with seekStartPosition, this holds back progress ticks until the player reports a
	 * position at or past the seek target.
	 */
	private boolean seekPending = false;
	private int seekStartPosition;
	private List<Image> imageList;
	/**
	 * Index into imageList of the item shown; the pager, the gallery selection, the title and
	 * every share, delete and FTP action read it.
	 */
	private int currentIndex;
	private GalleryAdapter galleryAdapter;
	private ImageViewPagerAdapter pagerAdapter;
	private Gallery thumbnailGallery;

	private String currentFile;
	private SurfaceView surfaceView;
	private ImageButton ftpButton;
	private FtpDialog shareDialog = null;
	private RelativeLayout shareLayout;
	private ImageButton facebookButton;
	private TextView facebookText;
	private ImageButton twitterButton;
	private TextView twitterText;
	private ImageButton dropboxButton;
	private ImageButton emailButton;
	private View shareCancelView;
	private RelativeLayout shareLayoutUseless;
	private RelativeLayout shareTriangleLayout;

	/**
	 * Seek bar maximum and total time, replaced with the file duration when playback starts.
	 */
	private int totalDuration = 1;
	private Handler uiHandler;

	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;
	private ProgressBar progressBar;
	private View progressBackground;
	private GestureDetector videoGestureDetector;
	private View.OnTouchListener touchListener;

	public ImageViewActivity() {
		imageList = new ArrayList<Image>();
		currentIndex = 0;
		// A Handler built without a Looper binds to the constructing thread, which is the main
		// thread for an activity. onSelectAll posts here so the view updates run on the UI
		// thread.
		uiHandler = new Handler() {
			public void handleMessage(Message msg) {
				// what 0 is the only message sent, and it comes from onSelectAll.
				if (msg.what == 0) {
					pausePlayback();
					allowScreenOff();
					playButton.setSelected(false);
					if (imageList.get(currentIndex).getType() == ImageType.VIDEO) {
						getCurrentImageView().setVisibility(View.VISIBLE);
						getCurrentPlayButton().setVisibility(View.VISIBLE);
					}
					resetPlayControls();
				}
			}
		};
		// State 1 and 2 are ViewPager dragging and settling; only while dragging is pageScrolling
		// true, which keeps touchListener from feeding the gesture and scale detectors mid-swipe.
		pageChangeListener = new ViewPager.OnPageChangeListener() {
			int scrollStartIndex;

			public void onPageScrollStateChanged(int state) {
				scrollStartIndex = currentIndex;
				if (pendingPageSync) {
					pausePlayback();
				}
				if (state == 1) {
						pageScrolling = true;
				} else if (state == 2) {
						pageScrolling = false;
				} else {
					pageScrolling = false;
					if (scrollStartIndex == currentIndex)
						resumePlayer();
				}
			}

			// Any scroll movement pauses the running video, unless a snapshot refresh is pending.
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (imageList.size() > 0 && !pendingPageSync)
					pausePlayer();
			}

			// Fires both for user swipes and for refreshPager; the pendingPageSync branch is what
			// tells them apart.
			public void onPageSelected(int position) {
				resetPlayControls();
				if (!pendingPageSync) {
					pausePlayback();
					currentIndex = position;
				} else
					pendingPageSync = false;
				// For a video page, the poster image and its own play button are shown again,
				// since playback hides them.
				if (imageList.get(currentIndex).getType() == ImageType.VIDEO) {
					getCurrentImageView().setVisibility(View.VISIBLE);
					getCurrentPlayButton().setVisibility(View.VISIBLE);
				}
				thumbnailGallery.setSelection(currentIndex);
				galleryAdapter.setSelectedPosition(currentIndex);
				updatePageIndicator();
			}

		};
		// Returning false for videos lets the pager handle the event normally. Returning true for
		// pictures means the pager sees the event only through the explicit onTouchEvent call
		// below.
		touchListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (imageList.size() <= 0)
					return false;
				Image image = (Image) imageList.get(currentIndex);
				if (ImageType.VIDEO == image.getType()) {
					videoGestureDetector.onTouchEvent(event);
					return false;
				} else {
					if (!zooming && !pageScrolling)
						gestureDetector.onTouchEvent(event);
					if (!pageScrolling)
						scaleDetector.onTouchEvent(event);
					ImageViewTouch imageView = getCurrentImageView();
					if (imageView == null)
						return true;
					// Example: in a 1080 px view, a bitmap mapped to left -200 and right 1400
					// overflows both edges, so the drag only pans; mapped to 0..1080, the event
					// also goes to the pager and can change page. With no bitmap loaded, the pager
					// gets nothing.
					if (!zooming) {
						Matrix matrix = imageView.getImageViewMatrix();
						if (imageView.displayState.getBitmap() != null) {
							RectF rectf = new RectF(0, 0, imageView.displayState.getBitmap().getWidth(),
									imageView.displayState.getBitmap().getHeight());
							matrix.mapRect(rectf);
							// the pager only pages when the zoomed image does not overflow both edges
							if (rectf.right > imageView.getWidth() + 0.1 && rectf.left < -.1){
							}else
								try {
									viewPager.onTouchEvent(event);
								} catch (Exception e) {
									e.printStackTrace();
								} 
						}
					}
				}
				// An empty list returns false above so the pager handles the touch itself.
				return true;
			}
		};

	}

	private ImageButton getCurrentPlayButton() {
		return pagerAdapter.getPlayButton(currentIndex);
	}

	/**
	 * Runs every 500 ms from PlaybackTimerTask on the UI thread. It only hides the bars, never
	 * shows them; for example, a touch at 12:00:00.0 hides them at the first tick at or after
	 * 12:00:10.0.
	 */
	private void checkAutoHide() {
		if (controlsVisible && Calendar.getInstance().getTimeInMillis() - lastTouchTime >= 10000L)
			toggleControls();
	}

	/**
	 * One-based display, so index 2 of a five-item list reads "3/5".
	 */
	private void updatePageIndicator() {
		String text = String.format("%d/%d", Integer.valueOf(currentIndex + 1), Integer.valueOf(imageList.size()));
		titleText.setText(text);
	}

	/**
	 * Rebinds the pager to the reloaded list and jumps to currentIndex without animation; this
	 * triggers onPageSelected, which pendingPageSync makes keep the index.
	 */
	private void refreshPager() {
		pagerAdapter.setImages(imageList);
		pagerAdapter.notifyDataSetChanged();
		viewPager.setCurrentItem(currentIndex, false);
	}

	/**
	 * 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, set while a video plays and cleared
	 * by allowScreenOff.
	 */
	private void keepScreenOn() {
		LogUtil.logInfo(TAG, "**************保持屏幕常亮");
		getWindow().addFlags(128);
	}

	private void allowScreenOff() {
		LogUtil.logInfo(TAG, "**************取消屏幕常亮");
		getWindow().clearFlags(128);
	}

	/**
	 * Splits a count of seconds into hours, minutes and seconds, so 3725 becomes "01:02:05"; hours
	 * above 99 simply print wider.
	 */
	private String formatTime(long seconds) {
		int hours = (int) (seconds / 3600L);
		int minutes = (int) ((seconds % 3600L) / 60L);
		int secs = (int) (seconds % 60L);
		return String.format("%02d:%02d:%02d", Integer.valueOf(hours), Integer.valueOf(minutes),
				Integer.valueOf(secs));
	}

	/**
	 * Called when a video item is tapped in the pager; the path and surface are kept so a later
	 * play press can restart the same file.
	 */
	private void startPlayback(String path, SurfaceView surface) {
		currentFile = path;
		LogUtil.logVerbose(TAG, "==========mSurfaceView===========" + surfaceView);
		surfaceView = surface;
		LogUtil.logVerbose(TAG, "==========mSurfaceView===========" + surfaceView);
		showPlayControls();
		playVideo(surfaceView);
	}

	private void shareImage(String platform, String message, Image image) {
		UsageStats.logShareType(platform);
		shareLayout.setVisibility(View.GONE);
		imageManager.share(platform, message, image);
	}

	private boolean playVideo(SurfaceView surface) {
		player.startPlay(currentFile, surface);
		return true;
	}

	/**
	 * Only the visible flag picks the branch, so taps and the auto-hide timer can alternate it
	 * freely.
	 */
	private void toggleControls() {
		if (!controlsVisible) {
			showControls();
			controlsVisible = true;
		} else {
			hideControls();
			controlsVisible = false;
		}
	}

	/**
	 * Hiding also turns the bar and page backgrounds black to give a full-screen look;
	 * showControls restores white.
	 */
	private void hideControls() {
		topBarLayout.setBackgroundColor(getResources().getColor(R.color.black_000000));
		bottomBarLayout.setBackgroundColor(getResources().getColor(R.color.black_000000));
		pagerAdapter.setBackgroundColorAll(getResources().getColor(R.color.black_000000));
		bottomBarDivider.setVisibility(View.GONE);
		topBar.setVisibility(View.GONE);
		bottomBar.setVisibility(View.GONE);
		seekBarLayout.setVisibility(View.GONE);
	}

	private void showControls() {
		topBarLayout.setBackgroundColor(getResources().getColor(R.color.white_ffffff));
		bottomBarLayout.setBackgroundColor(getResources().getColor(R.color.white_ffffff));
		pagerAdapter.setBackgroundColorAll(getResources().getColor(R.color.white_ffffff));
		bottomBarDivider.setVisibility(View.VISIBLE);
		topBar.setVisibility(View.VISIBLE);
		bottomBar.setVisibility(View.VISIBLE);
		// The seek bar comes back only for a video whose play controls are showing, that is after
		// startPlayback revealed them and before resetPlayControls hid them.
		if (imageList.get(currentIndex).getType() == ImageType.VIDEO && playButton.getVisibility() == View.VISIBLE)
			seekBarLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Every share target is enabled first, then Facebook and Twitter are disabled and greyed for
	 * videos, so switching from a video to a picture restores them.
	 */
	private void showShareLayout(){
		facebookButton.setEnabled(true);
		twitterButton.setEnabled(true);
		dropboxButton.setEnabled(true);
		emailButton.setEnabled(true);
		shareLayout.setVisibility(View.VISIBLE);
		facebookText.setTextColor(getResources().getColor(R.color.black_000000));
		twitterText.setTextColor(getResources().getColor(R.color.black_000000));
		if(imageList.get(currentIndex).getType() == ImageType.VIDEO){
			facebookButton.setEnabled(false);
			facebookText.setTextColor(getResources().getColor(R.color.share_layout_unable_text_color));
			twitterButton.setEnabled(false);
			twitterText.setTextColor(getResources().getColor(R.color.share_layout_unable_text_color));
		}
	}

	/**
	 * Playback is paused before the dialog opens; both cancel paths resume it, while OK hands the
	 * item to the presenter for deletion.
	 */
	private void showDeleteDialog() {
		pausePlayer();
		// The index check keeps the dialog from opening when the list is empty or the index is
		// stale.
		if (currentIndex >= 0 && currentIndex < imageList.size()) {
			MessageDialog dialog = new MessageDialog(this, R.style.CustomDialogStyle);
			dialog.setTitle(R.string.kReminder);
			dialog.setMessage(getString(R.string.kDeleteReminder));
			dialog.setLeftButton(R.string.kOK, new MessageDialog.MessageButtonListener() {
				public void onPressed() {
					Image image = (Image) imageList.get(currentIndex);
					imageManager.deleteImage(image);
					seekBarLayout.setVisibility(View.INVISIBLE);
				}
			});
			dialog.setRightButton(R.string.kCancel, new MessageDialog.MessageButtonListener() {
				public void onPressed() {
					resumePlayer();
				}
			});
			dialog.show();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					resumePlayer();
				}
			});
		}
	}

	/**
	 * Returns the play controls to their initial state with the seek bar at zero and the time at
	 * "00:00:00"; called on page change, stop, and failed start.
	 */
	private void resetPlayControls() {
		playButton.setVisibility(View.GONE);
		captureButton.setVisibility(View.GONE);
		audioButton.setVisibility(View.GONE);
		seekBarLayout.setVisibility(View.GONE);
		progressSeekBar.setProgress(0);
		playedTimeText.setText("00:00:00");
	}

	/**
	 * Only the buttons are shown here; the seek bar waits for a successful onPlayResult.
	 */
	private void showPlayControls() {
		playButton.setVisibility(View.VISIBLE);
		captureButton.setVisibility(View.VISIBLE);
		audioButton.setVisibility(View.VISIBLE);

	}

	/**
	 * Both callbacks are intentionally empty; position and stop events arrive through the selector
	 * listener instead.
	 */
	private IFilePlayCallback createFilePlayCallback() {
		return new IFilePlayCallback() {
			@Override
			public void didFinishPlay(DOFilePlayer player) {
			}

			@Override
			public void displayCallBack(DOFilePlayer player) {
			}
		};
	}

	/**
	 * Player events reach the activity through this listener: onSelectAll requests a stop via
	 * uiHandler, setSelectAll reports a snapshot, onClearSelection delivers progress ticks.
	 */
	private ImageSelectorListener createPlayerListener() {
		return new ImageSelectorListener() {
			public void onSelectAll() {
				Message msg = new Message();
				msg.what = 0;
				uiHandler.sendMessage(msg);
			}

			// isNext is false when the snapshot failed; the flag is still cleared so capture can
			// be tried again.
			public void setSelectAll(boolean isNext) {
				captureInProgress = false;
				if (!isNext)
					return;
				captureBackground.startAnimation(fadeAnimation);
				player.playShutterSound();
				// The list is reloaded so the new snapshot appears, and currentIndex moves one
				// place forward. The pager is not rebound here; pendingPageSync defers that to the
				// next pausePlayback.
				imageList.clear();
				imageList = imageManager.loadAllImages();
				currentIndex = currentIndex + 1;
				galleryAdapter.notifyDataSetChanged();
				galleryAdapter.setSelectedPosition(currentIndex);
				thumbnailGallery.setSelection(currentIndex);
				pendingPageSync = true;
				updatePageIndicator();
			}

			// Progress tick. Example: after a seek to 120, a tick reporting 95 is ignored, and the
			// first tick reporting 121 updates the text and thumb and clears seekPending. Ticks
			// are dropped whenever play state is 0.
			public void onClearSelection() {
				if (player.getPlayState() != 0) {
					int currentPosition = player.getPlayPosition();
					if (seekPending && seekStartPosition <= currentPosition) {
						String timeText = formatTime(currentPosition);
						playedTimeText.setText(timeText);
						if (!seekDragging)
							progressSeekBar.setProgress(currentPosition);
						seekPending = false;
					} else if (!seekPending) {
						String timeText = formatTime(currentPosition);
						playedTimeText.setText(timeText);
						if (!seekDragging)
							progressSeekBar.setProgress(currentPosition);
					}
				}
			}
		};
	}

	/**
	 * Every touch in the window, consumed or not, resets the auto-hide clock.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		updateLastTouchTime();
		return super.dispatchTouchEvent(event);
	}

	private void updateLastTouchTime() {
		lastTouchTime = Calendar.getInstance().getTimeInMillis();
	}

	/**
	 * Reached when the play button is not selected: state 2 resumes, state 0 starts the stored
	 * file again, and any other state does nothing.
	 */
	private void onPlayClicked() {
		if (2 == player.getPlayState())
			resumePlayer();
		else if (player.getPlayState() == 0)
			playVideo(surfaceView);
	}

	/**
	 * Reached when the play button is selected: state 1 pauses and state 2 resumes.
	 */
	private void onPlayToggleClicked() {
		if (1 == player.getPlayState())
			pausePlayer();
		else if (2 == player.getPlayState())
			resumePlayer();
	}

	/**
	 * Snapshots are refused while nothing is loaded, while one is pending, and when hardware
	 * decoding is on; otherwise the result comes back through setSelectAll.
	 */
	private void onCaptureClicked() {
		if (player.getPlayState() == 0)
			return;
		if (captureInProgress)
			return;

		if (AppPreferences.getInstance().isHardwareDecoding()) {
			ToastUtil.showToast(this, R.string.kNotSupportCaptureAndEnlarge, 0);
			return;
		} else {
			captureInProgress = true;
			player.takeSnapshot();
		}
	}

	/**
	 * A selected audio button means sound is on. The icon flips only when the player reports the
	 * mute or unmute call succeeded.
	 */
	private void onAudioClicked() {
		if (audioButton.isSelected()) {
			if (player.muteAudio())
				audioButton.setSelected(false);
		}else if (player.unmuteAudio())
			audioButton.setSelected(true);
	}

	/**
	 * Three paths: no FTP address shows a toast; FTP logging enabled asks for a description and
	 * passes it as "fileDetails"; otherwise FTPActivity starts at once. Each FTPActivity start
	 * passes a one-item list of the current image under "list".
	 */
	private void onFtpClicked() {
		if (!imageManager.isFtpConfigured()) {
			ToastUtil.showToast(this, R.string.kFTPAddress, 0);
		} else if (null != imageManager && imageManager.isFtpLogEnabled()) {
			shareDialog = new FtpDialog(this);
			shareDialog.show();
			shareDialog.setDialogTitle(getResources().getString(R.string.kInputDescriptionInformation));
			shareDialog.setCancelListener(new FtpDialog.FtpActionListener() {

				public void onAction() {
					shareDialog.dismiss();
				}
			});

			shareDialog.setOkListener(new FtpDialog.FtpActionListener() {
				public void onAction() {						
					List<Image> Images= new LinkedList<Image>();
					Images.add(imageList.get(currentIndex));
					if (Images.size() == 0)
						ToastUtil.showToast(ImageViewActivity.this, getResources().getString(R.string.kDescriptionRequired), 0);
					else {
						Bundle bundle = new Bundle();
						bundle.putSerializable("list", (Serializable) Images);
						bundle.putString("fileDetails", shareDialog.getInputText());
						ListUtils.startActivity(ImageViewActivity.this, FTPActivity.class, bundle);
						shareDialog.dismiss();
					}
				
				}

			});
		} else {
			List<Image> Images= new LinkedList<Image>();
			Images.add(imageList.get(currentIndex));
			Bundle bundle = new Bundle();
			bundle.putSerializable("list", (Serializable) Images);
			ListUtils.startActivity(this, FTPActivity.class, bundle);
		}
	}

	/**
	 * A full stop, unlike pausePlayer. It also stops progress polling and applies any pager
	 * refresh deferred by a snapshot, so page changes, gallery taps and onDestroy all leave the
	 * player idle.
	 */
	private void pausePlayback() {
		allowScreenOff();
		player.stopProgressPolling();
		if (player.getPlayState() != 0) {
			player.stopPlay();
			updatePlayButton();
		}
		// Applies the pager refresh that setSelectAll deferred.
		if (pendingPageSync)
			refreshPager();
	}

	/**
	 * The screen flag and button are touched only when the player accepts the pause; resumePlayer
	 * mirrors this.
	 */
	private void pausePlayer() {
		if (player.pausePlay()) {
			allowScreenOff();
			updatePlayButton();
		}
	}

	private void resumePlayer() {
		if (player.resumePlay()) {
			keepScreenOn();
			updatePlayButton();
		}
	}

	/**
	 * Button selection and time-text visibility follow the player state; states outside 0 to 2
	 * leave both as they are.
	 */
	private void updatePlayButton() {
		switch (player.getPlayState()) {
		case 1:
			playButton.setSelected(true);
			playedTimeText.setVisibility(View.VISIBLE);
			totalTimeText.setVisibility(View.VISIBLE);
			break;
		case 2:
			playButton.setSelected(false);
			break;
		case 0:
			playButton.setSelected(false);
			playedTimeText.setVisibility(View.INVISIBLE);
			totalTimeText.setVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * Called by the presenter after the list changes. A non-empty list stops playback and rebinds
	 * both adapters; an empty list closes the activity.
	 */
	private ImageDoneCallback createImageListListener() {
		return new ImageDoneCallback() {
			public void onDone() {
				if (!imageList.isEmpty()) {
					pausePlayback();
					pagerAdapter.setImages(imageList);
					pagerAdapter.notifyDataSetChanged();
					galleryAdapter.notifyDataSetChanged();
					galleryAdapter.setSelectedPosition(currentIndex);
					updatePageIndicator();
				} else {
					pagerAdapter.notifyDataSetChanged();
					galleryAdapter.notifyDataSetChanged();
					finish();
				}
			}
		};
	}

	private ImageViewTouch getCurrentImageView() {
		return pagerAdapter.getTouchView(currentIndex);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.image_view_activity;
	}

	/**
	 * Called with the outcome of startPlay. On success, sound is switched on, the seek bar range
	 * is set to the file duration, and polling starts, which drives onClearSelection ticks.
	 */
	public void onPlayResult(boolean result) {
		if (result) {
			keepScreenOn();
			seekBarLayout.setVisibility(View.VISIBLE);
			player.unmuteAudio();
			audioButton.setSelected(true);
			totalDuration = player.getFileDuration();
			totalTimeText.setText(formatTime(totalDuration));
			progressSeekBar.setMax(totalDuration);
			updatePlayButton();
			player.startProgressPolling();
		} else {
			// On failure, the poster and item play button come back and the controls reset, so the
			// user can tap to try again.
			ToastUtil.showToast(this, R.string.kPlayFailed, 0);
			playButton.setSelected(false);
			if (imageList.get(currentIndex).getType() == ImageType.VIDEO) {
				getCurrentImageView().setVisibility(View.VISIBLE);
				getCurrentPlayButton().setVisibility(View.VISIBLE);
			}
			resetPlayControls();

		}
	}

	/**
	 * Loads the list, builds both adapters on it, and selects the start position passed as
	 * "current_image_index". A negative index is clamped to 0.
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		imageManager = new SingleImagePresenter(createImageListListener(), this);
		player = new LocalPlayControl(createFilePlayCallback(), createPlayerListener(), this);

		imageList = imageManager.loadAllImages();

		LogUtil.logVerbose(TAG, "=======mImageList=======" + imageList.size());

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();

		pagerAdapter = new ImageViewPagerAdapter(this, imageList, getResources().getColor(R.color.white_ffffff), true,
				width);
		viewPager.setAdapter(pagerAdapter);
		pagerAdapter.notifyDataSetChanged();

		galleryAdapter = new GalleryAdapter(this, imageList);
		thumbnailGallery.setAdapter(galleryAdapter);
		thumbnailGallery.setSpacing(1);
		Bundle bundle = getIntent().getExtras();
		int currentIndex = bundle.getInt("current_image_index");

		// Only the lower bound is checked; the pager and gallery receive the index as given.
		if (currentIndex < 0)
			currentIndex = 0;
		viewPager.setCurrentItem(currentIndex);
		this.currentIndex = currentIndex;
		galleryAdapter.setSelectedPosition(this.currentIndex);
		thumbnailGallery.setSelection(this.currentIndex);
		thumbnailGallery.setSelection(this.currentIndex);
		if (imageList.size() > 0)
			updatePageIndicator();
		if (imageManager != null && imageManager.isFtpEnabled()) {
			ftpButton.setVisibility(View.VISIBLE);
		}else {
			ftpButton.setVisibility(View.GONE);
		}
		// With FTP disabled the FTP button is gone, so the share pointer is moved right by one
		// dimension unit to stay under the share button.
		if(!imageManager.isFtpEnabled()){
			float currentX = shareTriangleLayout.getX();
			float dimen = getResources().getDimension(R.dimen.playback_timebar_height_landscape);
			shareTriangleLayout.setX(currentX + dimen);
		}

	}

	@Override
	protected void initViews() {
		viewPager = (ImageViewPager) findViewById(R.id.images_viewpager);
		titleText = (TextView) findViewById(R.id.im_title_text);
		backButton = (ImageButton) findViewById(R.id.im_back_button);
		playButton = (ImageButton) findViewById(R.id.im_play_button);
		captureButton = (ImageButton) findViewById(R.id.im_capture_button);
		audioButton = (ImageButton) findViewById(R.id.im_audio_button);
		// Starts selected to match audio on, which onPlayResult sets again when playback starts.
		audioButton.setSelected(true);
		shareButton = (ImageButton) findViewById(R.id.im_share_button);
		deleteButton = (ImageButton) findViewById(R.id.im_delete_button);
		topBarLayout = (RelativeLayout) findViewById(R.id.im_top_bar_layout);
		bottomBarLayout = (LinearLayout) findViewById(R.id.im_bottom_bar_layout);
		topBar = (RelativeLayout) findViewById(R.id.im_top_bar);
		bottomBar = (RelativeLayout) findViewById(R.id.im_bottom_bar);
		bottomBarDivider = (View) findViewById(R.id.im_bottom_bar_divider);
		seekBarLayout = (RelativeLayout) findViewById(R.id.images_view_seekbar_layout);
		playedTimeText = (TextView) findViewById(R.id.localplay_played_time_textview);
		totalTimeText = (TextView) findViewById(R.id.localplay_total_time_textview);
		progressSeekBar = (SeekBar) findViewById(R.id.localplay_progress_seekbar);
		fadeAnimation.setDuration(300L);
		captureBackground = findViewById(R.id.im_capture_background);
		thumbnailGallery = (Gallery) findViewById(R.id.im_gallery);
		ftpButton = (ImageButton) findViewById(R.id.im_ftp_button);
		shareLayout = (RelativeLayout) findViewById(R.id.image_view_share_layout);
		facebookButton = (ImageButton) findViewById(R.id.image_view_share_facebook_btn);
		facebookText = (TextView) findViewById(R.id.image_view_share_facebook_textView);
		twitterButton = (ImageButton) findViewById(R.id.image_view_share_twitter_btn);
		twitterText = (TextView) findViewById(R.id.image_view_share_twitter_textView);
		dropboxButton = (ImageButton) findViewById(R.id.image_view_share_dropbox_btn);
		emailButton = (ImageButton) findViewById(R.id.image_view_share_email_btn);
		shareCancelView = findViewById(R.id.image_view_share_cancel_view);
		shareLayoutUseless = (RelativeLayout) findViewById(R.id.image_view_share_layout_useless);
		shareTriangleLayout = (RelativeLayout) findViewById(R.id.image_view_share_triangle_layout);
		progressBar =  (ProgressBar) findViewById(R.id.im_progress_bar);
		progressBackground =  findViewById(R.id.im_progress_bar_background);
	}
	
	public void setLoading(boolean show) {
		if (show) {
			progressBar.setVisibility(View.VISIBLE);
			progressBackground.setVisibility(View.VISIBLE);
			progressBackground.bringToFront();
		} else {
			progressBar.setVisibility(View.GONE);
			progressBackground.setVisibility(View.GONE);
		}
	}
	

	/**
	 * Three detectors are created: one for picture taps and pans, one for pinch zoom, and one for
	 * video taps that only toggles the bars. touchListener picks between them by item type.
	 */
	@Override
	protected void initListeners() {
		viewPager.addOnPageChangeListener(pageChangeListener);
		backButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		captureButton.setOnClickListener(this);
		audioButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		ftpButton.setOnClickListener(this);
		shareCancelView.setOnClickListener(this);
		shareLayoutUseless.setOnClickListener(this);
		emailButton.setOnClickListener(this);
		twitterButton.setOnClickListener(this);
		facebookButton.setOnClickListener(this);
		dropboxButton.setOnClickListener(this);
		// The loading overlay takes clicks so touches do not fall through to the views under it;
		// onClick ignores them.
		progressBackground.setOnClickListener(this);
		gestureDetector = new GestureDetector(this, new GestureListener());
		scaleDetector = new ScaleGestureDetector(this, new ZoomScaleListener());
		videoGestureDetector = new GestureDetector(this, new TapToggleListener());
		fadeAnimation.setAnimationListener(this);
		progressSeekBar.setOnSeekBarChangeListener(this);
		viewPager.setOnTouchListener(touchListener);
		// Tapping a video item in the pager hands its path and surface to startPlayback.
		pagerAdapter.setItemClickListener(new ImageViewPagerAdapter.ItemClickListener() {
			public void onItemClicked(String filePath, int position, SurfaceView surfaceView) {
				startPlayback(filePath, surfaceView);
			}
		});
		thumbnailGallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Playback stops before the jump, so a running video never carries over to the
				// newly selected item.
				pausePlayback();
				viewPager.setCurrentItem(position, true);
				galleryAdapter.setSelectedPosition(position);
				currentIndex = position;
				updatePageIndicator();
			}
		});
	}

	/**
	 * The capture flash view is visible only while the fade runs.
	 */
	public void onAnimationEnd(Animation animator) {
		captureBackground.setVisibility(View.INVISIBLE);
	}

	public void onAnimationRepeat(Animation animator) {
	}

	public void onAnimationStart(Animation animator) {
		captureBackground.setVisibility(View.VISIBLE);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.im_back_button:
			finish();
			break;
		// The selected state of the play button, set by updatePlayButton, decides between starting
		// and toggling.
		case R.id.im_play_button:
			if (!playButton.isSelected()) {
				onPlayClicked();
			} else {
				onPlayToggleClicked();
			}
			break;

		case R.id.im_capture_button:
			onCaptureClicked();
			break;

		case R.id.im_audio_button:
			onAudioClicked();
			break;
		case R.id.im_share_button:
			showShareLayout();
			break;
		case R.id.im_ftp_button:
			onFtpClicked();
			break;
		case R.id.im_delete_button:
			showDeleteDialog();
			break;
		case R.id.image_view_share_cancel_view:
			shareLayout.setVisibility(View.GONE);
			break;
		case R.id.image_view_share_email_btn:
			shareImage(Email.NAME, "", imageList.get(currentIndex));
			break;
		case R.id.image_view_share_twitter_btn:
			shareImage(Twitter.NAME, "", imageList.get(currentIndex));
			break;
		case R.id.image_view_share_facebook_btn:
			shareImage(Facebook.NAME, "", imageList.get(currentIndex));
			break;
		case R.id.image_view_share_dropbox_btn:
			shareImage(Dropbox.NAME, "", imageList.get(currentIndex));
			break;

		}

	}

	/**
	 * Stops the player before the activity is torn down.
	 */
	protected void onDestroy() {
		pausePlayback();
		super.onDestroy();
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	/**
	 * Resumes only if onStop paused active playback. It rewinds 5 units first: progress 42 seeks
	 * to 37, and anything at or below 5 seeks to 0.
	 */
	protected void onResume() {
		if (resumeSeekPending) {
			int seekPosition = progressSeekBar.getProgress();
			if (seekPosition <= 5)
				seekPosition = 0;
			else
				seekPosition -= 5;
			player.seekTo(seekPosition);
			resumePlayer();
		}
		resumeSeekPending = false;
		super.onResume();
	}

	/**
	 * A fresh timer task runs on every start, and onStop cancels it.
	 */
	protected void onStart() {
		super.onStart();
		updateLastTouchTime();
		playbackTimerTask = new PlaybackTimerTask();
		playbackTimerTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
		seekDragging = true;
	}

	/**
	 * cancel(false) does not interrupt the sleep, so the loop ends on its next isCancelled check,
	 * within about 500 ms.
	 */
	protected void onStop() {
		playbackTimerTask.cancel(false);
		playbackTimerTask = null;
		// Only state 1 is paused and marked for resume; other states are left as they are.
		if (player.getPlayState() == 1) {
			pausePlayer();
			resumeSeekPending = true;
		}
		super.onStop();
	}

	/**
	 * seekStartPosition lets onClearSelection drop ticks that still report the pre-seek position.
	 */
	public void onStopTrackingTouch(SeekBar seekBar) {
		int currentPosition = progressSeekBar.getProgress();
		seekStartPosition = currentPosition;
		seekPending = true;
		LogUtil.logVerbose(TAG, "------------------------------" + currentPosition);
		player.seekTo(currentPosition);
		seekDragging = false;
	}

	/**
	 * Gestures on picture pages only, fed by touchListener when no pinch or page swipe is active.
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		private ImageViewTouch getCurrentImageView() {
			return pagerAdapter.getTouchView(currentIndex);
		}

		/**
		 * Toggles between the base scale and 3x at the tapped point; any scale above 1 returns to
		 * 1, centred.
		 */
		public boolean onDoubleTap(MotionEvent event) {
			ImageViewTouch imageView = getCurrentImageView();
			if (imageView != null) {
				if (imageView.getScale() > 1.0f) {
					imageView.zoomToCenter(1.0f);
				} else {
					imageView.zoomAtPoint(3.0f, event.getX(), event.getY());
				}
			}
			return true;
		}

		/**
		 * The deltas are the previous position minus the current one, so they are negated to move
		 * the image with the finger.
		 */
		public boolean onScroll(MotionEvent firstEvent, MotionEvent secondEvent, float deltaX, float deltaY) {
			if (!zooming) {
				ImageViewTouch imageView = getCurrentImageView();
				if (imageView != null) {
					imageView.postPan(-deltaX, -deltaY);
					imageView.center(true, true);
				}
			}
			return true;
		}

		public boolean onSingleTapConfirmed(MotionEvent event) {
			toggleControls();
			return true;
		}

		public boolean onSingleTapUp(MotionEvent event) {
			return super.onSingleTapUp(event);
		}
	}

	/**
	 * Background ticker: it sleeps 500 ms, then publishes an empty progress update so onTick runs
	 * checkAutoHide on the UI thread.
	 */
	private class PlaybackTimerTask extends AsyncTask<Void, Void, Void> {
		protected Void runTimerLoop(Void[] arg0) {
			while (!isCancelled()) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException e) {
				}
				// This second check stops a last tick from being published after cancel during the
				// sleep.
				if (isCancelled())
					break;
				publishProgress(new Void[0]);
			}
			return null;
		}

		protected void onTick(Void[] values) {
			checkAutoHide();
		}

		@Override
		protected Void doInBackground(Void... params) {
			return runTimerLoop(params);
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
			onTick(values);
		}
	}

	/**
	 * Video pages use only this detector, so a tap toggles the bars and nothing pans or zooms.
	 */
	private class TapToggleListener extends GestureDetector.SimpleOnGestureListener {
		public boolean onSingleTapConfirmed(MotionEvent event) {
			toggleControls();
			return true;
		}
	}

	/**
	 * Pinch zoom for picture pages. The live scale follows the gesture without limits and is
	 * clamped to the view's range when the pinch ends.
	 */
	private class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		private float currentScale;
		private float focusX;
		private float focusY;

		public boolean onScale(ScaleGestureDetector detector) {
			float x = detector.getFocusX();
			float y = detector.getFocusY();

			ImageViewTouch imageView = getCurrentImageView();
			if (imageView != null) {
				// The target is the current scale times the step factor, for example 2.0 × 1.1 =
				// 2.2; the focus is kept for onScaleEnd.
				currentScale = imageView.getScale() * detector.getScaleFactor();
				focusX = x;
				focusY = y;

				if (detector.isInProgress()) {
					imageView.zoomMatrixTo(currentScale, x, y);
				}
			}

			return true;
		}

		public boolean onScaleBegin(ScaleGestureDetector detector) {
			zooming = true;
			return true;
		}

		/**
		 * Clamps to maxScale or minScale and centres the image. Example: with maxScale 4, a pinch
		 * that reached 5 ends at 4.
		 */
		public void onScaleEnd(ScaleGestureDetector detector) {
			ImageViewTouch imageView = getCurrentImageView();

			if (null != imageView) {
				// For an overshoot, an animated zoom starts, then the matrix is set to the clamp
				// value with zoomMatrixOnly; within range the scale is simply applied.
				if (currentScale > imageView.maxScale) {
					imageView.zoomToAnimated(currentScale / imageView.maxScale, 1.0f, focusX, focusY);
					currentScale = imageView.maxScale;
					imageView.zoomMatrixOnly(currentScale, focusX, focusY);
				} else if (currentScale < imageView.minScale) {
					imageView.zoomToAnimated(currentScale, imageView.minScale, focusX, focusY);
					currentScale = imageView.minScale;
					imageView.zoomMatrixOnly(currentScale, focusX, focusY);
				} else {
					imageView.zoomMatrixTo(currentScale, focusX, focusY);
				}
				imageView.center(true, true);

				// clear the zoom flag with a delay so that scrolling
				// does not start immediately after zooming
				imageView.postDelayed(new Runnable() {
					public void run() {
						zooming = false;
					}
				}, 300);
			}

		}
	}
}
