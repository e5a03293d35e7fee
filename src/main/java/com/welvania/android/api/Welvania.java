/*
 * Declares the server API for two HTTP libraries at once: retrofit2 annotations on Call methods,
 * and retrofit.http annotations on void methods that end in a RestCallback. RestClient's proxy
 * sends each method to the library matching its return type, so the two kinds of annotations must
 * never be mixed on one method. Retrofit 2 paths are relative to the base URL, and Retrofit 1
 * paths start with "/". Uploads and several profile calls exist only in callback form.
 */
package com.welvania.android.api;

import com.welvania.android.model.AffiliateBrand;
import com.welvania.android.model.Advertisement;
import com.welvania.android.model.BabyMovement;
import com.welvania.android.model.BellySize;
import com.welvania.android.model.Configuration;
import com.welvania.android.model.Faq;
import com.welvania.android.model.SymptomCategory;
import com.welvania.android.model.Test;
import com.welvania.android.model.TestRequest;
import com.welvania.android.model.TestResult;
import com.welvania.android.model.Tip;
import com.welvania.android.model.User;
import com.welvania.android.model.UserTest;
import com.welvania.android.model.UserWeight;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.mime.TypedFile;
import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The app's server API. Methods returning a Call are served by Retrofit 2; the void methods
 * taking a RestCallback are served by Retrofit 1 (see RestClient). The user's token travels in
 * the X-Auth-Token header.
 */
public interface Welvania {

    /**
     * It must stay a compile-time constant, because both libraries read it inside annotations;
     * changing it renames the header on every authenticated endpoint.
     */
    String TOKEN = "X-Auth-Token";

    // Sign-up, login and verification

    @FormUrlEncoded
    @POST("api/login")
    Call<User> login(@Field("email") String email, @Field("password") String password);

    /**
     * The Retrofit 1 form of the login above sends the same two form fields. Its reply reaches the
     * callback on the main thread, and failures arrive as a RestError.
     */
    @retrofit.http.FormUrlEncoded
    @retrofit.http.POST("/api/login")
    void login(@retrofit.http.Field("email") String email, @retrofit.http.Field("password") String password,
               RestCallback<User> callback);

    /**
     * Unlike the callback form below, it also sends the device id, device type and register_mode
     * fields.
     */
    @FormUrlEncoded
    @POST("api/register")
    Call<User> register(@Field("name") String name, @Field("email") String email, @Field("password") String password,
                        @Field("due_date") String dueDate, @Field("type") String type, @Field("device_id") String deviceId,
                        @Field("device_type") String deviceType, @Field("register_mode") String registerMode);

    /**
     * Sends only name, email, password, due date and type.
     */
    @retrofit.http.FormUrlEncoded
    @retrofit.http.POST("/api/register")
    void register(@retrofit.http.Field("name") String name, @retrofit.http.Field("email") String email,
                  @retrofit.http.Field("password") String password, @retrofit.http.Field("due_date") String dueDate,
                  @retrofit.http.Field("type") String type, RestCallback<User> callback);

    /**
     * Exchanges an id token for a User; no password is sent.
     */
    @FormUrlEncoded
    @POST("api/firebase/verify")
    Call<User> firebaseVerify(@Field("id_token") String idToken, @Field("name") String name, @Field("due_date") String dueDate,
                              @Field("type") String type, @Field("device_id") String deviceId,
                              @Field("device_type") String deviceType, @Field("baby_nickname") String babyNickname);

    /**
     * Both credentials travel as request headers, not as form fields.
     */
    @POST("api/digits/verify")
    Call<User> digitsVerify(@Header("X-Verify-Credentials-Authorization") String verifyCredentials,
                            @Header("X-Auth-Service-Provider") String authServiceProvider);

    @retrofit.http.POST("/api/digits/verify")
    void digitsVerify(@retrofit.http.Header("X-Verify-Credentials-Authorization") String verifyCredentials,
                      @retrofit.http.Header("X-Auth-Service-Provider") String authServiceProvider,
                      RestCallback<User> callback);

    /**
     * Two overloads share this path. Java picks this one, which also sends due_date, when five
     * arguments are given, and the one below when four are.
     */
    @retrofit.http.FormUrlEncoded
    @retrofit.http.POST("/api/digits/complete")
    void completeDigitRegistration(@retrofit.http.Header(TOKEN) String token, @retrofit.http.Field("name") String name,
                                   @retrofit.http.Field("due_date") String dueDate, @retrofit.http.Field("type") String type,
                                   RestCallback<User> callback);

    @retrofit.http.FormUrlEncoded
    @retrofit.http.POST("/api/digits/complete")
    void completeDigitRegistration(@retrofit.http.Header(TOKEN) String token, @retrofit.http.Field("name") String name,
                                   @retrofit.http.Field("type") String type, RestCallback<User> callback);

    /**
     * Call<Object> makes Gson parse the reply into its generic maps and lists, because no model
     * class is bound.
     */
    @FormUrlEncoded
    @POST("api/sms/login")
    Call<Object> smsLogin(@Field("phone") String phone);

