/*
 * Declares the server's endpoints for Retrofit, which builds the implementation when
 * ApiClient.getClient().create(ApiInterface.class) runs, as ParcelsFragment does. Each method
 * returns an unsent Call that the caller runs with enqueue or execute; a Call runs only once, so a
 * retry needs clone(). Paths have no leading slash, so they resolve under the base URL's api/
 * path. Callers build every RequestBody themselves, as ParcelsFragment.toRequestBody does with
 * text/plain. The Authorization string goes out exactly as passed, so it must already carry its
 * "Bearer " prefix.
 */
package com.elletra.ctrunk.rest;

import com.elletra.ctrunk.ApiResponse.AddReceiverResponse;
import com.elletra.ctrunk.ApiResponse.BarcodeDetailResponse;
import com.elletra.ctrunk.ApiResponse.ClientListResponse;
import com.elletra.ctrunk.ApiResponse.EditReceiverResponse;
import com.elletra.ctrunk.ApiResponse.InwardListResponse;
import com.elletra.ctrunk.ApiResponse.InwardOutwardResponse;
import com.elletra.ctrunk.ApiResponse.InwardSmsResponse;
import com.elletra.ctrunk.ApiResponse.ParcelsListResponse;
import com.elletra.ctrunk.ApiResponse.ReceiverListResponse;
import com.elletra.ctrunk.ApiResponse.SMSCountResponse;
import com.elletra.ctrunk.ApiResponse.SignatureUploadResponse;
import com.elletra.ctrunk.ApiResponse.UpdateInwardSmsResponse;
import com.elletra.ctrunk.Model.DeliveredList;
import com.elletra.ctrunk.Model.GetBranchParcelInfo;
import com.elletra.ctrunk.Model.GetNewClientMobile;
import com.elletra.ctrunk.Model.LoginResponse;
import com.elletra.ctrunk.Model.UpdateClientID;
import com.elletra.ctrunk.Model.UpdateParcelID;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * The server's calls. Every call is a multipart POST of text/plain parts; the client code goes in
 * the "Client-Code" header and, where the caller has one, the bearer token in "Authorization".
 */
public interface ApiInterface {

    /**
     * Login is the one call with no headers: the client code travels here as a body part, while
     * every other call sends it as the Client-Code header.
     */
    @Multipart
    @POST("login")
    Call<LoginResponse> UserLogin(@Part("username") RequestBody username, @Part("password") RequestBody password,
                                  @Part("client_code") RequestBody clientCode);

    /**
     * Like UpdateParcelID, getClientMobile, UpdateClientID and DeliveredMessageList, this takes no
     * Authorization parameter, so only Client-Code goes in the headers.
     */
    @Multipart
    @POST("parcels/pending-sms")
    Call<GetBranchParcelInfo> getBranchParcelInfo(@Header("Client-Code") String clientCode, @Part("branch_id") RequestBody branchId);

    /**
     * All ids travel in one part named ids, so the caller must put the whole list in a single
     * body; UpdateClientID and updateInwardMobileStatus use the same shape.
     */
    @Multipart
    @POST("parcels/sms-sent")
    Call<UpdateParcelID> UpdateParcelID(@Header("Client-Code") String clientCode, @Part("branch_id") RequestBody branchId,
                                        @Part("ids") RequestBody parcelIds);

    /**
     * Same parts and header as getBranchParcelInfo, but on the clients/ path.
     */
    @Multipart
    @POST("clients/pending-sms")
    Call<GetNewClientMobile> getClientMobile(@Header("Client-Code") String clientCode, @Part("branch_id") RequestBody branchId);

    @Multipart
    @POST("clients/sms-sent")
    Call<UpdateClientID> UpdateClientID(@Header("Client-Code") String clientCode, @Part("branch_id") RequestBody branchId,
                                        @Part("ids") RequestBody clientIds);

    /**
     * Unlike the parcel and client SMS pairs, both inward SMS calls also send the Authorization
     * header, so the caller needs a stored token for them.
     */
    @Multipart
    @POST("inwards/pending-sms")
    Call<InwardSmsResponse> getInwardMobileList(@Header("Authorization") String authorization, @Header("Client-Code") String clientCode,
                                                @Part("branch_id") RequestBody branchId);

    @Multipart
    @POST("inwards/sms-sent")
    Call<UpdateInwardSmsResponse> updateInwardMobileStatus(@Header("Authorization") String authorization, @Header("Client-Code") String clientCode,
                                                           @Part("branch_id") RequestBody branchId, @Part("ids") RequestBody inwardIds);

    /**
     * Sends only Client-Code as a header and branch_id as its single part.
     */
    @Multipart
    @POST("messages/delivered")
    Call<DeliveredList> DeliveredMessageList(@Header("Client-Code") String clientCode, @Part("branch_id") RequestBody branchId);

