/*
 * Runs an outward-delivery screen: the user types or scans a consignment number, the fragment
 * looks it up on the server, shows the receiver, origin and mobile number (or editable fields when
 * any are missing), takes a signature image and uploads it. The lookup callback, the signature
 * result and the upload click share state through fields such as barcodeNo, receiverName,
 * originId, mobileNo, inwardId, imageBase64, imageName and isInwardEntry. The expected order is
 * lookup (check, scan or upload click), then signature, then upload; the upload button only
 * appears after a signature is captured. Upload calls uploadInwardWithSignature when the lookup
 * found no inward record, otherwise uploadSignature. A successful upload resets all fields through
 * reAssignValues.
 */
package com.elletra.ctrunk.outwards;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.elletra.ctrunk.ApiResponse.BarcodeDetailResponse;
import com.elletra.ctrunk.ApiResponse.InwardOutwardResponse;
import com.elletra.ctrunk.ApiResponse.SignatureUploadResponse;
import com.elletra.ctrunk.Interface.OriginDialogListener;
import com.elletra.ctrunk.NavigationDrawer.NavigationActivity;
import com.elletra.ctrunk.R;
import com.elletra.ctrunk.helper.ConstantsHelper;
import com.elletra.ctrunk.helper.OriginListModel;
import com.elletra.ctrunk.helper.ProgressDialogHelper;
import com.elletra.ctrunk.helper.SharedPreferenceHelper;
import com.elletra.ctrunk.origin_list.OriginView;
import com.elletra.ctrunk.realm.RealmController;
import com.elletra.ctrunk.rest.ApiClient;
import com.elletra.ctrunk.rest.ApiInterface;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Listens to clicks on its own views and implements OriginDialogListener, so OriginView can hand
 * the picked origin back through originSelectedValue.
 */
public class OutwardFragment extends Fragment implements View.OnClickListener, OriginDialogListener {
    View parentView;
    LinearLayout scanView;
    /**
     * Read from shared preferences once in onCreateView and sent as headers or parts on every
     * server call.
     */
    private String authorization, clientCode,branchId;
    private SharedPreferenceHelper sharedPreferenceHelper;
    private EditText consignmentNo,fillConsigneeName,fillMobileNo;
    private TextView validationOrigin,validationReceiver,validationBarcode;
    private RelativeLayout selectOriginView;
    private LinearLayout addSignature,btnUpload,detailViewBg, availDetailsView,fillDetailsView, consigneeDetailsView, consigneeSignView,checkView;
    private ImageView signHint,signActual,ivSignAdd,ivSignClose;
    /**
     * Background of the details card, recoloured to show the lookup outcome: white at start, green
     * when an inward record is found, yellow when that record lacks a field, red when there is no
     * record.
     */
    GradientDrawable bgShape;
    private TextView consigneeName,originName,originMobileNo,fillOriginName;
    ApiInterface apiService;
    private View lineOrigin,lineReceiver;
    View consignmentLine;