    /**
     * It carries the same profile fields as firebaseVerify, plus the phone number.
     */
    @FormUrlEncoded
    @POST("api/sms/register")
    Call<Object> smsRegister(@Field("name") String name, @Field("due_date") String dueDate, @Field("type") String type,
                             @Field("baby_nickname") String babyNickname, @Field("phone") String phone);

    @FormUrlEncoded
    @POST("api/sms/resend")
    Call<Object> reConfirmSms(@Field("phone") String phone);

    /**
     * Unlike reConfirmSms, the reply is parsed as a User.
     */
    @FormUrlEncoded
    @POST("api/email/resend")
    Call<User> reConfirmEmail(@Field("email") String email);

    /**
     * No token header; the emailed code alone identifies the account.
     */
    @FormUrlEncoded
    @POST("api/verify")
    Call<User> verifyEmail(@Field("code") String code);

    // Profile

    @FormUrlEncoded
    @PUT("api/user/due_date")
    Call<User> updateDueDate(@Header(TOKEN) String token, @Field("due_date") String dueDate);

    /**
     * The callback twin of updateDueDate; the proxy routes it to Retrofit 1 because it returns
     * void.
     */
    @retrofit.http.FormUrlEncoded
    @retrofit.http.PUT("/api/user/due_date")
    void updateDueDate(@retrofit.http.Header(TOKEN) String token, @retrofit.http.Field("due_date") String dueDate,
                       RestCallback<User> callback);

    @FormUrlEncoded
    @PUT("api/user/weight_unit")
    Call<User> updateWeightUnit(@Header(TOKEN) String token, @Field("weight_unit") String weightUnit);

    @retrofit.http.FormUrlEncoded
    @retrofit.http.PUT("/api/user/weight_unit")
    void updateWeightUnit(@retrofit.http.Header(TOKEN) String token, @retrofit.http.Field("weight_unit") String weightUnit,
                          RestCallback<User> callback);

    /**
     * The ints are sent as decimal text, for example tests=1&movements=0.
     */
    @retrofit.http.FormUrlEncoded
    @retrofit.http.PUT("/api/user/notifications")
    void updateNotificationSettings(@retrofit.http.Header(TOKEN) String token, @retrofit.http.Field("tests") int tests,
                                    @retrofit.http.Field("movements") int movements, RestCallback<User> callback);

    /**
     * Sends a code and a relation in the form body, with the caller's token in the header.
     */
    @retrofit.http.FormUrlEncoded
    @retrofit.http.POST("/api/user/connect")
    void connect(@retrofit.http.Header(TOKEN) String token, @retrofit.http.Field("code") String code,
                 @retrofit.http.Field("relation") String relation, RestCallback<User> callback);

    /**
     * TypedFile is a Retrofit 1 type, so multipart uploads exist only in callback form; the file
     * goes in the "profile_pic" part.
     */
    @retrofit.http.Multipart
    @retrofit.http.POST("/api/user/profile_pic")
    void saveProfilePic(@retrofit.http.Header(TOKEN) String token, @retrofit.http.Part("profile_pic") TypedFile file,
                        RestCallback<User> callback);

    /**
     * No body is sent, only the token header.
     */
    @retrofit.http.DELETE("/api/user/profile_pic")
    void deleteProfilePic(@retrofit.http.Header(TOKEN) String token, RestCallback<User> callback);

    // Content

    @retrofit.http.Multipart
    @retrofit.http.POST("/api/test_requests")
    void submitTestRequest(@retrofit.http.Header(TOKEN) String token, @retrofit.http.Part("photo") TypedFile photo,
                           RestCallback<TestRequest> callback);

    /**
     * Retrofit 1 reads the list type from the callback's type parameter to convert the reply.
     */
    @retrofit.http.GET("/api/faqs")
    void getFAQs(@retrofit.http.Header(TOKEN) String token, RestCallback<ArrayList<Faq>> callback);

    /**
     * Both values become query parameters, for example ?body_part=2&keyword=back; Retrofit 2
     * leaves out a null keyword.
     */
    @GET("api/symptom_categories")
    Call<ArrayList<SymptomCategory>> getSymptomCategories(@Header(TOKEN) String token, @Query("body_part") int bodyPart,
                                                          @Query("keyword") String keyword);

    @GET("api/brands")
    Call<ArrayList<AffiliateBrand>> getAffiliateBrand(@Header(TOKEN) String token);

    /**
     * brandId fills {id} in the path; the reply has the same element type as the brand list.
     */
    @GET("api/brands/{id}/products")
    Call<ArrayList<AffiliateBrand>> getAffiliateBrandList(@Header(TOKEN) String token, @Path("id") int brandId);

    /**
     * No token header, so this can be called before login.
     */
    @GET("api/configuration")
    Call<ArrayList<Configuration>> getConfiguration();

    @GET("api/advertisements")
    Call<ArrayList<Advertisement>> getAdvertisement(@Query("position") String position);

    /**
     * The day number fills {day} in the path, and one Tip comes back.
     */
    @GET("api/tips/{day}")
    Call<Tip> getTipOfTheDay(@Header(TOKEN) String token, @Path("day") int day);

