/*
 * Lets the user create a new receiver or edit an existing one from a name, an origin picked
 * through OriginView and a photo from the camera or gallery, then sends them to the server through
 * Retrofit as text/plain parts. onCreateView binds the views and reads the credentials.
 * onActivityCreated switches to edit mode when a name arrives in the arguments and preloads the
 * existing data. A picked photo goes through onActivityResult and updateViewAfterSetImage, which
 * fills imageBase64 and imageName. The save click validates the fields and calls addNewReceiver or
 * editReceiver, which leave the screen on success.
 */
package com.elletra.ctrunk.receivers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elletra.ctrunk.R;
import com.elletra.ctrunk.ApiResponse.AddReceiverResponse;
import com.elletra.ctrunk.ApiResponse.EditReceiverResponse;
import com.elletra.ctrunk.Interface.OriginDialogListener;
import com.elletra.ctrunk.NavigationDrawer.NavigationActivity;
import com.elletra.ctrunk.helper.ConstantsHelper;
import com.elletra.ctrunk.helper.OriginListModel;
import com.elletra.ctrunk.helper.ProgressDialogHelper;
import com.elletra.ctrunk.helper.SharedPreferenceHelper;
import com.elletra.ctrunk.origin_list.OriginView;
import com.elletra.ctrunk.realm.RealmController;
import com.elletra.ctrunk.rest.ApiClient;
import com.elletra.ctrunk.rest.ApiInterface;

import id.zelory.compressor.Compressor;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Listens for clicks on the image area, the save button and the city row, and receives the chosen
 * origin through OriginDialogListener once it is registered in ConstantsHelper.
 */
public class AddReceiverFragment extends Fragment implements View.OnClickListener, OriginDialogListener {

