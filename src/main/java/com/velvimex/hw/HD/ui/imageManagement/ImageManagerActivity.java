/*
 * Shows images as date groups in a list that is always expanded, plus a separate grid of local
 * images, and lets the user select images to share, delete or send to FTPActivity. The presenter
 * built in initData reports back through the ImageListCallback. onImagesUpdated refills the groups
 * list in place, and groupAdapter holds that same list; onImagesLoaded builds the grid adapter.
 * Selection lives in two places: selectedImages for list items and the grid adapter's own
 * selection. Most counters and the FTP button add the two together. onClick switches between
 * normal mode, edit mode, the local grid and the share panel, and toggleEditMode flips the title,
 * toolbar and footer between the two list modes.
 */
package com.velvimex.hw.HD.ui.imageManagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.dropbox.Dropbox;
import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.twitter.Twitter;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.base.util.UsageStats;
import com.velvimex.hw.HD.common.ToastUtil;
import com.velvimex.hw.HD.ui.base.BaseActivity;
import com.velvimex.hw.HD.ui.component.FtpDialog;
import com.velvimex.hw.HD.ui.component.MessageDialog;
import com.velvimex.hw.HD.ui.ftp.FTPActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This Activity is for image manager
 */
public class ImageManagerActivity extends BaseActivity implements View.OnClickListener{
    private TextView titleText, noImagesTextView, selectAllButton;
    private RelativeLayout shareLayout, localImageLayout, uploadingLayout, localImageDoneLayout;
    private Button backButton, shareButton, deleteButton, ftpButton;
    private TextView editOrCancelButton;
    private RelativeLayout toolbarLayout;
    private ExpandableListView listView;
    private View footerView, shareCancelLayout;

    private ImageGroupAdapter groupAdapter;
    private ImageGridAdapter localImageAdapter;
    private GridView localImageGridView;
    private TextView localImageNumbers, selectedLocalImagesNumber, mailTextView, dropboxTextView, twitterTextView,
    facebookTextView;
    private ImageButton facebookButton, twitterButton, dropboxButton, emailButton;
    private RelativeLayout imageShareLayout;

    /**
     * True while the list is in selection mode. toggleEditMode flips it, and initViews and a
     * confirmed delete set it back to false.
     */
    private boolean editMode = false;
    /**
     * Tracks the select-all button's state so toggleSelectAll knows which way to go;
     * toggleEditMode resets it on both entry and exit.
     */
    private boolean allSelected = false;
    /**
     * Selected list items, kept in step with each Image's selected flag. onImagesUpdated replaces
     * it with the presenter's list, so it is not always this LinkedList.
     */
    private List<Image> selectedImages = new LinkedList<Image>();
    /**
     * The same instance is given to ImageGroupAdapter in initAdapter. onImagesUpdated therefore
     * clears and refills it rather than assigning a new list, which would leave the adapter
     * showing stale data.
     */
    private ArrayList<DateImageGroup> groups = new ArrayList<DateImageGroup>();
    private ImageActionsView controller;
    private FtpDialog ftpDialog = null;
    /**
     * Keeps the grid selection across adapter rebuilds. It is captured on Done or in onResume,
     * then reapplied and emptied in onImagesLoaded.
     */
    private List<Image> localSelectedImages = new LinkedList<Image>(); // local image need a list for store state

    @Override
    protected int getLayoutId() {
        return R.layout.image_manager_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The callback is the only path by which loaded and updated image lists reach this
        // activity.
        controller = new ImageSharePresenter(createImageListCallback(), this);
        controller.onRefresh();
        // This uses views found in initViews, so initData relies on running after it. The FTP
        // button and the upload entry start visible only when the presenter reports isEditing().
        if(controller != null && controller.isEditing()) {
            ftpButton.setVisibility(View.VISIBLE);
            uploadingLayout.setVisibility(View.VISIBLE);
        } else{
            ftpButton.setVisibility(View.INVISIBLE);
            uploadingLayout.setVisibility(View.INVISIBLE);
        }
        // No image is selected yet, so this leaves share and delete disabled.
        updateButtonsEnabled();
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.image_title_bar_textview);
        titleText.setTextColor(getResources().getColor(R.color.white_ffffff));
        titleText.setText(R.string.kPictureAndVideo);
        backButton = (Button) findViewById(R.id.image_title_bar_back_button);
        selectAllButton = (TextView) findViewById(R.id.image_title_bar_select_all_button);
        backButton.setBackgroundResource(R.drawable.top_home_selector);
        backButton.setVisibility(View.VISIBLE);
        // Starting with false makes the first toggleEditMode call enter selection mode.
        editMode = false;