    /**
     * Unlike the user-data pulls below, no token is sent; since asks for rows changed after that
     * point.
     */
    @GET("api/tests")
    Call<ArrayList<Test>> getTests(@Query("since") String since);

    // Sync: pull rows changed since a date, bulk insert, update, delete

    @GET("api/weights")
    Call<ArrayList<UserWeight>> getWeights(@Header(TOKEN) String token, @Query("since") String since);

    /**
     * Each map entry becomes one form field under its key, so the caller's keys decide the field
     * names; Retrofit 2 rejects a null value.
     */
    @FormUrlEncoded
    @POST("api/weights")
    Call<ArrayList<UserWeight>> bulkInsertWeights(@Header(TOKEN) String token, @FieldMap HashMap<String, Object> weights);

    /**
     * The float is sent as its text form, for example 62.5f gives weight=62.5; the reply is a
     * list, not a single row.
     */
    @FormUrlEncoded
    @PUT("api/weights/{id}")
    Call<ArrayList<UserWeight>> updateWeightFromSync(@Header(TOKEN) String token, @Path("id") int id,
                                                     @Field("weight") float weight, @Field("date") String date);

    /**
     * The reply is a list of weights, like the other sync calls.
     */
    @DELETE("api/weights/{id}")
    Call<ArrayList<UserWeight>> deleteWeight(@Header(TOKEN) String token, @Path("id") int id);

    /**
     * Follows the same pull, bulk insert, update and delete pattern as the weights above, with
     * size in place of weight.
     */
    @GET("api/belly_sizes")
    Call<ArrayList<BellySize>> getBellySizes(@Header(TOKEN) String token, @Query("since") String since);

    @FormUrlEncoded
    @POST("api/belly_sizes")
    Call<ArrayList<BellySize>> bulkInsertBellySizes(@Header(TOKEN) String token, @FieldMap HashMap<String, Object> sizes);

    @FormUrlEncoded
    @PUT("api/belly_sizes/{id}")
    Call<ArrayList<BellySize>> updateBellySizeFromSync(@Header(TOKEN) String token, @Path("id") int id,
                                                       @Field("size") float size, @Field("date") String date);

    /**
     * The id fills {id}; only the token header is sent with it.
     */
    @DELETE("api/belly_sizes/{id}")
    Call<ArrayList<BellySize>> deleteBellySize(@Header(TOKEN) String token, @Path("id") int id);

    @GET("api/baby_movements")
    Call<ArrayList<BabyMovement>> getBabyMovements(@Header(TOKEN) String token, @Query("since") String since);

    /**
     * Like the weight bulk insert, the fields are whatever keys the caller puts in the map.
     */
    @FormUrlEncoded
    @POST("api/baby_movements")
    Call<ArrayList<BabyMovement>> addBabyMovementInBlock(@Header(TOKEN) String token,
                                                         @FieldMap HashMap<String, Object> movements);

    /**
     * Unlike the other updates, duration is sent as text, next to type, date and note.
     */
    @FormUrlEncoded
    @PUT("api/baby_movements/{id}")
    Call<ArrayList<BabyMovement>> updateBabyMovementFromSync(@Header(TOKEN) String token, @Path("id") int id,
                                                             @Field("type") String type, @Field("date") String date,
                                                             @Field("duration") String duration, @Field("note") String note);

    /**
     * The id fills {id}, and the reply is parsed as a list of movements.
     */
    @DELETE("api/baby_movements/{id}")
    Call<ArrayList<BabyMovement>> deleteBabyMovement(@Header(TOKEN) String token, @Path("id") int id);

    /**
     * Pulls the user's tests that changed after since, with the token in the header.
     */
    @GET("api/user_tests")
    Call<ArrayList<UserTest>> getUserTests(@Header(TOKEN) String token, @Query("since") String since);

    /**
     * Unlike the other bulk inserts, the reply is a single UserTest.
     */
    @FormUrlEncoded
    @POST("api/user_tests")
    Call<UserTest> addUserTestInServer(@Header(TOKEN) String token, @FieldMap HashMap<String, Object> userTest);

    /**
     * The user test's id goes in the path, and the value, date and localID go in the form; the
     * reply is the one stored result.
     */
    @FormUrlEncoded
    @POST("api/user_tests/{id}/results")
    Call<TestResult> addTestResultInSync(@Header(TOKEN) String token, @Path("id") int userTestId, @Field("value") float value,
                                         @Field("date") String date, @Field("localID") String localId);

    /**
     * The id in the path is the result's own id, not that of its user test.
     */
    @FormUrlEncoded
    @PUT("api/test_results/{id}")
    Call<TestResult> updateTestResult(@Header(TOKEN) String token, @Path("id") int id, @Field("value") float value,
                                      @Field("date") String date, @Field("localID") String localId);

    /**
     * Deletes a user test with its results, or a single result when the id is a result's; the
     * reply lists the results removed.
     */
    @DELETE("api/user_tests/{id}")
    Call<ArrayList<TestResult>> deleteUserTest(@Header(TOKEN) String token, @Path("id") int id);
}