    View parentView;
    EditText editName;
    int normalColor, themeColor, dividerColor;
    private LinearLayout btnSave, addImage;
    private TextView nameValidation, cityValidation, fillOriginName;
    private View nameLine, cityLine;
    private ImageView captureImage, closeImageIcon,addImageIcon, placeHolder;
    private RelativeLayout selectCity;
    /**
     * Origin id sent as the city. It comes from the "city" argument in edit mode and is replaced
     * by each originSelectedValue callback.
     */
    String originId = "";
    /**
     * Full path of the file the camera app is asked to write. It is set in openCamera and read
     * back in onActivityResult, so it lives only as long as this instance.
     */
    private String pictureImagePath;
    private Uri selectedImage;
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    private static int REQUEST_CAMERA = 2;
    private static int REQUEST_GALLERY = 1;
    /**
     * True only when onActivityCreated found a receiver name in the arguments. The name focus
     * listener uses it to keep the edit colours fixed.
     */
    private boolean isEditReceiver = false;
    /**
     * These all start as empty strings, so the length checks in onActivityCreated and on save
     * never meet null from the defaults. imageBase64 and imageName are filled only by the Glide
     * callbacks.
     */
    private String receiverName = "", receiverImagePath = "", imageBase64 = "", imageName = "", mobileNo = "",receiverId = "";
    private Realm realm;
    private SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Read once in onCreateView from the "preference" store and reused by both API calls.
     */
    private String authorization, clientCode, branchId;
    ApiInterface apiService;
    /**
     * Replaced on every request and dismissed by whichever callback of that request runs first.
     */
    private ProgressDialogHelper progressHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_add_receiver, container, false);
        // updateView is a static hook on the activity and can be null, so the search and list
        // views are hidden only when it exists.
        if (NavigationActivity.updateView != null) {
            NavigationActivity.updateView.hideShowSearchView(View.GONE);
            NavigationActivity.updateView.hideShowListView(View.GONE);
        }
        realm = RealmController.with(this).getRealm();
        // Registers this fragment in a static field. onDetach clears it again, but only while it
        // still points here.
        ConstantsHelper.originDialogListener = this;
        apiService = ApiClient.getClient().create(ApiInterface.class);
        sharedPreferenceHelper = new SharedPreferenceHelper(getContext(), "preference", Context.MODE_PRIVATE);
        // initialize values
        themeColor = getResources().getColor(R.color.colorPrimary);
        normalColor = getResources().getColor(R.color.dashboard_text_color);
        dividerColor = getResources().getColor(R.color.divider_color);
        addImageIcon = parentView.findViewById(R.id.add_img_icon);
        closeImageIcon = parentView.findViewById(R.id.close_img_icon);
        captureImage = parentView.findViewById(R.id.capture_img);
        placeHolder = parentView.findViewById(R.id.place_holder);
        btnSave = parentView.findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);
        // Save stays disabled until an image has been chosen or preloaded; the Glide callbacks and
        // updateViewAfterSetImage turn it on.
        btnSave.setEnabled(false);
        addImage = parentView.findViewById(R.id.add_img_view);
        addImage.setOnClickListener(this);
        editName = parentView.findViewById(R.id.edt_name);
        selectCity = parentView.findViewById(R.id.select_city);
        selectCity.setOnClickListener(this);
        fillOriginName = parentView.findViewById(R.id.fill_city_name);
        nameLine = parentView.findViewById(R.id.receiver_name_view);
        cityLine = parentView.findViewById(R.id.city_name_view);
        nameValidation = parentView.findViewById(R.id.txt_name_validation);
        cityValidation = parentView.findViewById(R.id.txt_city_validation);
        // With no stored token the header becomes just "Bearer ".
        authorization = "Bearer " + sharedPreferenceHelper.getString("user_token", "") ;
        clientCode = sharedPreferenceHelper.getString("user_client_code", "");
        branchId = sharedPreferenceHelper.getString("user_branch_id", "");

        //====================================> Listeners  =====================================>

        // name edit text on text change listener
        editName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // An empty field shows the name text and its underline in the normal colour, and
                // any text shows both in the theme colour. For example, deleting the last
                // character switches both back to normalColor.
                if (charSequence.length() == 0) {
                    editName.setTextColor(normalColor);
                    nameLine.setBackgroundColor(normalColor);
                } else {
                    editName.setTextColor(themeColor);
                    nameLine.setBackgroundColor(themeColor);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // name edit text on focus change listener
        editName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // In edit mode, focus changes leave the colours set by onActivityCreated
                // untouched. In add mode, gaining focus shows the theme colour and losing it
                // restores the normal text and divider colours.
                if (b) {
                    if (!isEditReceiver) {
                        editName.setTextColor(themeColor);
                        nameLine.setBackgroundColor(themeColor);
                    }
                } else {
                    if (!isEditReceiver) {
                        editName.setTextColor(normalColor);
                        nameLine.setBackgroundColor(dividerColor);
                    }
                }
            }
        });

        return parentView;
    }

    // view created success go on
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // is edit or add receiver
        if (getArguments() != null) {
            receiverName = getArguments().getString("name", "");
            originId = getArguments().getString("city", "");
            receiverImagePath = getArguments().getString("image", "");
            mobileNo = getArguments().getString("mobile", "");
            receiverId = getArguments().getString("receiverId", "");
        }

        // Reset first so that the edit flag follows only the arguments seen in this call.
        isEditReceiver = false;

        if (NavigationActivity.updateView != null) {
            // Edit mode needs both the activity hook and a non-empty name. When updateView is null
            // nothing below runs, so the screen stays in add mode with no title change.
            if (receiverName.length() > 0) {
                isEditReceiver = true;
                NavigationActivity.updateView.changeTitle(getResources().getString(R.string.edit_receiver));

                //set editing values
                nameLine.setBackgroundColor(themeColor);
                cityLine.setBackgroundColor(themeColor);
                editName.setTextColor(themeColor);
                fillOriginName.setTextColor(themeColor);
                editName.setText(receiverName);

                // Here originId must be integer text, because parseInt throws on "" or other
                // non-numeric text. The Realm query takes the first OriginListModel whose originId
                // equals it, and with no match the city text is left empty.
                OriginListModel originModel = realm.where(OriginListModel.class).equalTo("originId", Integer.parseInt(originId)).findFirst();

                if (originModel != null) {
                    fillOriginName.setText(originModel.getOriginName());
                } else {
                    fillOriginName.setText("");
                }

                if (receiverImagePath != null && receiverImagePath.length() > 0) {

                    // set receiver image
                    Glide.with(getContext()).load(receiverImagePath).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            captureImage.setImageBitmap(resource);
                            // Convert bitmap to base 64 image
                            ByteArrayOutputStream bao = new ByteArrayOutputStream();
                            resource.compress(Bitmap.CompressFormat.PNG, 100, bao);
                            byte[] ba = bao.toByteArray();
                            String encodedImage = Base64.encodeToString(ba, Base64.DEFAULT);
                            imageBase64 = "data:image/png;base64," + encodedImage;
                            imageName = "default.png";
                            // Save is enabled only after the existing image is encoded, so an edit
                            // cannot pass the image check before this callback has run.
                            btnSave.setEnabled(true);
                        }
                    });
                    captureImage.setVisibility(View.VISIBLE);
                    placeHolder.setVisibility(View.GONE);
                    addImageIcon.setVisibility(View.GONE);
                    closeImageIcon.setVisibility(View.VISIBLE);
                }
            } else {
                isEditReceiver = false;
                NavigationActivity.updateView.changeTitle(getResources().getString(R.string.add_receiver));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_img_view: // add capture image
                // The add icon is visible only when no image is shown. In that case a click opens
                // the camera or gallery choice; otherwise it asks whether to remove the current
                // image.
                if (addImageIcon.getVisibility() == View.VISIBLE) {
                    choosePictureDialog();
                } else {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
                    builder.setMessage("Are you sure to remove image?");
                    builder.setCancelable(false);
                    builder.setPositiveButton(
                            "Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Removing the image only changes the views and disables save;
                                    // imageBase64 and imageName keep their last values.
                                    btnSave.setEnabled(false);
                                    placeHolder.setVisibility(View.VISIBLE);
                                    captureImage.setVisibility(View.GONE);
                                    addImageIcon.setVisibility(View.VISIBLE);
                                    closeImageIcon.setVisibility(View.GONE);
                                    dialog.dismiss();
                                }
                            });
                    builder.setNegativeButton(
                            "No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    builder.show();
                }

                break;
            case R.id.btn_save: // save operation

                // hide keyboard from screen
                hideSoftKeyboard(getActivity());

                // Checks run in a fixed order and only the first failure is reported. An empty
                // name with no city shows the name error only, and the city error appears on the
                // next save.
                String userName = editName.getText().toString().trim();
                nameValidation.setVisibility(View.GONE);
                cityValidation.setVisibility(View.GONE);
                int color = getResources().getColor(R.color.validation_color);

                if (userName.length() == 0) {
                    nameValidation.setVisibility(View.VISIBLE);
                    nameLine.setBackgroundColor(color);

                } else if (fillOriginName.getText().toString().trim().length() == 0) { // city not selected
                    cityValidation.setVisibility(View.VISIBLE);
                    cityLine.setBackgroundColor(color);

                } else if (imageBase64.length() == 0 || imageName.length() == 0 || !imageName.contains(".")) { // image not added
                    Toast.makeText(getContext(),"Please retry to add image!",Toast.LENGTH_SHORT).show();
                } else {

                    // cityId is the preloaded "city" argument or the id from the latest
                    // originSelectedValue.
                    String cityId = originId;

                        if (isEditReceiver) {
                            editReceiver(receiverId,userName, cityId, imageBase64 , imageName , mobileNo);
                        } else {
                            addNewReceiver(userName, cityId, imageBase64 , imageName , mobileNo);
                        }
                }
                break;

            case R.id.select_city: // open origins to select destination city

                hideSoftKeyboard(getActivity());

                // Before the picker opens, the name underline is recoloured to match whether the
                // field has text, and the city row is marked with the theme colour.
                if (editName.getText().toString().trim().length() == 0) {
                    editName.setTextColor(normalColor);
                    nameLine.setBackgroundColor(dividerColor);
                } else {
                    editName.setTextColor(themeColor);
                    nameLine.setBackgroundColor(themeColor);
                }

                fillOriginName.setTextColor(themeColor);
                cityLine.setBackgroundColor(themeColor);

                // OriginView gets this fragment as its listener; the choice comes back through
                // originSelectedValue and a cancel comes back through originCanceled.
                new OriginView(getContext(), this);

                break;
        }
    }

    //function to get destination value
    @Override
    public void originSelectedValue(String id, String originName) {
        // Both values are kept for the save click: the id is sent to the server and the name is
        // the text that city validation checks.
        originId = id;
        fillOriginName.setText(originName);
    }

    // hide keyboard
    private void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With no focused view, a new View built on the activity is used so that getWindowToken
        // has an object to be called on.
        if (view == null) {
            view = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // choose camera or gallery
    private void choosePictureDialog() {

        // Item 0 is the camera and item 1 is the gallery. The click handler below matches the
        // chosen text against the same string resources, so the two stay in step.
        final CharSequence[] items = {
                getResources().getString(R.string.take_from_camera),
                getResources().getString(R.string.take_from_gallery),};

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
                getActivity());

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (items[item]
                        .equals(getResources().getString(R.string.take_from_camera))) {
                    openCamera();
                } else if (items[item]
                        .equals(getResources().getString(R.string.take_from_gallery))) {
                    openGallery();
                }
            }

        });
        builder.show();
    }

    // open camera to take photo
    private void openCamera() {
        // The file name comes from the current time in yyyyMMdd_HHmmss form plus ".jpg" and is
        // placed in the public Pictures directory.
        String imageFileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
        pictureImagePath =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + imageFileName ;
        File file = new File(pictureImagePath);
        Uri outputFileUri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            outputFileUri = FileProvider.getUriForFile(getContext(), "com.elletra.ctrunk.provider", file);
        } else {
            outputFileUri = Uri.fromFile(file);
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the photo to this file and the result intent may
        // carry no data, which is why onActivityResult reads pictureImagePath rather than the
        // intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    //function to open gallery from mobile
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    // on activity result callback method
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // A cancelled pick is only logged, and the current image state is kept.
            if (resultCode == Activity.RESULT_OK) {
                // The gallery result gives a content URI, which getPath turns into a file path for
                // Compressor.
                if (requestCode == REQUEST_GALLERY) {
                    if (data != null) {
                        selectedImage = data.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContext().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                        cursor.moveToFirst();
                        cursor.close();
                        // getPath reads the file path from the MediaStore DATA column. Any failure
                        // from here on is caught below, logged and told to the user.
                        String picturePath = getPath(getContext(),selectedImage);
                        File newFile = new File(picturePath);
                        // The image is shrunk to at most 500 by 500 pixels as WEBP at quality 50,
                        // then stored in MediaStore so that Glide can load it by URI. If
                        // insertImage returns null, Uri.parse throws and the catch below shows the
                        // failure toast.
                        Bitmap compressedImageBitmap = new Compressor(getContext()).setMaxWidth(500).setMaxHeight(500).setQuality(50)
                                .setCompressFormat(Bitmap.CompressFormat.WEBP).compressToBitmap(newFile);
                        String path = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), compressedImageBitmap, "Title", null);
                        selectedImage = Uri.parse(path);
                        updateViewAfterSetImage();
                    } else {
                        Toast.makeText(getContext(), getResources().getString(R.string.image_fetching_failed), Toast.LENGTH_SHORT).show();
                    }
                } else if (requestCode == REQUEST_CAMERA) {
                    // The image is compressed and stored only if the camera really wrote the file.
                    // updateViewAfterSetImage runs either way, so without a file the preview
                    // reloads whatever selectedImage held before.
                    File imgFile = new File(pictureImagePath);
                    if (imgFile.exists()) {
                        Bitmap compressedImageBitmap = new Compressor(getContext()).setMaxWidth(500).setMaxHeight(500).setQuality(50)
                                .setCompressFormat(Bitmap.CompressFormat.WEBP).compressToBitmap(imgFile);
                        String path = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), compressedImageBitmap, "Title", null);
                        selectedImage = Uri.parse(path);
                    }
                    updateViewAfterSetImage();
                }
            } else {
                Log.v("Image", "image is not selected");
            }
        } catch (Exception e) {
            Log.v("Exception Generated", "" + e.getMessage());
            Toast.makeText(getContext(), getResources().getString(R.string.image_fetching_failed), Toast.LENGTH_SHORT).show();
        }
    }

    //===========================================Functions====================================>

    private void updateViewAfterSetImage(){

        // Shows the image at selectedImage and, once Glide has decoded it, sets the two fields
        // that the save check needs.
        captureImage.setVisibility(View.VISIBLE);

        Glide.with(getContext()).load(selectedImage).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                captureImage.setImageBitmap(resource);
                // Convert bitmap to base 64 image
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                // The bitmap is encoded as WEBP at quality 50, while the data-URI prefix and the
                // name below are the fixed PNG ones.
                resource.compress(Bitmap.CompressFormat.WEBP, 50, bao);
                byte [] ba = bao.toByteArray();
                String encodedImage = Base64.encodeToString(ba, Base64.DEFAULT);
                imageBase64 = "data:image/png;base64," + encodedImage;
                imageName = "default.png";
                btnSave.setEnabled(true);
            }
        });
        placeHolder.setVisibility(View.GONE);
        addImageIcon.setVisibility(View.GONE);
        closeImageIcon.setVisibility(View.VISIBLE);
        // Save is enabled at once, before the Glide callback runs. A save in that gap depends on
        // the image check, which fails only if no image has been encoded before.
        btnSave.setEnabled(true);
    }

    //============================= API IMPLEMENTATION ==================================================>

    // add receiver api implementation ====>
    private void addNewReceiver(String userName, String originId, String imageBase64,String imageName,String mobileNo) {

        // The progress dialog is created before the call is queued, and both callbacks dismiss it
        // even when the screen is gone.
        progressHelper = new ProgressDialogHelper(getActivity(), getResources().getString(R.string.loading));

        // Every field, the image text included, is sent as a separate text/plain part, in the
        // order the ApiInterface method takes them.
        Call<AddReceiverResponse> addReceiverCall = apiService.addNewReceiver(authorization, clientCode, toRequestBody(branchId),
                toRequestBody(userName),toRequestBody(originId), toRequestBody(imageBase64), toRequestBody(imageName), toRequestBody(mobileNo));

        addReceiverCall.enqueue(new Callback<AddReceiverResponse>() {
            @Override
            public void onResponse(Call<AddReceiverResponse> call, Response<AddReceiverResponse> response) {

                if (progressHelper != null) {
                    progressHelper.dismiss();
                }
                // The answer can come after the user has left this screen; nothing is shown then.
                if (getActivity() == null) {
                    return;
                }

                if (response.body() != null) {
                    // When the body reports failure, the dialog closes and nothing else happens.
                    // The message toast and going back run only on success.
                    if (response.body().isSuccess()) {

                        Toast.makeText(getActivity(),""+response.body().getMessage(),Toast.LENGTH_SHORT).show();
                        // Going back on success closes this screen after the server has stored the
                        // receiver.
                        getActivity().onBackPressed();
                    }
                } else {

                    // A null body, as with an HTTP error status, gives the generic error toast.
                    Toast.makeText(getActivity(), ""+getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<AddReceiverResponse> call, Throwable t) {

                if (progressHelper != null) {
                    progressHelper.dismiss();
                }
                // The answer can come after the user has left this screen; nothing is shown then.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), ""+getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // edit receiver api implementation ====>
    private void editReceiver(String resId, String userName, String originId,String imageBase64,String imageName,String mobileNo) {

        progressHelper = new ProgressDialogHelper(getActivity(), getResources().getString(R.string.loading));

        // Same as addNewReceiver, plus the receiver id taken from the "receiverId" argument, sent
        // just after the branch id.
        Call<EditReceiverResponse> editReceiverCall = apiService.editReceiver(authorization, clientCode, toRequestBody(branchId),
                toRequestBody(resId),toRequestBody(userName),toRequestBody(originId), toRequestBody(imageBase64), toRequestBody(imageName), toRequestBody(mobileNo));

        editReceiverCall.enqueue(new Callback<EditReceiverResponse>() {
            @Override
            public void onResponse(Call<EditReceiverResponse> call, Response<EditReceiverResponse> response) {

                if (progressHelper != null) {
                    progressHelper.dismiss();
                }
                // The answer can come after the user has left this screen; nothing is shown then.
                if (getActivity() == null) {
                    return;
                }

                if (response.body() != null) {
                    if (response.body().isSuccess()) {
                        Toast.makeText(getActivity(),""+response.body().getMessage(),Toast.LENGTH_SHORT).show();
                        getActivity().onBackPressed();
                    }
                } else {
                    Toast.makeText(getActivity(), ""+getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<EditReceiverResponse> call, Throwable t) {

                if (progressHelper != null) {
                    progressHelper.dismiss();
                }
                // The answer can come after the user has left this screen; nothing is shown then.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), ""+getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Wraps a string as a text/plain request body for one of the Retrofit parts.
     */
    public RequestBody toRequestBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /**
     * Looks up the MediaStore DATA column of the given URI and returns the first row's value.
     */
    public static String getPath(Context context, Uri uri ) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver( ).query( uri, proj, null, null, null );
        // With no cursor it returns null, and the caller's new File(null) then throws, which
        // onActivityResult catches.
        if(cursor == null){
            return null;
        }
        int column_index = cursor.getColumnIndexOrThrow( MediaStore.Images.Media.DATA );
        // The result of moveToFirst is not checked, so an empty cursor makes getString throw. The
        // caller's catch turns this into the failure toast.
        cursor.moveToFirst( );
        String result = cursor.getString( column_index );
        cursor.close( );
        return result;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener only while it still points here means a newer screen that has
        // already registered is not unregistered.
        if (ConstantsHelper.originDialogListener == this) {
            ConstantsHelper.originDialogListener = null;
        }
    }

    @Override
    public void originCanceled() {

    }
}