        editOrCancelButton = (TextView) findViewById(R.id.image_edit_or_cancel_button);
        listView = (ExpandableListView) findViewById(R.id.images_listview);

        // initAdapter hides this footer and pulls it up by the toolbar height, so it takes no room
        // until edit mode gives it zero padding.
        footerView = LayoutInflater.from(this).inflate(R.layout.images_list_footer_view, null);
        listView.addFooterView(footerView);
        toolbarLayout = (RelativeLayout) findViewById(R.id.images_toolbar_layout);
        shareButton = (Button) findViewById(R.id.images_manager_share_btn);
        deleteButton = (Button) findViewById(R.id.images_manager_delete_btn);
        noImagesTextView = (TextView) findViewById(R.id.images_no_images_textview);
        imageShareLayout = (RelativeLayout) findViewById(R.id.image_share_layout);
        facebookButton = (ImageButton) findViewById(R.id.image_share_facebook_btn);
        twitterButton = (ImageButton) findViewById(R.id.image_share_twitter_btn);
        dropboxButton = (ImageButton) findViewById(R.id.image_share_dropbox_btn);
        emailButton = (ImageButton) findViewById(R.id.image_share_email_btn);
        facebookTextView = (TextView) findViewById(R.id.image_share_facebook_textView);
        twitterTextView = (TextView) findViewById(R.id.image_share_twitter_textView);
        dropboxTextView = (TextView) findViewById(R.id.image_share_dropbox_textView);
        mailTextView = (TextView) findViewById(R.id.image_share_mail_textView);
        imageShareLayout.setVisibility(View.GONE);
        ftpButton = (Button) findViewById(R.id.images_manager_ftp_btn);
        localImageLayout = (RelativeLayout) findViewById(R.id.images_manager_local_image_layout);
        localImageNumbers = (TextView) findViewById(R.id.images_manager_local_image_numbers);
        localImageGridView = (GridView) findViewById(R.id.images_manager_local_image_gridView);
        uploadingLayout = (RelativeLayout) findViewById(R.id.images_manager_uploading_layout);
        localImageDoneLayout = (RelativeLayout) findViewById(R.id.images_manager_Local_image_done_layout);
        selectedLocalImagesNumber = (TextView) findViewById(R.id.images_manager_selected_local_images_number);
        shareCancelLayout = findViewById(R.id.image_share_cancel_layout);
        shareLayout = (RelativeLayout) findViewById(R.id.share_layout);
        // first to initial list
        initAdapter();
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        editOrCancelButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        dropboxButton.setOnClickListener(this);
        emailButton.setOnClickListener(this);
        imageShareLayout.setOnClickListener(this);
        ftpButton.setOnClickListener(this);
        localImageLayout.setOnClickListener(this);
        uploadingLayout.setOnClickListener(this);
        localImageDoneLayout.setOnClickListener(this);
        shareCancelLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);

        // we don't want to collapse any group on image list
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so a group neither collapses nor toggles;
                // groups open only through expandGroup in onImagesUpdated.
                return true;
            }
        });

        // groupAdapter is created in initAdapter from initViews, so this relies on initViews
        // running first.
        groupAdapter.setItemClickListener(new ImageGroupAdapter.ItemClickListener() {
            @Override
            public void onImageClick(int groupPosition, int itemPosition, ImageView checkImageView, ImageView maskView) {
                onImageItemClick(groupPosition, itemPosition, checkImageView, maskView);
            }
        });
    }

    /**
     * List on click handler
     */
    private void onImageItemClick(int groupPosition, int itemPosition, ImageView checkImageView, ImageView maskView) {
        // groupPosition indexes this same list that was handed to groupAdapter.
        DateImageGroup curGroup = groups.get(groupPosition);
        if (editMode) {
            // Tapping toggles the image. Its flag and its membership in selectedImages are changed
            // together, so each selected image is in the list exactly once.
            Image selectedImage = curGroup.getImages().get(itemPosition);
            if (!selectedImage.isSelected()) {
                selectedImage.setSelected(true);
                selectedImages.add(selectedImage);
                checkImageView.setVisibility(View.VISIBLE);
                maskView.setVisibility(View.VISIBLE);
            } else {
                selectedImage.setSelected(false);
                selectedImages.remove(selectedImage);
                checkImageView.setVisibility(View.GONE);
                maskView.setVisibility(View.GONE);
            }
            updateButtonsEnabled();
            setToolbarEnabled(selectedImages.size() > 0);
            updateActionButtons();
            // The title count adds the grid selection once a grid adapter exists; with 2 list
            // images and 3 grid images it reads 5.
            if (localImageAdapter == null) { // no local images loaded
                updateSelectionCount(true, selectedImages.size());
            } else {
                updateSelectionCount(true,
                        selectedImages.size() + localImageAdapter.getSelectedImages().size());
            }
        } else {
            // Outside edit mode the tap opens the viewer at a flat index: the counts of all
            // earlier groups plus the item position. With groups of 3 and 5 images, item 2 in
            // group 1 gives 3 + 2 = 5.
            int currentImageIndex = 0;
            for (int j = 0; j < groupPosition; j++) {
                currentImageIndex += groups.get(j).getCount();
            }
            currentImageIndex += itemPosition;
            Bundle bundle = new Bundle();
            bundle.putInt("current_image_index", currentImageIndex);
            ListUtils.startActivity(ImageManagerActivity.this, ImageViewActivity.class, bundle);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_title_bar_back_button:
                finish();
                break;
            case R.id.image_title_bar_select_all_button:
                toggleSelectAll();
                break;
            case R.id.image_edit_or_cancel_button: // also leaves the local image grid
                // While the grid is showing, this button acts as a way back from the grid and
                // throws away the grid selection through clearLocalImages.
                if(localImageGridView.getVisibility() == View.VISIBLE){
                    localImageGridView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    localImageDoneLayout.setVisibility(View.GONE);
                    if(controller.isEditing()) {
                        localImageLayout.setVisibility(View.VISIBLE);
                    }
                    selectAllButton.setVisibility(View.VISIBLE);
                    clearLocalImages();
                    if(!groups.isEmpty()){
                        noImagesTextView.setVisibility(View.GONE);
                    }else {
                        noImagesTextView.setVisibility(View.VISIBLE);
                    }
                    if(localImageAdapter != null) {
                        updateSelectionCount(true, selectedImages.size() + localImageAdapter.getSelectedImages().size());
                        // This branch only disables FTP when the combined selection is empty; it
                        // never re-enables it.
                        if((selectedImages.size() + localImageAdapter.getSelectedImages().size()) == 0){
                            ftpButton.setEnabled(false);
                        }
                    }else{
                        updateSelectionCount(true, selectedImages.size());
                        if (selectedImages.size() == 0) {
                            ftpButton.setEnabled(false);
                        }
                    }
                }else {
                    toggleEditMode();
                }
                // The grid badge text is cleared whichever branch ran.
                selectedLocalImagesNumber.setText("");
                break;
            case R.id.images_manager_share_btn:
                showShareLayout();
                break;
            case R.id.images_manager_ftp_btn:
                startFtp();
                break;
            case R.id.images_manager_delete_btn:
                showDeleteConfirm();
                break;
            case R.id.image_share_facebook_btn:
                // Each share target passes its platform name as the tag. shareTo forwards only the
                // tag and content to the presenter.
                shareTo(Facebook.NAME, "", controller.getSelectedPaths());
                break;
            case R.id.image_share_twitter_btn:
                shareTo(Twitter.NAME, "", controller.getSelectedPaths());
                break;
            case R.id.image_share_dropbox_btn:
                shareTo(Dropbox.NAME, "", controller.getSelectedPaths());
                break;
            case R.id.image_share_email_btn:
                shareTo(Email.NAME, "", controller.getSelectedPaths());
                break;
            case R.id.images_manager_local_image_layout: //need to show the local images
                localImageGridView.setVisibility(View.VISIBLE);
                localImageLayout.setVisibility(View.GONE);
                selectAllButton.setVisibility(View.GONE);
                noImagesTextView.setVisibility(View.GONE);
                // The presenter is attached each time the grid opens, and again in onResume if the
                // grid is still showing.
                controller.onAttach(this);
                listView.setVisibility(View.GONE);
                localImageDoneLayout.setVisibility(View.VISIBLE);
                titleText.setText(getResources().getString(R.string.kLocalImages));
                break;
            case R.id.images_manager_Local_image_done_layout: // back to the image list, keeping the local selection
                if (localImageAdapter != null) {
                    // The grid selection is saved so that, if onImagesLoaded rebuilds the adapter,
                    // the selection is restored on the new one.
                    localSelectedImages = localImageAdapter.getSelectedImages();
                }
                localImageGridView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                localImageDoneLayout.setVisibility(View.GONE);
                if(controller.isEditing()){
                    localImageLayout.setVisibility(View.VISIBLE);
                }
                selectAllButton.setVisibility(View.VISIBLE);
                // The Done badge is refreshed from the grid selection just before the grid is
                // hidden.
                updateDoneCount();
                updateActionButtons();
                if(localImageAdapter != null) {
                    updateSelectionCount(true, selectedImages.size() + localImageAdapter.getSelectedImages().size());
                }else{
                    updateSelectionCount(true, selectedImages.size());
                }
                if(groups.isEmpty()){
                    noImagesTextView.setVisibility(View.VISIBLE);
                }else {
                    noImagesTextView.setVisibility(View.GONE);
                }
                break;
            // The uploading entry opens FTPActivity without an image list, unlike startFtp.
            case R.id.images_manager_uploading_layout: //need to show ftp view
                Intent intent = new Intent();
                intent.setClass(this, FTPActivity.class);
                startActivity(intent);
                break;
            case R.id.image_share_cancel_layout:
                imageShareLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * All four targets are first reset to enabled with black labels, then some are disabled by the
     * rules below, so state from an earlier opening never lingers.
     */
    private void showShareLayout() {
        imageShareLayout.setVisibility(View.VISIBLE);
        facebookButton.setEnabled(true);
        twitterButton.setEnabled(true);
        dropboxButton.setEnabled(true);
        emailButton.setEnabled(true);

        facebookTextView.setTextColor(getResources().getColor(R.color.black_000000));
        twitterTextView.setTextColor(getResources().getColor(R.color.black_000000));
        dropboxTextView.setTextColor(getResources().getColor(R.color.black_000000));
        mailTextView.setTextColor(getResources().getColor(R.color.black_000000));

        // With more than one selected path, Facebook and Dropbox are greyed out, while Twitter and
        // email stay available.
        if(controller.getSelectedPaths().size() > 1) {
            facebookButton.setEnabled(false);
            dropboxButton.setEnabled(false);
            facebookTextView.setTextColor(getResources().getColor(R.color.share_layout_unable_text_color));
            dropboxTextView.setTextColor(getResources().getColor(R.color.share_layout_unable_text_color));
        }
        // With no selection, Facebook and Twitter are greyed out, but Dropbox and email stay
        // enabled.
        if(controller.isSelectionEmpty()) {
            facebookButton.setEnabled(false);
            twitterButton.setEnabled(false);
            facebookTextView.setTextColor(getResources().getColor(R.color.share_layout_unable_text_color));
            twitterTextView.setTextColor(getResources().getColor(R.color.share_layout_unable_text_color));
        }
    }

    private void hideShareLayout() {
        imageShareLayout.setVisibility(View.GONE);
    }

    /**
     * Logs the chosen target, closes the panel and hands the tag and content to
     * controller.onPathSelected; the paths argument is not passed on.
     */
    private void shareTo(String tag, String content, List<String> paths) {
        UsageStats.logShareType(tag);
        hideShareLayout();
        controller.onPathSelected(tag, content);
    }

    /**
     * Set toolbar enabled
     *
     * @param enabled
     */
    private void setToolbarEnabled(boolean enabled) {
        shareButton.setEnabled(enabled);
        deleteButton.setEnabled(enabled);
    }

    /**
     * Update the number of selections
     */
    private void updateSelectionCount(boolean showCount, int count) {
        // With showCount the title becomes the count, a space and the kSelected string, for
        // example 3 gives "3 " plus that text; otherwise the count is ignored and the default
        // title is restored.
        String all = getResources().getString(R.string.kPictureAndVideo);
        if (showCount){
            titleText.setText(count + " " + getResources().getString(R.string.kSelected));
        }else {
            titleText.setText(all);
        }
    }

    /**
     * Three outcomes are possible. If isAllSelected() is false, a toast is shown. With no
     * controller or no images, FTPActivity starts at once with the combined selection. Otherwise a
     * description dialog is shown first.
     */
    private void startFtp() {
        if(controller.isAllSelected() == false) {
            ToastUtil.showToast(ImageManagerActivity.this, R.string.kFTPAddress,
                    Toast.LENGTH_SHORT);
        } else if (controller == null || !controller.hasImages()) {
            List<Image> selectedImageList = new LinkedList<Image>();
            selectedImageList.addAll(selectedImages);
            if (localImageAdapter != null) {
                List<Image> localImages = localImageAdapter.getSelectedImages();
                selectedImageList.addAll(localImages);
            }
            Bundle bundle = new Bundle();
            // The combined list of list and grid selections goes into the bundle under "list";
            // java.util.LinkedList is Serializable, so the cast holds.
            bundle.putSerializable("list", (Serializable) selectedImageList);
            ListUtils.startActivity(ImageManagerActivity.this, FTPActivity.class, bundle);
            // Leaving edit mode after the launch clears both selections.
            toggleEditMode();
        } else {
            // The dialog is kept in a field so that onDestroy can dismiss it.
            ftpDialog = new FtpDialog(this);
            ftpDialog.show();
            ftpDialog.setDialogTitle(getResources().getString(R.string.kInputDescriptionInformation));
            ftpDialog.setCancelListener(new FtpDialog.FtpActionListener() {
                @Override
                public void onAction() {
                    ftpDialog.dismiss();
                }
            });
            ftpDialog.setOkListener(new FtpDialog.FtpActionListener() {
                @Override
                public void onAction() {
                    List<Image> selectedImageList = new LinkedList<Image>();
                    selectedImageList.addAll(selectedImages);
                    if (localImageAdapter != null) {
                        List<Image> localImages = localImageAdapter.getSelectedImages();
                        selectedImageList.addAll(localImages);
                    }
                    // The empty check looks at the images only, not at the dialog's input text.
                    if(selectedImageList.size() == 0){
                        ToastUtil.showToast(ImageManagerActivity.this,
                                getResources().getString(R.string.kDescriptionRequired), Toast.LENGTH_SHORT);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("list", (Serializable) selectedImageList);
                        // The dialog's input text goes along with the list under "fileDetails".
                        bundle.putString("fileDetails", ftpDialog.getInputText());
                        ListUtils.startActivity(ImageManagerActivity.this, FTPActivity.class, bundle);
                        ftpDialog.dismiss();
                        toggleEditMode();
                    }
                }
            });
        }
    }

    /**
     * Counts the grid selection, treating a missing adapter or a null selection as 0, and runs on
     * each grid selection change.
     */
    private void updateLocalImageBadge() {
        int localImageSelectedSize = localImageAdapter == null ? 0 : (localImageAdapter.getSelectedImages() == null ? 0 :
                localImageAdapter.getSelectedImages().size());
        if (localImageSelectedSize > 0) {
            selectedLocalImagesNumber.setVisibility(View.VISIBLE);
            // A count of 10 or more gets the wider background, so 7 uses the small one and 12 the
            // wide one.
            if (localImageSelectedSize > 9) {
                selectedLocalImagesNumber.setBackground(getResources().getDrawable(R.mipmap.video_play_99_bg));
            } else {
                selectedLocalImagesNumber.setBackground(getResources().getDrawable(R.mipmap.video_play_9_bg));
            }
            selectedLocalImagesNumber.setText(String.valueOf(localImageSelectedSize));
        } else {
            selectedLocalImagesNumber.setVisibility(View.GONE);
            selectedLocalImagesNumber.setText("");
        }
    }

    /**
     * Empties the grid selection and hides the Done badge; the grid's own badge is cleared by the
     * caller.
     */
    private void clearLocalImages() {
        if (localImageAdapter != null && localImageAdapter.getSelectedImages() != null) {
            localImageAdapter.clearSelectedImages();
        }
        localImageNumbers.setText("");
        localImageNumbers.setVisibility(View.GONE);
    }

    /**
     * Same count and background rule as updateLocalImageBadge, applied to the badge shown beside
     * the local images entry after Done.
     */
    private void updateDoneCount() {
        int localImageSelectedSize = localImageAdapter == null ? 0 : (localImageAdapter.getSelectedImages() == null ? 0 :
                localImageAdapter.getSelectedImages().size());
        if (localImageSelectedSize > 0) {
            localImageNumbers.setVisibility(View.VISIBLE);
            if (localImageSelectedSize > 9) {
                localImageNumbers.setBackground(getResources().getDrawable(R.mipmap.video_play_99_bg));
            } else {
                localImageNumbers.setBackground(getResources().getDrawable(R.mipmap.video_play_9_bg));
            }
            localImageNumbers.setText("" + localImageSelectedSize);
        } else {
            localImageNumbers.setText("");
            localImageNumbers.setVisibility(View.GONE);
        }
    }


    /**
     * Initializes adapter.
     */
    private void initAdapter() {
        // The adapter receives the groups field itself, which is why that list is only ever
        // changed in place.
        groupAdapter = new ImageGroupAdapter(this, groups);
        listView.setAdapter(groupAdapter);
        // set controls
        editOrCancelButton.setVisibility(View.VISIBLE);
        editOrCancelButton.setEnabled(true);
        toolbarLayout.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
        // A negative top padding of the toolbar height keeps the hidden footer from leaving a gap
        // at the end of the list.
        footerView.setPadding(0, -(int) getResources().getDimension(R.dimen.images_toolbar_height), 0, 0);
        setToolbarEnabled(false);
    }

    private ImageListCallback createImageListCallback() {
        return new ImageListCallback() {
            @Override
            public void onImagesLoaded(List<Image> localSystemFileList) {
                LogUtil.logVerbose("ImagesManagerActivity", "========localSystemFileList==========" + localSystemFileList.size());
                // An adapter is built only for a non-empty list, so localImageAdapter can stay
                // null; that is why so many methods check it.
                if (localSystemFileList.size() > 0) {
                    localImageAdapter = new ImageGridAdapter(ImageManagerActivity.this, localSystemFileList);
                    localImageGridView.setAdapter(localImageAdapter);
                    // The saved selection is applied once and then emptied, so a later load does
                    // not reapply it.
                    localImageAdapter.selectImages(localSelectedImages);
                    localSelectedImages.clear();
                    // Each grid tap refreshes the grid badge.
                    localImageAdapter.setSelectionListener(new ImageGridAdapter.SelectionListener() {
                        @Override
                        public void onSelectionChanged(int position) {
                            updateLocalImageBadge();
                        }
                    });
                } else {
                    noImagesTextView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onImagesUpdated(boolean ok, ArrayList<DateImageGroup> newDateImageList, List<Image> newImageList) {
                // The selection and groups are replaced whether or not ok is true; ok only decides
                // how the empty hint and expansion are handled.
                selectedImages = newImageList;
                groups.clear();
                groups.addAll(newDateImageList);
                if (ok) {
                    if (groups.isEmpty()) {
                        noImagesTextView.setVisibility(View.VISIBLE);
                        if (!controller.isEditing()) {
                            // With nothing to show, the select button is disabled unless the
                            // presenter is in its editing state.
                            editOrCancelButton.setEnabled(false);
                        }
                    } else {
                        noImagesTextView.setVisibility(View.INVISIBLE);
                    }
                    groupAdapter.notifyDataSetChanged();
                    // expand all groups
                    for (int i = 0; i < groupAdapter.getGroupCount(); i++) {
                        listView.expandGroup(i);
                    }
                } else {
                    // show the no-images hint
                    noImagesTextView.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    /**
     * Shows delete confirm dialog. When click Cancel button do nothing,
     * when click OK button delete the selected images.
     */
    private void showDeleteConfirm() {
        // The dialog is offered only in edit mode; otherwise the delete button does nothing.
        if (editMode) {
            MessageDialog d = new MessageDialog(ImageManagerActivity.this, R.style.CustomDialogStyle);
            d.setTitle(R.string.kReminder);
            d.setMessage(R.string.kDeleteReminder);
            d.setLeftButton(R.string.kOK, new MessageDialog.MessageButtonListener() {
                @Override
                public void onPressed() {
                    // On OK, controller.onStart() runs first. Then groups for which
                    // ListUtils.isEmpty reports no images are removed from the adapter's list
                    // through its iterator, which avoids modifying the list while looping over it.
                    controller.onStart();
                    setToolbarEnabled(false);
                    List<DateImageGroup> groups = groupAdapter.getGroups();
                    Iterator<DateImageGroup> groupIterator = groups.iterator();
                    while (groupIterator.hasNext()) {
                        DateImageGroup group = groupIterator.next();
                        if (ListUtils.isEmpty(group.getImages())) {
                            groupIterator.remove();
                        }
                    }
                    groupAdapter.notifyDataSetChanged();
                    // The title goes back to the default text.
                    updateSelectionCount(false, 0);
                    // The adapter list pruned above is this same groups field.
                    if (ImageManagerActivity.this.groups.isEmpty()
                            || ImageManagerActivity.this.groups.get(0).getImages().size() == 0) {
                        // Shows no images text view
                        toggleEditMode();
                        noImagesTextView.setVisibility(View.VISIBLE);
                        if (!controller.isEditing()) {
                            editOrCancelButton.setEnabled(false);
                        }
                    }
                    // These lines restore normal mode whether or not the empty branch above
                    // already called toggleEditMode.
                    backButton.setVisibility(View.VISIBLE);
                    // set controls
                    editMode = false;
                    editOrCancelButton.setText(R.string.kSelect);
                    toolbarLayout.setVisibility(View.INVISIBLE);
                    footerView.setVisibility(View.INVISIBLE);
                    selectAllButton.setVisibility(View.GONE);
                }
            });
            // A null listener on Cancel leaves the selection untouched.
            d.setRightButton(R.string.kCancel, null);
            d.show();
        }
    }

    /**
     * Toggles select all button.
     */
    private void toggleSelectAll() {
        // Only available when there're image previews
        if (groups.size() > 0) {
            // This is a shallow copy: the groups and images are the same objects, so setting flags
            // through it changes what the adapter shows.
            List<DateImageGroup> groupsCopy = new ArrayList<DateImageGroup>();
            groupsCopy.addAll(groups);

            if (!allSelected) {
                selectAllButton.setText(R.string.kDeselectAll);
                allSelected = true;
                // selectedImages is rebuilt from every image, so with groups of 3 and 4 the count
                // becomes 7, plus any grid selection.
                selectedImages.clear();
                for (int j = 0; j < groups.size(); j++) {
                    for (int i = 0; i < groupsCopy.get(j).getImages().size(); i++) {
                        groupsCopy.get(j).getImages().get(i).setSelected(true);
                        selectedImages.add(groupsCopy.get(j).getImages().get(i));
                    }
                }
                groupAdapter.setGroups(groups);
                groupAdapter.notifyDataSetChanged();
                if (localImageAdapter == null) {
                    updateSelectionCount(true, selectedImages.size());
                } else {
                    updateSelectionCount(true, selectedImages.size() + localImageAdapter.getSelectedImages().size());
                }
                setToolbarEnabled(true);
            } else {
                selectAllButton.setText(R.string.kAll);
                allSelected = false;
                // In the deselect branch, flags are cleared and the images re-added, but
                // clearSelection then empties the list. The title therefore shows only the grid
                // selection count.
                selectedImages.clear();
                for (int j = 0; j < groupAdapter.getGroupCount(); j++) {
                    for (int i = 0; i < groupsCopy.get(j).getImages().size(); i++) {
                        groupsCopy.get(j).getImages().get(i).setSelected(false);
                        selectedImages.add(groupsCopy.get(j).getImages().get(i));
                    }
                }
                groupAdapter.setGroups(groups);
                groupAdapter.notifyDataSetChanged();
                clearSelection();
                if (localImageAdapter == null) {
                    updateSelectionCount(true, selectedImages.size());
                } else {
                    updateSelectionCount(true, selectedImages.size() + localImageAdapter.getSelectedImages().size());
                }
                setToolbarEnabled(false);
            }
            // The FTP button follows the new combined count.
            updateActionButtons();
        }
    }

    /**
     * Toggles edit mode.
     */
    private void toggleEditMode() {
        // Entering edit mode starts with select-all off and a title of 0 selected. It also shows
        // the toolbar and footer at zero padding, shows the local images entry only when
        // isEditing() is true, and hides the upload entry.
        if (!editMode) {
            editMode = true;
            backButton.setVisibility(View.GONE);
            selectAllButton.setText(R.string.kAll);
            allSelected = false;
            selectAllButton.setVisibility(View.VISIBLE);
            updateSelectionCount(true, 0);
            editOrCancelButton.setText(R.string.kCancel);
            toolbarLayout.setVisibility(View.VISIBLE);
            footerView.setVisibility(View.VISIBLE);
            footerView.setPadding(0, 0, 0, 0);
            if(controller != null && controller.isEditing()) {
                localImageLayout.setVisibility(View.VISIBLE);
            }
            uploadingLayout.setVisibility(View.GONE);
            updateActionButtons();
        } else { // cancel button
            // Leaving edit mode clears the list selection and refreshes the adapter so check marks
            // disappear, then restores the title and buttons.
            backButton.setVisibility(View.VISIBLE);
            selectAllButton.setVisibility(View.GONE);
            clearSelection();
            groupAdapter.notifyDataSetChanged();
            updateSelectionCount(false, 0);
            editOrCancelButton.setText(R.string.kSelect);
            toolbarLayout.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
            // Uses the footer's current height, which is 0 if it has not been laid out yet.
            footerView.setPadding(0, -footerView.getHeight(), 0, 0);
            setToolbarEnabled(false);
            editMode = false;
            allSelected = false;
            selectAllButton.setText(R.string.kAll);
            localImageLayout.setVisibility(View.GONE);
            if(controller != null && controller.isEditing()) {
                uploadingLayout.setVisibility(View.VISIBLE);
            }
            if (localImageAdapter != null) {
                // Leaving edit mode also discards the grid selection and hides the Done badge.
                localImageAdapter.clearSelectedImages();
            }
            localImageNumbers.setText("");
            localImageNumbers.setVisibility(View.GONE);
        }
    }

    /**
     * FTP is enabled when the list and grid selections together hold at least one image.
     */
    private void updateActionButtons() {
        if (localImageAdapter != null) {
            if (selectedImages.size() + localImageAdapter.getSelectedImages().size() > 0) {
                ftpButton.setEnabled(true);
            } else {
                ftpButton.setEnabled(false);
            }
        } else {
            if (selectedImages.size() > 0) {
                ftpButton.setEnabled(true);
            } else {
                ftpButton.setEnabled(false);
            }
        }
    }

    /**
     * Resets each image's flag before emptying the list, so the adapter and list stay in step.
     */
    private void clearSelection() {
        if (!selectedImages.isEmpty()) {
            for (Image selectedImage : selectedImages) {
                selectedImage.setSelected(false);
            }
            selectedImages.clear();
        }
    }


    /**
     * Share and delete follow the list selection only; grid images do not enable them.
     */
    private void updateButtonsEnabled() {
        // set button enabled
        if (selectedImages.size() == 0) {
            shareButton.setEnabled(false);
            deleteButton.setEnabled(false);
        } else {
            shareButton.setEnabled(true);
            deleteButton.setEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any FTP dialog still open so it does not outlive the activity's window.
        if (ftpDialog != null) {
            ftpDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the grid was showing, its selection is saved and the presenter re-attached, so a
        // rebuild can restore the selection.
        if (localImageGridView.getVisibility() == View.VISIBLE) {
            // no adapter exists when there were no local images
            if (localImageAdapter != null) {
                localSelectedImages = localImageAdapter.getSelectedImages();
            }
            controller.onAttach(this);
        }
        // Returning to this screen always leaves edit mode, for example after coming back from
        // FTPActivity.
        if (editMode) {
            toggleEditMode();
        }
        // controller.onStop() is called on every resume, after the steps above.
        controller.onStop();
    }
}