    /**
     * date goes as one more body part beside branch_id; this interface fixes no format for it, and
     * getClientList sends the same pair.
     */
    @Multipart
    @POST("sms/count")
    Call<SMSCountResponse> getSMSCount(@Header("Authorization") String authorization, @Header("Client-Code") String clientCode,
                                       @Part("branch_id") RequestBody branchId, @Part("date") RequestBody date);

    @Multipart
    @POST("clients/list")
    Call<ClientListResponse> getClientList(@Header("Authorization") String authorization, @Header("Client-Code") String clientCode,
                                           @Part("branch_id") RequestBody branchId, @Part("date") RequestBody date);

    /**
     * getInwardList and getParcelList take only branch_id; ParcelsFragment calls getParcelList
     * with the "Bearer "-prefixed token and reads both the pending and delivered lists from its
     * one response.
     */
    @Multipart
    @POST("inwards/list")
    Call<InwardListResponse> getInwardList(@Header("Authorization") String authorization, @Header("Client-Code") String clientCode,
                                           @Part("branch_id") RequestBody branchId);

    @Multipart
    @POST("parcels/list")
    Call<ParcelsListResponse> getParcelList(@Header("Authorization") String authorization, @Header("Client-Code") String clientCode,
                                            @Part("branch_id") RequestBody branchId);

    /**
     * page is its own part, so each page of receivers costs one request and one Call.
     */
    @Multipart
    @POST("receivers/list")
    Call<ReceiverListResponse> getReceiverList(@Header("Authorization") String authorization, @Header("Client-Code") String clientCode,
                                               @Part("branch_id") RequestBody branchId, @Part("page") RequestBody page);

    /**
     * The image is sent as a body part next to image_name; there is no receiver_id here, which
     * editReceiver adds right after branch_id.
     */
    @Multipart
    @POST("receivers/add")
    Call<AddReceiverResponse> addNewReceiver(@Header("Authorization") String authorization, @Header("Client-Code") String clientCode,
                                             @Part("branch_id") RequestBody branchId, @Part("name") RequestBody name,
                                             @Part("city") RequestBody city, @Part("image") RequestBody image,
                                             @Part("image_name") RequestBody imageName, @Part("mobile") RequestBody mobile);

    /**
     * Takes the same parts as addNewReceiver plus receiver_id, which picks the receiver being
     * changed.
     */
    @Multipart
    @POST("receivers/edit")
    Call<EditReceiverResponse> editReceiver(@Header("Authorization") String authorization, @Header("Client-Code") String clientCode,
                                            @Part("branch_id") RequestBody branchId, @Part("receiver_id") RequestBody receiverId,
                                            @Part("name") RequestBody name, @Part("city") RequestBody city,
                                            @Part("image") RequestBody image, @Part("image_name") RequestBody imageName,
                                            @Part("mobile") RequestBody mobile);

    /**
     * The barcode goes with branch_id as two body parts.
     */
    @Multipart
    @POST("outward/barcode")
    Call<BarcodeDetailResponse> getBarcodeDetails(@Header("Authorization") String authorization, @Header("Client-Code") String clientCode,
                                                  @Part("branch_id") RequestBody branchId, @Part("barcode") RequestBody barcode);

    /**
     * Here branch_id is a String placed in the URL path, which Retrofit URL-encodes, not a body
     * part; a null value makes Retrofit throw when it builds the request.
     */
    @Multipart
    @POST("outward/{branch_id}/signature")
    Call<SignatureUploadResponse> uploadSignature(@Header("Authorization") String authorization, @Header("Client-Code") String clientCode,
                                                  @Path("branch_id") String branchId, @Part("barcode") RequestBody barcode,
                                                  @Part("receiver") RequestBody receiver, @Part("origin") RequestBody origin,
                                                  @Part("image") RequestBody image, @Part("image_name") RequestBody imageName,
                                                  @Part("type") RequestBody type, @Part("inward_id") RequestBody inwardId,
                                                  @Part("mobile") RequestBody mobile);

    /**
     * Takes the same barcode, receiver, origin, image, image_name, type and mobile parts as
     * uploadSignature, but sends branch_id as a body part and has no inward_id part.
     */
    @Multipart
    @POST("outward/inward-with-sign")
    Call<InwardOutwardResponse> addInwardWithSign(@Header("Authorization") String authorization, @Header("Client-Code") String clientCode,
                                                  @Part("barcode") RequestBody barcode, @Part("receiver") RequestBody receiver,
                                                  @Part("origin") RequestBody origin, @Part("image") RequestBody image,
                                                  @Part("image_name") RequestBody imageName, @Part("type") RequestBody type,
                                                  @Part("branch_id") RequestBody branchId, @Part("mobile") RequestBody mobile);
}