    private String mobileNo= "";
    private static final int SIGN_REQ_CODE = 123;
    private ProgressDialogHelper progressHelper;
    /**
     * Cleared by reAssignValues, and all but barcodeNo by reAssignBarcode, so a new lookup starts
     * from empty values.
     */
    private String barcodeNo=""; private String receiverName=""; private String originId=""; private String imageBase64 ="";
    /**
     * type is only ever assigned "create" in this class; inwardId comes from the lookup and is
     * sent only by uploadSignature.
     */
    private String imageName=""; private String type="create"; private String inwardId="";
    private Realm realm;
    /**
     * Set only by addInward, when the lookup returns no inward record or no body; it chooses which
     * upload endpoint the upload click calls.
     */
    private boolean isInwardEntry=false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_outward, container, false);
        // updateView is a static hook on the host activity, so it is checked for null before the
        // toolbar is adjusted.
        if(NavigationActivity.updateView!=null) {
            NavigationActivity.updateView.changeTitle(getResources().getString(R.string.dashboard_outward));
            NavigationActivity.updateView.hideShowSearchView(View.GONE);
            NavigationActivity.updateView.hideShowListView(View.VISIBLE);
        }

        apiService = ApiClient.getClient().create(ApiInterface.class);
        sharedPreferenceHelper = new SharedPreferenceHelper(getContext(), "preference", Context.MODE_PRIVATE);
        // Registers this fragment as the global origin listener; onDetach removes it only while it
        // is still this instance.
        ConstantsHelper.originDialogListener=this;

        scanView = parentView.findViewById(R.id.barcode_view);
        consignmentNo = parentView.findViewById(R.id.edt_consign_no);
        addSignature = parentView.findViewById(R.id.add_sign);
        btnUpload = parentView.findViewById(R.id.btn_upload);
        signHint = parentView.findViewById(R.id.sign_hint);
        signActual = parentView.findViewById(R.id.sign_actual);
        ivSignAdd = parentView.findViewById(R.id.sign_add_icon);
        ivSignClose = parentView.findViewById(R.id.sign_close_icon);
        consigneeName = parentView.findViewById(R.id.consignee_name);
        originName = parentView.findViewById(R.id.consignee_origin);
        originMobileNo = parentView.findViewById(R.id.consignee_mobile);
        availDetailsView = parentView.findViewById(R.id.avail_details_view);
        fillDetailsView = parentView.findViewById(R.id.fill_details_view);
        selectOriginView = parentView.findViewById(R.id.select_origin_view);
        fillConsigneeName = parentView.findViewById(R.id.edt_name);
        fillOriginName = parentView.findViewById(R.id.fill_origin_name);
        fillMobileNo = parentView.findViewById(R.id.edt_mobile_no);
        consigneeDetailsView = parentView.findViewById(R.id.consignee_details_view);
        consigneeSignView = parentView.findViewById(R.id.consignee_sign_view);
        validationOrigin = parentView.findViewById(R.id.txt_origin_validation);
        validationReceiver = parentView.findViewById(R.id.txt_receiver_validation);
        detailViewBg = parentView.findViewById(R.id.consignee_details_view_bg);
        lineOrigin = parentView.findViewById(R.id.origin_name_view);
        lineReceiver = parentView.findViewById(R.id.receiver_name_view);
        checkView = parentView.findViewById(R.id.check_view);
        validationBarcode = parentView.findViewById(R.id.txt_barcode_validation);
        consignmentLine= parentView.findViewById(R.id.consignment_line);

        // The cast requires the layout to give this view a GradientDrawable background; later
        // colour changes act on this same drawable.
        bgShape = (GradientDrawable)detailViewBg.getBackground();
        bgShape.setColor(Color.WHITE);

        // Same visibility as reAssignBarcode sets: no signature, add icon shown, details and
        // signature sections hidden.
        signActual.setVisibility(View.GONE);
        signHint.setVisibility(View.VISIBLE);
        ivSignAdd.setVisibility(View.VISIBLE);
        ivSignClose.setVisibility(View.GONE);

        consigneeDetailsView.setVisibility(View.GONE);
        consigneeSignView.setVisibility(View.GONE);
        validationBarcode.setVisibility(View.GONE);

        selectOriginView.setOnClickListener(this);
        scanView.setOnClickListener(this);
        addSignature.setOnClickListener(this);
        btnUpload.setOnClickListener(this);
        checkView.setOnClickListener(this);

        // Local Realm instance used only by getOriginName to turn an origin id into a display
        // name.
        realm=RealmController.with(this).getRealm();

        authorization="Bearer " + sharedPreferenceHelper.getString("user_token","");
        clientCode= sharedPreferenceHelper.getString("user_client_code","");
        branchId= sharedPreferenceHelper.getString("user_branch_id","");
        isInwardEntry=false;

        // Focus only turns the underline to the primary colour; the text watcher below sets it
        // back to the border colour when the field is emptied.
        consignmentNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                consignmentLine.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }
        });

        consignmentNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty here, matching the trimmed checks in
                // onClick.
                if(s.toString().trim().length()==0)
                    consignmentLine.setBackgroundColor(getResources().getColor(R.color.outward_input_border_color));
                else
                    consignmentLine.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
       return parentView;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.barcode_view:
                scanFunction();
                break;
            case R.id.add_sign:
                // The signature row toggles on which icon is visible: with the add icon it opens
                // SignatureActivity for a result; with the close icon it removes the shown
                // signature, hides the upload button and deletes the temporary signature files.
                if (ivSignAdd.getVisibility() == View.VISIBLE)
                startActivityForResult(new Intent(getContext(),SignatureActivity.class),SIGN_REQ_CODE);
                else if(ivSignClose.getVisibility() == View.VISIBLE) {
                    signActual.setVisibility(View.GONE);
                    signHint.setVisibility(View.VISIBLE);
                    ivSignAdd.setVisibility(View.VISIBLE);
                    ivSignClose.setVisibility(View.GONE);
                    btnUpload.setVisibility(View.GONE);
                    deleteSignatureFromDir();
                }
                break;
            case R.id.select_origin_view:
                // OriginView is handed this fragment as listener; the choice arrives later in
                // originSelectedValue rather than through this local.
                OriginView originView = new OriginView(getContext(), this);
                break;
            case R.id.btn_upload:
                hideSoftKeyboard(getActivity());
                // The fill section is visible only after a lookup left a field missing or found no
                // record. Receiver is checked before origin and each failure returns at once, so
                // only one error shows per click; the mobile number may be empty.
                if(fillDetailsView.getVisibility()==View.VISIBLE) {
                    lineReceiver.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    lineOrigin.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    validationOrigin.setVisibility(View.GONE);
                    validationReceiver.setVisibility(View.GONE);
                    if (fillConsigneeName.getText().toString().trim().length() <= 0) {
                        lineReceiver.setBackgroundColor(getResources().getColor(R.color.validation_color));
                        validationReceiver.setVisibility(View.VISIBLE);
                        return;
                    } else
                        receiverName = fillConsigneeName.getText().toString().trim();

                    if (fillOriginName.getText().toString().trim().length() <= 0) {
                        lineOrigin.setBackgroundColor(getResources().getColor(R.color.validation_color));
                        validationOrigin.setVisibility(View.VISIBLE);
                        return;
                    }

                    mobileNo=fillMobileNo.getText().toString().trim();
                }

                // The gate reads the text box. The value sent is barcodeNo, which is set by the
                // last check or scan; a number edited since then is looked up instead of sent.
                if(consignmentNo.getText().toString().trim().length()>0) {
                    validationBarcode.setVisibility(View.GONE);
                    // Example: the user checks "A1", signs, then edits the box to "A2" and taps
                    // upload. The texts differ, so A2 is looked up and nothing is sent; the lookup
                    // also resets the signature and hides the button, so the user must sign again
                    // before an upload can happen.
                    if (!consignmentNo.getText().toString().trim().equals(barcodeNo)) {
                        barcodeNo = consignmentNo.getText().toString().trim();
                        getBarcodeDetails(barcodeNo);
                    } else if (isInwardEntry)
                        uploadInwardWithSignature(barcodeNo, receiverName, originId, imageBase64, imageName, type, branchId,mobileNo);
                    else
                        uploadSignature(barcodeNo, receiverName, originId, imageBase64, imageName, type, inwardId,mobileNo);
                }
                else
                    validationBarcode.setVisibility(View.VISIBLE);
                break;

            case R.id.check_view:
                // Unlike the upload path, check always repeats the lookup, even when the text
                // matches the last looked-up number.
                if(consignmentNo.getText().toString().trim().length()>0) {
                    hideSoftKeyboard(getActivity());
                    validationBarcode.setVisibility(View.GONE);
                    barcodeNo = consignmentNo.getText().toString().trim();
                    getBarcodeDetails(barcodeNo);
                } else
                    validationBarcode.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        deleteSignatureFromDir();
        // The identity check keeps a newer fragment's registration from being cleared by an older
        // one detaching.
        if (ConstantsHelper.originDialogListener == this) {
            ConstantsHelper.originDialogListener = null;
        }
    }

    /**
     * Deletes each direct entry of the temporary signature directory and prints any entry that
     * could not be deleted; every exception is swallowed, so callers never see a failure.
     */
    private void deleteSignatureFromDir() {
        try {
            File Dir = new File(ConstantsHelper.tempSignatureDir);
            if (Dir.exists()) {
                if (Dir.isDirectory()) {
                    File[] children = Dir.listFiles();
                    for (File child : children) {
                        boolean childDeleted = child.delete();
                        if (!childDeleted) {
                            System.out.println("Failed to delete " + child);
                        }
                    }
                }
            }
        }catch(Exception e){

        }
    }

    private void scanFunction() {
        // forSupportFragment makes the scan result come back to this fragment's onActivityResult.
        IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this);
        // Only one-dimensional barcode formats are accepted, with the rear camera (id 0), free
        // orientation and no beep.
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
        integrator.setCaptureActivity(ScanActivity.class);
        integrator.setPrompt("Scan");
        integrator.setCameraId(0);
        integrator.setOrientationLocked(false);
        integrator.setBeepEnabled(false);
        integrator.setBarcodeImageEnabled(true);
        integrator.initiateScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if(requestCode==SIGN_REQ_CODE){
            if(resultCode== Activity.RESULT_OK){
                // SignatureActivity returns the saved image's file path under the "signature_pic"
                // extra.
                String imagePath=intent.getStringExtra("signature_pic");
                try {
                    File file = new File(imagePath);
                    FileInputStream fileInputStream = new FileInputStream(file);
                    Bitmap bmp = BitmapFactory.decodeStream(fileInputStream);
                    fileInputStream.close();
                    signActual.setImageBitmap(bmp);

                    signActual.setVisibility(View.VISIBLE);
                    signHint.setVisibility(View.GONE);
                    ivSignClose.setVisibility(View.VISIBLE);
                    ivSignAdd.setVisibility(View.GONE);
                    btnUpload.setVisibility(View.VISIBLE);

                    // The decoded bitmap is re-encoded as PNG (the quality argument does not
                    // affect PNG), Base64 encoded with Android's DEFAULT flags, which wrap lines,
                    // and prefixed as a data URI before being stored for upload.
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
                    imageBase64 = "data:image/png;base64," + encoded;
                    // Only the file name, not the path, is kept and sent as the image name.
                    imageName=new File(imagePath).getName();

                    Log.v("imageName",imageName);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        else {
            // Every request code other than the signature one goes to ZXing, which returns null
            // for requests it did not start.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            if (result != null) {
                if (result.getContents() != null) {
                    // The scanned value is stored before the lookup so the upload click sees the
                    // box text equal to barcodeNo and uploads instead of looking up again.
                    barcodeNo = String.valueOf(result.getContents());
                    consignmentNo.setText(barcodeNo);
                    getBarcodeDetails(barcodeNo);
                }
            }
        }
    }

    private void getBarcodeDetails(String barcodeNo) {
        // Resetting before the request keeps the previous barcode's receiver, origin, inward id
        // and signature from being uploaded with the new one; barcodeNo itself is kept and written
        // back into the box.
        reAssignBarcode();
        progressHelper=new ProgressDialogHelper(getActivity(),getResources().getString(R.string.loading));

        Call<BarcodeDetailResponse> call=apiService.getBarcodeDetails(authorization,clientCode,toRequestBody(branchId),
                toRequestBody(barcodeNo));
        call.enqueue(new Callback<BarcodeDetailResponse>() {
            @Override
            public void onResponse(Call<BarcodeDetailResponse> call, Response<BarcodeDetailResponse> response) {
                if(progressHelper != null)
                    progressHelper.dismiss();

                // A null body is treated like an unknown barcode and opens the red manual-entry
                // form. A body with isSuccess false changes nothing further, leaving the details
                // sections hidden.
                if(response.body()!=null) {
                    if (response.body().isSuccess()) {
                        consigneeDetailsView.setVisibility(View.VISIBLE);
                        consigneeSignView.setVisibility(View.VISIBLE);

                        // The card turns green first; any missing field below then switches it to
                        // yellow through visibleFillView.
                        if (response.body().getResults().getInward() != null) {
                            bgShape.setColor(getResources().getColor(R.color.outward_green));
                            BarcodeDetailResponse.ResultsBean.InwardBean inwardBean = response.body().getResults().getInward();

                            inwardId=String.valueOf(inwardBean.getId());

                            // Each missing field opens the fill section while fields that were
                            // found still pre-fill it. Example: receiver and origin present,
                            // mobile empty gives a yellow card with name and origin filled and
                            // mobile left to type.
                            if (inwardBean.getReceiver()!=null && inwardBean.getReceiver().length()>0) {
                                receiverName = String.valueOf(inwardBean.getReceiver());
                                fillConsigneeName.setText(receiverName);
                                consigneeName.setText(receiverName);
                            }
                            else
                                visibleFillView();

                            if (inwardBean.getOrigin()!=null && inwardBean.getOrigin().length()>0) {
                                originId = String.valueOf(inwardBean.getOrigin());
                                // The origin value has to be numeric, since Integer.valueOf throws
                                // on other text; the name comes from the local Realm list.
                                String originName1=getOriginName(Integer.valueOf(originId));
                                originName.setText(originName1);
                                fillOriginName.setText(originName1);
                            }
                            else
                                visibleFillView();

                            if (inwardBean.getMobile()!=null && inwardBean.getMobile().length()>0) {
                                mobileNo = String.valueOf(inwardBean.getMobile());
                                originMobileNo.setText(mobileNo);
                                fillMobileNo.setText(mobileNo);
                            }else
                                visibleFillView();

                        } else {
                            Toast.makeText(getContext(), "" + getResources().getString(R.string.barcode_unavailable), Toast.LENGTH_SHORT).show();
                            addInward();
                        }
                    }
                }
                else{
                    Toast.makeText(getContext(), "" + getResources().getString(R.string.barcode_unavailable), Toast.LENGTH_SHORT).show();
                    addInward();
                }
            }

            @Override
            public void onFailure(Call<BarcodeDetailResponse> call, Throwable t) {
                if(progressHelper != null)
                    progressHelper.dismiss();
            }
        });
    }

    /**
     * Repeated calls leave the same result, so a record missing several fields simply calls it
     * more than once.
     */
    private void visibleFillView(){
        bgShape.setColor(getResources().getColor(R.color.outward_yellow));
        availDetailsView.setVisibility(View.GONE);
        fillDetailsView.setVisibility(View.VISIBLE);
    }

    /**
     * Red card plus isInwardEntry make the next upload create a new inward record together with
     * the signature.
     */
    private void addInward(){
        bgShape.setColor(getResources().getColor(R.color.outward_red));
        availDetailsView.setVisibility(View.GONE);
        fillDetailsView.setVisibility(View.VISIBLE);
        isInwardEntry=true;
    }

    /**
     * branchId is passed as a plain string while every other field is wrapped as a text/plain
     * part; inwardId ties the signature to the record found by the lookup.
     */
    private void uploadSignature(String barcode, String receiver, String origin, String image, String imageName,
                                 String type, String inwardId, String mobileNo){
        progressHelper=new ProgressDialogHelper(getActivity(),getResources().getString(R.string.loading));
        Call<SignatureUploadResponse> call=apiService.uploadSignature(authorization,clientCode,branchId,toRequestBody(barcode),
                toRequestBody(receiver),toRequestBody(origin),toRequestBody(image),
                toRequestBody(imageName),toRequestBody(type),toRequestBody(inwardId),toRequestBody(mobileNo));

        call.enqueue(new Callback<SignatureUploadResponse>() {
            @Override
            public void onResponse(Call<SignatureUploadResponse> call, Response<SignatureUploadResponse> response) {
                if(progressHelper != null)
                    progressHelper.dismiss();
                if(response.body()!=null){
                    // On success all fields and the screen are reset and temp files deleted. A
                    // body with isSuccess false shows nothing and keeps the state so the same data
                    // can be sent again; a null body or network failure shows the generic error.
                    if(response.body().isSuccess()) {
                        reAssignValues();
                        Toast.makeText(getActivity(),""+response.body().getMessage(),Toast.LENGTH_SHORT).show();
                        deleteSignatureFromDir();
                    }
                }
                else
                    Toast.makeText(getActivity(),""+getResources().getString(R.string.something_went_wrong),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<SignatureUploadResponse> call, Throwable t) {
                if(progressHelper != null)
                    progressHelper.dismiss();
                Toast.makeText(getActivity(),""+getResources().getString(R.string.something_went_wrong),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Creates the inward record and attaches the signature in one call, sending branchId as a part
     * and no inwardId; the response handling matches uploadSignature.
     */
    private void uploadInwardWithSignature(String barcode, String receiver, String origin, String image, String imageName,
                                 String type, String branchId, String mobileNo){
        progressHelper=new ProgressDialogHelper(getActivity(),getResources().getString(R.string.loading));
        Call<InwardOutwardResponse> call=apiService.addInwardWithSign(authorization,clientCode,toRequestBody(barcode),
                toRequestBody(receiver),toRequestBody(origin),toRequestBody(image),
                toRequestBody(imageName),toRequestBody(type),toRequestBody(branchId),toRequestBody(mobileNo));

        call.enqueue(new Callback<InwardOutwardResponse>() {
            @Override
            public void onResponse(Call<InwardOutwardResponse> call, Response<InwardOutwardResponse> response) {
                if(progressHelper != null)
                    progressHelper.dismiss();
                if(response.body()!=null){
                    if(response.body().isSuccess()) {
                        reAssignValues();
                        Toast.makeText(getActivity(),""+response.body().getMessage(),Toast.LENGTH_SHORT).show();
                        deleteSignatureFromDir();
                    }
                }
                else
                    Toast.makeText(getActivity(),""+getResources().getString(R.string.something_went_wrong),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<InwardOutwardResponse> call, Throwable t) {
                if(progressHelper != null)
                    progressHelper.dismiss();
                Toast.makeText(getActivity(),""+getResources().getString(R.string.something_went_wrong),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Full reset after a successful upload; unlike reAssignBarcode it also clears barcodeNo and so
     * empties the consignment box.
     */
    private void reAssignValues(){
        barcodeNo=""; receiverName=""; originId=""; imageBase64 ="";
        imageName=""; type="create"; inwardId=""; mobileNo=""; isInwardEntry=false;
        consignmentNo.setText(barcodeNo);
        fillConsigneeName.setText("");
        fillOriginName.setText("");
        fillMobileNo.setText("");

        signActual.setVisibility(View.GONE);
        signHint.setVisibility(View.VISIBLE);
        ivSignAdd.setVisibility(View.VISIBLE);
        ivSignClose.setVisibility(View.GONE);

        consigneeDetailsView.setVisibility(View.GONE);
        consigneeSignView.setVisibility(View.GONE);
        availDetailsView.setVisibility(View.VISIBLE);
        fillDetailsView.setVisibility(View.GONE);
        btnUpload.setVisibility(View.GONE);
        validationBarcode.setVisibility(View.GONE);
    }

    /**
     * Partial reset before a lookup: everything except barcodeNo is cleared.
     */
    private void reAssignBarcode(){
        receiverName=""; originId=""; imageBase64 ="";
        imageName=""; type="create"; inwardId=""; mobileNo=""; isInwardEntry=false;
        // Writing barcodeNo back fires the text watcher and keeps the box equal to barcodeNo,
        // which the upload click compares against.
        consignmentNo.setText(barcodeNo);
        fillConsigneeName.setText("");
        fillOriginName.setText("");
        fillMobileNo.setText("");

        signActual.setVisibility(View.GONE);
        signHint.setVisibility(View.VISIBLE);
        ivSignAdd.setVisibility(View.VISIBLE);
        ivSignClose.setVisibility(View.GONE);

        consigneeDetailsView.setVisibility(View.GONE);
        consigneeSignView.setVisibility(View.GONE);
        availDetailsView.setVisibility(View.VISIBLE);
        fillDetailsView.setVisibility(View.GONE);
        btnUpload.setVisibility(View.GONE);
        validationBarcode.setVisibility(View.GONE);
    }

    /**
     * Wraps a string as a text/plain multipart body for the Retrofit calls.
     */
    public RequestBody toRequestBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    @Override
    public void originSelectedValue(String originId, String originName) {
        this.originId=originId;
        fillOriginName.setText(originName);
    }

    @Override
    public void originCanceled() {

    }

    /**
     * Uses the focused view's window token, or a fresh unattached view when nothing has focus; the
     * service is null-checked before use.
     */
    private void hideSoftKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View mView = activity.getCurrentFocus();
        if (mView == null) {
            mView = new View(activity);
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
        }
    }

    /**
     * Looks up the first local Realm origin with this id and returns its name, or an empty string
     * when there is no match or no name.
     */
    private String getOriginName(int originId){
        OriginListModel listModel= realm.where(OriginListModel.class)
                .equalTo("originId",originId)
                .findFirst();

        if(listModel!=null && listModel.getOriginName()!=null)
            return listModel.getOriginName();
        else return "";
    }
}
