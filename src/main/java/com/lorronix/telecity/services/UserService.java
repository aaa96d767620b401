/*
 * Retrofit endpoints for the user account: login and logout, registration, reading and updating
 * the profile, changing the password, and a forgot-password flow that pairs an email with a code.
 * They also cover extra shop details, device token registration and a multipart image upload.
 * Every call returns an RxJava Observable of a WebServiceResult. Values are sent as form fields,
 * except for the parameterless calls and the multipart upload.
 */
package com.lorronix.telecity.services;

import com.lorronix.telecity.models.Images;
import com.lorronix.telecity.models.User;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public interface UserService {
    @FormUrlEncoded
    @POST("login")
    Observable<WebServiceResult<User>> login(@Field("username") String username, @Field("password") String password, @Field("deviceToken") String deviceToken, @Field("site") String site, @Field("token") String token);

    /**
     * logout and profile take no arguments, so any user identity has to come from outside these
     * parameters.
     */
    @POST("logout")
    Observable<WebServiceResult<User>> logout();

    @GET("profile")
    Observable<WebServiceResult<User>> profile();

    @FormUrlEncoded
    @POST("updateProfile")
    Observable<WebServiceResult<User>> updateProfile(@Field("profileImageUrl") String profileImageUrl, @Field("email") String email, @Field("fullName") String fullName, @Field("phones") String phones, @Field("dob") String dob, @Field("gender") String gender);

    /**
     * The Java name changePassword differs from the updatePassword path it posts to, so a search
     * by endpoint name has to use the path string.
     */
    @FormUrlEncoded
    @POST("updatePassword")
    Observable<WebServiceResult<User>> changePassword(@Field("oldPassword") String oldPassword, @Field("newPassword") String newPassword);

    /**
     * forgotPassword, verifyEmail and updateForgotPassword each identify the account by email. The
     * latter two also send a code, and updateForgotPassword adds the new password.
     */
    @FormUrlEncoded
    @POST("forgotPassword")
    Observable<WebServiceResult<User>> forgotPassword(@Field("email") String email);

    @FormUrlEncoded
    @POST("verifyEmail")
    Observable<WebServiceResult<User>> verifyEmail(@Field("email") String email, @Field("code") String code);

    @FormUrlEncoded
    @POST("updateForgotPassword")
    Observable<WebServiceResult<User>> updateForgotPassword(@Field("email") String email, @Field("code") String code, @Field("newPassword") String newPassword);

    @FormUrlEncoded
    @POST("resendEmailVerification")
    Observable<WebServiceResult<User>> resendEmailVerification(@Field("email") String email);

    /**
     * townOrTownshipId, branchId and employeeId are primitive ints, so they are always sent and
     * cannot be omitted. Every other value here is a String, and Retrofit leaves out any that is
     * null.
     */
    @FormUrlEncoded
    @POST("saveAdditionalInformation")
    Observable<WebServiceResult<User>> saveAdditionalInformation(@Field("shopName") String shopName, @Field("shopPhones") String shopPhones, @Field("ownerName") String ownerName,
                                                                 @Field("shopEmail") String shopEmail, @Field("shopAddress1") String shopAddress1, @Field("shopAddress2") String shopAddress2,
                                                                 @Field("townOrTownshipId") int townOrTownshipId, @Field("branchId") int branchId, @Field("employeeId") int employeeId, @Field("shopPhoto") String shopPhoto);

    @FormUrlEncoded
    @POST("registerDeviceToken")
    Observable<WebServiceResult<User>> registerDeviceToken(@Field("deviceToken") String deviceToken);

    /**
     * Each MultipartBody.Part in the list becomes one part of the request body. The response is an
     * Images result rather than a User.
     */
    @Multipart
    @POST("saveImages")
    Observable<WebServiceResult<Images>> saveImages(@Part List<MultipartBody.Part> image);

    /**
     * dob and gender are sent as plain strings, so the caller sets their format, for example a
     * Gender name such as M.
     */
    @FormUrlEncoded
    @POST("register")
    Observable<WebServiceResult<User>> register(@Field("username") String username, @Field("email") String email, @Field("fullName") String fullName, @Field("password") String password, @Field("phones") String phones, @Field("dob") String dob, @Field("gender") String gender);
}
