/*
 * Declares the Retrofit HTTP contract the doctor app uses to reach its backend. It covers
 * registration and OTP, doctor profile and directory entries, clinics and timings, consult
 * threads, prescriptions, invoices and payouts, lab orders, media uploads, referrals and feeds.
 * Retrofit builds an implementation at runtime from these annotations, turning each call's
 * arguments into query parameters, form fields, multipart parts or a raw body. The configured
 * converter then parses the reply into the named model. All methods except streamFile return an
 * RxJava Observable or Single, so nothing is sent until something subscribes, and each new
 * subscription sends the request again. Most calls take the session token as an ordinary argument,
 * sent as a query or form value named token.
 */
package com.ixvarex.myupchardoctor.api;

import com.ixvarex.myupchardoctor.api.Model.Clinic.AddClinicRespnseModel;
import com.ixvarex.myupchardoctor.api.Model.Clinic.GetClinicList;
import com.ixvarex.myupchardoctor.api.Model.Clinic.GetClinicListModel;
import com.ixvarex.myupchardoctor.api.Model.Clinic.GetLocalityModel;
import com.ixvarex.myupchardoctor.api.Model.DashboardModel.Model;
import com.ixvarex.myupchardoctor.api.Model.Notification.NotificationListResponse;
import com.ixvarex.myupchardoctor.api.Model.PayementCheckSumRes;
import com.ixvarex.myupchardoctor.api.Model.ResponseModel;
import com.ixvarex.myupchardoctor.api.Model.StatusCheck;
import com.ixvarex.myupchardoctor.api.Model.Timings.AllDoctorTimings;
import com.ixvarex.myupchardoctor.api.Model.Timings.SendDoctorTimings;
import com.ixvarex.myupchardoctor.api.Model.UpdateFCMModel;
import com.ixvarex.myupchardoctor.api.Model.VideoModel.PostArticleOrVideoResponseModel;
import com.ixvarex.myupchardoctor.api.Model.VideoModel.VideoDetailResponseModel;
import com.ixvarex.myupchardoctor.api.Model.VideoModel.VideoResponseModel;
import com.ixvarex.myupchardoctor.api.Model.bill.CollectPaymentResponseModel;
import com.ixvarex.myupchardoctor.api.Model.bill.DeleteInvoiceItemResponseModel;
import com.ixvarex.myupchardoctor.api.Model.bill.GetListOfInvoiceModel;
import com.ixvarex.myupchardoctor.api.Model.bill.InvoiceDetailResponseModel;
import com.ixvarex.myupchardoctor.api.Model.consult.ChatMessageResponseModel;
import com.ixvarex.myupchardoctor.api.Model.consult.ConsultSummaryResponseModel;
import com.ixvarex.myupchardoctor.api.Model.consult.GetThreadRes;
import com.ixvarex.myupchardoctor.api.Model.feed.FeedCompanyList;
import com.ixvarex.myupchardoctor.api.Model.feed.FeedDetails;
import com.ixvarex.myupchardoctor.api.Model.feed.FeedItemData;
import com.ixvarex.myupchardoctor.api.Model.invoice.MyInvoiceDetailResponseModel;
import com.ixvarex.myupchardoctor.api.Model.invoice.MyInvoiceResponseModel;
import com.ixvarex.myupchardoctor.api.Model.lab_v2.CityDataRes;
import com.ixvarex.myupchardoctor.api.Model.lab_v2.LabAutoSuggestResults;
import com.ixvarex.myupchardoctor.api.Model.lab_v2.dashboard.LabDataResponse;
import com.ixvarex.myupchardoctor.api.Model.lab_v2.dashboard.PackageSearchResponse;
import com.ixvarex.myupchardoctor.api.Model.lab_v2.order_overview.LabOrderResponse;
import com.ixvarex.myupchardoctor.api.Model.lab_v2.test_list.TestListResponse;
import com.ixvarex.myupchardoctor.api.Model.medicine.MedicineRecommendation;
import com.ixvarex.myupchardoctor.api.Model.medicine.MyMedicineResponseModel;
import com.ixvarex.myupchardoctor.api.Model.onboarding.DegreeResponseModel;
import com.ixvarex.myupchardoctor.api.Model.onboarding.GenericResponseClass;
import com.ixvarex.myupchardoctor.api.Model.onboarding.SignupResponse;
import com.ixvarex.myupchardoctor.api.Model.onboarding.UploadDocumentResponsModel;
import com.ixvarex.myupchardoctor.api.Model.patient.Patient;
import com.ixvarex.myupchardoctor.api.Model.patient.PatientRes;
import com.ixvarex.myupchardoctor.api.Model.payment.PayoutModel;
import com.ixvarex.myupchardoctor.api.Model.prescription.DrugListModel;
import com.ixvarex.myupchardoctor.api.Model.prescription.GetAddPatientResponseModel;
import com.ixvarex.myupchardoctor.api.Model.prescription.GetLabReportsModel;
import com.ixvarex.myupchardoctor.api.Model.prescription.PatientHistoryResponseModel;
import com.ixvarex.myupchardoctor.api.Model.prescription.RecTemplateDetailResponse;
import com.ixvarex.myupchardoctor.api.Model.prescription.RecTemplateResponse;
import com.ixvarex.myupchardoctor.api.Model.prescription.SymptomsDiagnosisTestRes;
import com.ixvarex.myupchardoctor.api.Model.profile.UserProfileModel;
import com.ixvarex.myupchardoctor.api.Model.referral.ReferralListModel;
import com.ixvarex.myupchardoctor.api.Model.referral.ReferralRes;
import com.ixvarex.myupchardoctor.api.Model.service.GetServiceListModel;
import com.ixvarex.myupchardoctor.ui.doctordirectory.model.Award;
import com.ixvarex.myupchardoctor.ui.doctordirectory.model.CouncilRegistration;
import com.ixvarex.myupchardoctor.ui.doctordirectory.model.Degree;
import com.ixvarex.myupchardoctor.ui.doctordirectory.model.Experience;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Relative paths here resolve against the Retrofit base URL, while the absolute URLs bypass it.
 * Several endpoints appear more than once, each variant differing only in how the same data is
 * encoded (form body, query string or multipart), so pick the variant that matches whether a file
 * is attached.
 */
public interface APIService {
    @FormUrlEncoded
    @POST("v3/registration/register")
    Observable<SignupResponse> register(@Field("email") String email, @Field("fullName") String fullName,
                                        @Field("c") String role, @Field("regid") String countryCode, @Field("deviceid") String deviceId,
                                        @Field("version") String appVersion, @Field("fcm_id") String token, @Field("utm_source") String phone,
                                        @Field("utm_medium") String token2, @Field("referral_code") String utm_source, @Field("app_type") String app_type);

    /**
     * Takes the same eleven form fields in the same order as register but posts to the doctor
     * registration path, so a caller can switch between the two without reordering arguments.
     */
    @FormUrlEncoded
    @POST("v3/doctor/register")
    Observable<SignupResponse> newRegisterUser(@Field("email") String email, @Field("fullName") String fullName,
                                               @Field("c") String role, @Field("regid") String countryCode, @Field("deviceid") String deviceId,
                                               @Field("version") String appVersion, @Field("fcm_id") String token, @Field("utm_source") String phone,
                                               @Field("utm_medium") String token2, @Field("referral_code") String utm_source, @Field("app_type") String app_type);

    /**
     * Mixes encodings in one POST: email, name, phone and token travel in the form body, while the
     * UTM, referral and app type values are appended to the URL query string.
     */
    @FormUrlEncoded
    @POST("v3/registration/register")
    Observable<SignupResponse> registerPost(@Field("email") String email, @Field("fullName") String fullName,
                                   @Field("phoneNo") String phoneNo, @Field("token") String token,
                                   @Query("utm_source") String utm_source, @Query("utm_medium") String utm_medium,
                                   @Query("referral_code") String referral_code, @Query("app_type") String app_type);

    @GET("v3/registration/resend_otp")
    Observable<SignupResponse> resendOTP(@Query("phone") String param1,
                                         @Query("deviceid") String param2, @Query("version") String token,
                                         @Query("token") String utm_source, @Query("app_type") String app_type);

    /**
     * Same query shape and argument order as resendOTP, against the doctor path, mirroring how
     * newRegisterUser pairs with register.
     */
    @GET("v3/doctor/resend_otp")
    Observable<SignupResponse> docdir_resendOTP(@Query("phone") String param1,
                                                @Query("deviceid") String param2, @Query("version") String token,
                                                @Query("token") String utm_source, @Query("app_type") String app_type);

    /**
     * The path has no version prefix, so it resolves to the unversioned registration route under
     * the base URL.
     */
    @GET("registration/otp_on_call")
    Observable<GenericResponseClass> requestOtpOnCall
            (@Query("phone") String phone, @Query("token") String token);

    /**
     * The first three values go under the keys token, otp and fcm_id in that order; the one-time
     * code travels in the URL query string of a GET.
     */
    @GET("registration/verify_otp")
    Observable<GenericResponseClass> verifyOTP(@Query("token") String mob, @Query("otp") String pwd, @Query("fcm_id") String fcm,
                                               @Query("utm_source") String utm_source, @Query("utm_medium") String utm_medium);

    /**
     * Sends the push token as fcm_id alongside the session token in a form body; the reply is
     * parsed into UpdateFCMModel rather than the GenericResponseClass that the other registration
     * calls use.
     */
    @FormUrlEncoded
    @POST("registration/update_fcm")
    Observable<UpdateFCMModel> updateFcmToken(@Field("fcm_id") String token, @Field("token") String deviceToken);

    /**
     * This unversioned call and the v3 getDoc_Degree both parse into DegreeResponseModel, so
     * switching between them leaves callers unchanged.
     */
    @GET("doctor/get_degrees")
    Observable<DegreeResponseModel> getDegree(@Query("token") String deviceToken);

    @GET("v3/doctor/get_degrees")
    Observable<DegreeResponseModel> getDoc_Degree(@Query("token") String deviceToken);

    /**
     * This and the next two v3 lookups return the loosely typed ResponseModel, so the caller reads
     * the list contents out of that generic model.
     */
    @GET("v3/doctor/get_medical_colleges")
    Observable<ResponseModel> getDoc_College(@Query("token") String deviceToken);

    @GET("v3/doctor/get_specialities")
    Observable<ResponseModel> getDoc_Specialization(@Query("token") String deviceToken);

    @GET("v3/doctor/get_role")
    Observable<ResponseModel> getDoc_Role(@Query("token") String token);

    /**
     * The second argument is sent as speciality_id; passing null omits it, and the request goes
     * out with the token only.
     */
    @GET("v4/doctors/get_services")
    Observable<ResponseModel> getDoc_Services(@Query("token") String param1,
                                              @Query("speciality_id") String isSpemulti);

    @GET("registration/get_medical_colleges")
    Observable<ResponseModel> getCollege(@Query("token") String token);

    @GET("registration/get_specialities")
    Observable<ResponseModel> getSpecialization(@Query("token") String token);

    /**
     * POST with an empty body: every value rides in the query string. The degree[] list repeats
     * its key once per element in list order, the JSONArray is sent as its string form, and the
     * primitive specialization int is always present, even when zero.
     */
    @POST("registration/set_doctor_profile")
    Observable<GenericResponseClass> setDoctorProfile(@Query("gender") String gender, @Query("dateOfBirth") String dateOfBirth,
                                                      @Query("about") String about, @Query("pincode") String pincode,
                                                      @Query("token") String token, @Query("medicalRegistartionNumber") String medicalRegistartionNumber,
                                                      @Query("year") String year, @Query("experience") String experience, @Query("degree[]") ArrayList<String> degree,
                                                      @Query("specialization") int specialization, @Query("degrees") JSONArray degrees,
                                                      @Query("awards") String awards, @Query("services") String services,
                                                      @Query("memberships") String memberships, @Query("pan_number") String pan_number);


    /**
     * Each int[] expands to one service_id[] or specialization_id[] pair per element, so an empty
     * array adds no key at all and the field is missing rather than empty. medical_speciality_id
     * is a primitive and is always sent.
     */
    @POST("v3/doctor/set_doctor_profile")
    Observable<GenericResponseClass> setDoctorPersonalDetails(@Query("gender") String gender, @Query("dateOfBirth") String dateOfBirth,
                                                              @Query("token") String token, @Query("total_experience") String experience, @Query("medical_speciality_id") int medical_speciality_id,
                                                              @Query("service_id[]") int[] serviceid, @Query("specialization_id[]") int[] specializationid);

    /**
     * Form variant of save_doctor_images: each map entry becomes one form field, and Retrofit
     * throws before sending if the map, a key or a value is null.
     */
    @FormUrlEncoded
    @POST("registration/save_doctor_images")
    Observable<UploadDocumentResponsModel> uploadImage(@FieldMap HashMap<String, String> uploadImage);

    /**
     * This and get_timings call the same endpoint and differ only in the model the reply is parsed
     * into (AllDoctorTimings here, SendDoctorTimings there). Latitude and longitude are strings
     * and are omitted when null.
     */
    @GET("doctor/get_online_timings")
    Observable<AllDoctorTimings> get_online_timings(@Query("token") String deviceToken, @Query("latitude") String lat
            , @Query("longitude") String longitude);

    @GET("doctor/get_online_timings")
    Observable<SendDoctorTimings> get_timings(@Query("token") String deviceToken, @Query("latitude") String lat
            , @Query("longitude") String longitude);

    /**
     * The caller supplies both target and body: the URL may be absolute or relative to the base
     * URL, and the RequestBody is sent verbatim with its own media type as Content-Type, so the
     * timings must already be encoded before the call.
     */
    @POST
    Observable<GenericResponseClass> AddTimings(@Url String url, @Body RequestBody fileToUpload);

    /**
     * Removal is a GET carrying the timing id; the id is a primitive int and is always sent.
     */
    @GET("doctor/remove_timing")
    Observable<StatusCheck> RemoveTimings(@Query("id") int id,
                                          @Query("token") String token);

    /**
     * Two raw parts, with the token in the query string. A part passed as null is skipped, so one
     * image can go alone, but a multipart body with no parts at all fails to build. Each Part must
     * carry its own name and filename.
     */
    @Multipart
    @POST("registration/save_doctor_images")
    Observable<UploadDocumentResponsModel> uploadDocuments(@Part MultipartBody.Part image1, @Part MultipartBody.Part image2, @Query("token") String deviceToken);

    /**
     * Each ArrayList and int[] goes out as one repeated key per element in order. Values of
     * medicine_name[], dose[], dose_unit[], course_duration[], frequency[] and meal[] therefore
     * line up only by position, so keep these lists the same length and order. A null list is
     * omitted, the boolean follow-up-required is always sent as true or false, and the hyphenated
     * keys are literal.
     */
    @POST("doctor/create_prescription_v2")
    @FormUrlEncoded
    Observable<GenericResponseClass> createPrescription(@Field("comments") String comments, @Field("token") String token,
                                                        @Field("symptom_array[]") ArrayList<String> symptomArrayList , @Field("disease_array[]") ArrayList<String> diseaseArray,
                                                        @Field("medicine_name[]") ArrayList<String> medicineName, @Field("dose[]") ArrayList<String> dose,
                                                        @Field("dose_unit[]") ArrayList<String> dose_unit, @Field("course_duration[]") ArrayList<String> course_duration,
                                                        @Field("frequency[]") ArrayList<String> frequency, @Field("meal[]") ArrayList<String> meal,
                                                        @Field("test_array[]") ArrayList<String> testArray, @Field("thread_id") String threadId,
                                                        @Field("user_id") String patientId, @Field("drug_brand_variation_id[]") int[] drugBrandVariationId,
                                                        @Field("recommended_medicine_log_ids[]") int[] recommended_medicine_log_ids,
                                                        @Field("template_id") String templateId, @Field("patient_name") String patientName,
                                                        @Field("patient_age") String patientAge, @Field("follow-up-required") boolean follow_up_required,
                                                        @Field("follow-up-date") String follow_up_date);

    /**
     * The prebuilt map's entries become form fields; a null key or value makes Retrofit throw
     * before the request is sent.
     */
    @FormUrlEncoded
    @POST("doctor/create_signature")
    Observable<GenericResponseClass> postSignature(@FieldMap Map<String, String> imageData);

    /**
     * Returns a Single, so it emits one raw ResponseBody or an error. The body is not parsed, and
     * the subscriber must read or close it to release the connection. uploadVideo shares this path
     * but sends a whole MultipartBody instead of one part.
     */
    @Multipart
    @POST("v3/saathi/save_video")
    Single<ResponseBody> uploadFile(@Part MultipartBody.Part file, @Query("token") String deviceToken
    );

    /**
     * Attaches one media file as the only part; the thread id and token go in the query string,
     * not in the multipart body.
     */
    @Multipart
    @POST("consult/save_media")
    Observable<UploadDocumentResponsModel> uploadMedia(@Part MultipartBody.Part file, @Query("token") String deviceToken, @Query("thread_id") String threadId);

    /**
     * The note text travels as a query parameter even though a file part fills the body, so a long
     * note lengthens the URL. createNote reaches the same path with no body and an image URL
     * instead of a file.
     */
    @Multipart
    @POST("doctor/create_note")
    Observable<GenericResponseClass> createNoteUsingMultipart(@Part MultipartBody.Part file, @Query("user_id") String userId, @Query("body") String note, @Query("token") String deviceToken);

    /**
     * Bodyless POST: Retrofit sends an empty body and puts all four values in the query string,
     * dropping imageUrl when it is null.
     */
    @POST("doctor/create_note")
    Observable<GenericResponseClass> createNote(@Query("token") String deviceToken, @Query("user_id") String userId, @Query("body") String note, @Query("imageUrl") String imageUrl);


    /**
     * The map entries and app_source are written into the same form body, so if the map already
     * holds app_source, that key appears twice.
     */
    @FormUrlEncoded
    @POST("article/create_feedback")
    Observable<GenericResponseClass> postFeedback(@FieldMap HashMap<String, String> feedback, @Field("app_source") String appSource);

    /**
     * media_category is sent as given, and a null value drops that key from the URL.
     */
    @GET("doctor/get_lab_reports")
    Observable<GetLabReportsModel> getLabReports(@Query("token") String deviceToken, @Query("user_id") String userId,
                                                 @Query("media_category") String category);

    /**
     * Paged listing: page is a primitive int and is always sent, so the caller fixes which number
     * the first page uses.
     */
    @GET("article/content_by_user")
    Observable<VideoResponseModel> getVideoList(@Query("type") String type, @Query("filterBy") String filter
            , @Query("token") String deviceToken, @Query("page") int i);

    /**
     * Fetches one item keyed by a type string and a primitive int id that is always sent.
     */
    @GET("article/get")
    Observable<VideoDetailResponseModel> getVideoDetails(@Query("type") String type, @Query("id") int id
            , @Query("token") String deviceToken);

    /**
     * Returns the generic ResponseModel; getSymptoms and getTests use the same shape with only the
     * token as input.
     */
    @GET("article/get_diseases")
    Observable<ResponseModel> getDiseases
            (@Query("token") String deviceToken);

    @GET("article/get_symptoms")
    Observable<ResponseModel> getSymptoms
            (@Query("token") String deviceToken);

    /**
     * The user, message and family ids are each omitted from the query when null.
     * getRelativeProfile returns the same UserProfileModel from a consult route.
     */
    @GET("v3/community/user_profile")
    Observable<UserProfileModel> getPatientDetails(@Query("token") String deviceToken,
                                                   @Query("user_id") String uid, @Query("message_id") String msgId,
                                                   @Query("family_id") String familyId);

    @GET("community/thread")
    Observable<GetThreadRes> getThread(@Query("token") String deviceToken, @Query("id") String threadID);

    /**
     * The list is parsed into NotificationListResponse; the read call below takes the id of one
     * entry as a string.
     */
    @GET("v3/community/notification_list")
    Observable<NotificationListResponse> getNotificationList(@Query("token") String deviceToken);

    /**
     * Marking a notification read is a GET with a side effect, and because the Observable is cold,
     * every new subscription sends it again.
     */
    @GET("v3/community/notification_read")
    Observable<GenericResponseClass> getNotificationRead(@Query("token") String deviceToken, @Query("id") String idText);

    /**
     * status is a primitive int posted as a form field, so it is always present.
     */
    @FormUrlEncoded
    @POST("doctor/update_online_status")
    Observable<GenericResponseClass> callOnlineStatus(@Field("token") String deviceToken, @Field("status") int status);

    /**
     * A GET that triggers a server action for the given thread; resubscribing repeats the action.
     */
    @GET("v6/doctor/click_to_call")
    Observable<GenericResponseClass> callingUser(@Query("token") String deviceToken, @Query("thread_id") String threadId);

    /**
     * Each disease value becomes its own disease_values[] key in the URL; an empty list sends only
     * the token.
     */
    @GET("v6/doctor/get_template_from_values")
    Observable<RecTemplateResponse> callCheckRecTemplate(@Query("token") String deviceToken, @Query("disease_values[]") ArrayList<String> diseaseValues);

    /**
     * templateId is a primitive int, so it is always sent, zero included.
     */
    @GET("v6/doctor/get_values_of_template")
    Observable<RecTemplateDetailResponse> callRecTemplateDetails(@Query("token") String deviceToken, @Query("thread_id") String threadId, @Query("template_id") int templateId);

    @GET("doctor/patient_summary")
    Observable<ConsultSummaryResponseModel> getSummaryOfQuestion(@Query("token") String deviceToken);

    /**
     * This and the next two calls post the message id under the form key id together with the
     * token. They differ only in the third key: response_status, closed_response_reason or
     * referred_speciality_id.
     */
    @FormUrlEncoded
    @POST("v3/community/set_doctor_response")
    Observable<GenericResponseClass> setDoctorResponse(@Field("id") String messageId,
                                                       @Field("token") String deviceToken, @Field("response_status") String status);

    @FormUrlEncoded
    @POST("v3/community/set_closed_response_reason")
    Observable<GenericResponseClass> closeThread(@Field("id") String messageId,
                                                 @Field("token") String deviceToken, @Field("closed_response_reason") String status);

    @FormUrlEncoded
    @POST("v3/community/refer_to_a_speciality")
    Observable<GenericResponseClass> submitSpeciality(@Field("id") String messageId,
                                                      @Field("token") String deviceToken, @Field("referred_speciality_id") String specialityId);

    /**
     * Marks spam through a GET: the second argument travels as message_id, and reason is omitted
     * when null.
     */
    @GET("community/spam")
    Observable<GenericResponseClass> markSpam
            (@Query("token") String deviceToken, @Query("message_id") String category, @Query("reason") String reason);

    /**
     * Posts the given value under the form key id, whatever the Java parameter is called.
     */
    @FormUrlEncoded
    @POST("v3/community/report_thread")
    Observable<GenericResponseClass> reportThread(@Field("token") String deviceToken, @Field("id") String userId);

    /**
     * getDoctorMedicine and getMedicineList call the same endpoint with the same model, so either
     * returns the same data.
     */
    @GET("doctor/get_doctor_medicines")
    Observable<MyMedicineResponseModel> getDoctorMedicine(@Query("token") String deviceToken);

    @GET("doctor/get_doctor_medicines")
    Observable<MyMedicineResponseModel> getMedicineList(@Query("token") String deviceToken);

    /**
     * Every map entry is appended to the URL as a query parameter and the POST body is empty.
     * Retrofit URL-encodes the values and throws before sending on a null key or value.
     */
    @POST("doctor/create_or_update_doctor_medicine")
    Observable<GenericResponseClass> addMedicine(@QueryMap HashMap<String, String> hashMap);

    /**
     * Uses the same map-to-query encoding as addMedicine, against the delete path.
     */
    @POST("doctor/delete_doctor_medicine")
    Observable<GenericResponseClass> deleteMedicine(@QueryMap HashMap<String, String> hashMap);

    /**
     * Form twin of addClinic for when there is no image: the same values in the same order minus
     * the file, all in the body. The timings JSONArray is sent as its string form, and id and
     * online_payment_status are primitive ints that are always sent.
     */
    @FormUrlEncoded
    @POST("v3/clinics/add_clinic")
    Observable<AddClinicRespnseModel> addClinicWitoutImage(@Field("name") String clinicName, @Field("locality_id") int locality_id,
                                                           @Field("address") String address, @Field("pincode") String pinCode, @Field("consultation_fees") String fees,
                                                           @Field("myupcharconsultation_fees") String showFees, @Field("token") String token,
                                                           @Field("locality_name") String locality_name,
                                                           @Field("clinic_timings_list") JSONArray timings, @Field("id") int id, @Field("online_payment_status") int payment_status
            , @Field("app_type") String app_type);

    /**
     * Only the image is a multipart part; every other value rides in the query string, including
     * the timings JSONArray as its string form, so a long timing list grows the URL. A null file
     * part is skipped, but a body with no parts fails to build.
     */
    @Multipart
    @POST("v3/clinics/add_clinic")
    Observable<AddClinicRespnseModel> addClinic(@Part MultipartBody.Part file, @Query("name") String clinicName, @Query("locality_id") int locality_id,
                                                @Query("address") String address, @Query("pincode") String pinCode, @Query("consultation_fees") String fees,
                                                @Query("myupcharconsultation_fees") String showFees, @Query("token") String token,
                                                @Query("locality_name") String locality_name,
                                                @Query("clinic_timings_list") JSONArray timings, @Query("id") int id, @Query("online_payment_status") int payment_status
            , @Query("app_type") String app_type);

    /**
     * Here the clinic id comes first and the timings last, an order different from
     * addClinicWitoutImage, so arguments cannot be copied between the add and edit call sites.
     */
    @FormUrlEncoded
    @POST("v3/clinics/edit_clinic")
    Observable<GenericResponseClass> editClinicWithoutImage(@Field("id") int clinicId, @Field("name") String clinicName, @Field("locality_id") int locality_id,
                                                            @Field("address") String address, @Field("pincode") String pinCode,
                                                            @Field("consultation_fees") String fees, @Field("myupcharconsultation_fees") String showFees,
                                                            @Field("token") String token, @Field("locality_name") String locality_name, @Field("online_payment_status") int payment_status,
                                                            @Field("clinic_timings_list") JSONArray timings);

    /**
     * Same parameter order as editClinicWithoutImage, with the image part in front and every other
     * value in the query string.
     */
    @Multipart
    @POST("v3/clinics/edit_clinic")
    Observable<GenericResponseClass> editClinic(@Part MultipartBody.Part file, @Query("id") int clinicId, @Query("name") String clinicName, @Query("locality_id") int locality_id,
                                                @Query("address") String address, @Query("pincode") String pinCode, @Query("consultation_fees") String fees,
                                                @Query("myupcharconsultation_fees") String showFees, @Query("token") String token,
                                                @Query("locality_name") String locality_name, @Query("online_payment_status") int payment_status,
                                                @Query("clinic_timings_list") JSONArray timings);

    /**
     * The clinic id is a primitive int posted as clinic_id, so it is always present.
     */
    @FormUrlEncoded
    @POST("v3/clinics/remove_clinic")
    Observable<GenericResponseClass> deleteClinic(@Field("token") String token, @Field("clinic_id") int clinicId);

    /**
     * A POST whose form body holds only the token and app_type; the list is parsed into
     * GetClinicListModel.
     */
    @FormUrlEncoded
    @POST("v3/clinics/clinics_list")
    Observable<GetClinicListModel> getClinicList(@Field("token") String token, @Field("app_type") String app_type);

    /**
     * Posts pincode and token as form fields and parses the reply into GetLocalityModel.
     */
    @FormUrlEncoded
    @POST("v3/clinics/get_clinic_locality")
    Observable<GetLocalityModel> getLocality(@Field("pincode") String pincode, @Field("token") String deviceToken);

    /**
     * Sends the app version name with the token; the profile is parsed into SignupResponse, the
     * same model the registration calls use.
     */
    @GET("v3/doctor/get_doctor_profile")
    Observable<SignupResponse> getDoctorProfileWithVersionName(
            @Query("token") String token,
            @Query("version") String versionName);

    /**
     * Name search with a primitive int page number that is always sent.
     */
    @GET("v3/clinics/search_clinic")
    Observable<GetClinicList> getClinicName(@Query("token") String token, @Query("name") String query,
                                            @Query("page") int pageNumber);

    /**
     * Each [] key takes a list, one value per bill line (service_id[] one per picked service).
     * Everything is in the URL of a POST with an empty body.
     */
    @POST("patient_invoice/create_invoice_v2")
    Observable<com.ixvarex.myupchardoctor.api.Model.bill.DeleteInvoiceItemResponseModel> createInvoice(@Query("token") String token, @Query("tax") String tax,
                                                                                                        @Query("total_amount") String total_amount, @Query("name[]") List<String> name,
                                                                                                        @Query("quantity[]") List<String> quantity, @Query("unit_price[]") List<String> unit_price, @Query("gst[]") List<String> gst,
                                                                                                        @Query("amount[]") List<String> amount, @Query("service_id[]") List<String> service_id, @Query("thread_id") String threadId, @Query("user_id") String user_Id, @Query("prescription_id") String prescription_id);

    @FormUrlEncoded
    @POST("registration/find_user")
    Observable<GetAddPatientResponseModel> findUser(@Query("token") String deviceToken, @Query("phoneNo") String patientMobileNo, @Field("dummy") String status);

    /**
     * Same arrangement as findUser: every patient detail is in the query string, and the dummy
     * field only satisfies the form-encoding rule. Null details are left out of the URL.
     */
    @FormUrlEncoded
    @POST("registration/add_user")
    Observable<GetAddPatientResponseModel> addPatient(@Query("token") String deviceToken, @Query("phoneNo") String patientMobileNo,
                                                      @Query("gender") String gender, @Query("fullName") String fullName, @Query("add_patient_weight") String patientWeight,
                                                      @Query("height_in_ft") String heightInFeet, @Query("height_in_in") String heightInInches, @Query("add_patient_email") String patientEmail,
                                                      @Query("add_patient_age") String patientAge, @Field("dummy") String status);

    /**
     * The patient details travel as one form field holding the JSONObject's string form, so the
     * server receives JSON text inside a URL-encoded body.
     */
    @FormUrlEncoded
    @POST("v4/doctor_lab/add_new_patient")
    Observable<Patient> addNewPatient(@Field("token") String deviceToken, @Field("patient_details") JSONObject patient_details);

    /**
     * This and the next two lab calls share LabOrderResponse; the order id here is a primitive int
     * and is always sent.
     */
    @GET("v4/doctor_lab/order_details")
    Observable<LabOrderResponse> getLabOrderDetails(@Query("token") String deviceToken, @Query("order_id") int orderId);

    @GET("v4/doctor_lab/my_lab_orders")
    Observable<LabOrderResponse> getMyLabOrder(@Query("token") String deviceToken);

    /**
     * test_ids[] and lab_ids[] repeat once per element in array order, so their entries line up
     * only by position; an empty array contributes no key.
     */
    @GET("v4/doctor_lab/lab_order_overview")
    Observable<LabOrderResponse> getLabOrderOverview(@Query("token") String deviceToken, @Query("test_ids[]") int[] testIds,
                                                     @Query("lab_ids[]") int[] labIds, @Query("type") String type);

    /**
     * Wire keys come from the annotations: the value passed as searchKeyword goes out as
     * package_id, and the one passed as packageId as category_id. page is a primitive int and is
     * always sent.
     */
    @GET("v4/lab_test/package_search_results")
    Observable<PackageSearchResponse> getPackageSearchResults(@Query("token") String deviceToken, @Query("package_id") String searchKeyword,
                                                              @Query("category_id") String packageId, @Query("page") int pageNumber
            , @Query("city") String city, @Query("app_type") String appType);

    /**
     * Product and lab ids repeat as product_ids[] and lab_ids[] in array order, print_report goes
     * out as true or false, and patient_details is the JSONObject's string form inside the form
     * body.
     */
    @FormUrlEncoded
    @POST("v4/doctor_lab/create_order")
    Observable<LabOrderResponse> getCreateOrder(@Field("token") String deviceToken, @Field("product_ids[]") int[] testids, @Field("lab_ids[]") int[] labids,
                                                @Field("product_type") String type, @Field("test_date") String testDate, @Field("test_time") String testTime,
                                                @Field("patient_id") String patientId, @Field("print_report") boolean printReport, @Field("doctor_clinic_address_id") String doctorClinicAddressId,
                                                @Field("final_amount") String fianlAmount, @Field("patient_details") JSONObject patientDetails);

    /**
     * The reply is a bare JSON array, so the converter parses it straight into a List rather than
     * into a wrapper model.
     */
    @GET("v4/lab_test/search_keywords")
    Observable<List<LabAutoSuggestResults>> getAutoSearchResults(@Query("token") String deviceToken, @Query("keyword") String searchKeyword, @Query("type") String type, @Query("app_type") String appType);

    /**
     * Looks up cities by keyword; the keyword, token and app_type are query values, and null ones
     * are left out.
     */
    @GET("v3/lab_test/search_city")
    Observable<CityDataRes> getCity(@Query("token") String deviceToken, @Query("keyword") String searchKeyword, @Query("app_type") String appType);

    /**
     * Dashboard data is requested per city, and a null city drops that key from the URL.
     */
    @GET("v4/lab_test/dashboard")
    Observable<LabDataResponse> getLabDashBoardData(@Query("token") String deviceToken, @Query("city") String city, @Query("app_type") String appType);

    /**
     * Each Integer in the list becomes its own ids[] key, and null elements are skipped. The city
     * key takes the value of the countryName argument.
     */
    @GET("v4/lab_test/test_search_results")
    Observable<TestListResponse> getTestSearchResults(@Query("token") String deviceToken, @Query("ids[]") ArrayList<Integer> testId,
                                                      @Query("city") String countryName, @Query("app_type") String appType);

    /**
     * This and the next three invoice calls post a caller-built map as form fields, so the key
     * names are fixed where the map is filled, not here.
     */
    @FormUrlEncoded
    @POST("patient_invoice/collect_invoice")
    Observable<CollectPaymentResponseModel>
    collectPayment(@FieldMap HashMap<String, String> collectData);

    @FormUrlEncoded
    @POST("patient_invoice/get_invoice_detail")
    Observable<InvoiceDetailResponseModel> getBillDetails(@FieldMap HashMap<String, String> billId);

    /**
     * Reuses the DeleteInvoiceItemResponseModel reply type that createInvoice also returns.
     */
    @FormUrlEncoded
    @POST("patient_invoice/finalize_invoice")
    Observable<com.ixvarex.myupchardoctor.api.Model.bill.DeleteInvoiceItemResponseModel> finalizeBill(@FieldMap HashMap<String, String> billData);

    @FormUrlEncoded
    @POST("patient_invoice/get_invoices_for_user")
    Observable<GetListOfInvoiceModel> getCreatedBillList(@FieldMap HashMap<String, String> billId);

    /**
     * start_date and end_date are omitted when null, so a request can carry the time filter alone.
     */
    @GET("v3/invoice/dashboard_v2")
    Observable<Model> getDashboardDetails(@Query("token") String token, @Query("time_filter") String timeFilter, @Query("start_date") String start_date, @Query("end_date") String end_date);

    /**
     * Bodyless POST: the token sits in the query string, and Retrofit sends an empty request body.
     */
    @POST("patient_invoice/list_doctor_services")
    Observable<GetServiceListModel> getDoctorServiceList(@Query("token") String token);

    @GET("invoice/list")
    Observable<MyInvoiceResponseModel> getInvoiceList(@Query("token") String token);

    /**
     * invoice_id is a primitive int and is always sent.
     */
    @GET("invoice/get")
    Observable<MyInvoiceDetailResponseModel> getInvoiceDetails(@Query("token") String token, @Query("invoice_id") int id);

    /**
     * Reads the saved bank details into PayoutModel; the three calls below all post to the
     * matching save path.
     */
    @GET("invoice/get_bank_detail")
    Observable<PayoutModel> getMyBAnkDetails(@Query("token") String token);

    /**
     * One of three variants posting to save_bank_detail. This one sends a caller-built map,
     * uploadSaveBankDetails adds a file part with query values, and the form version takes fixed
     * fields.
     */
    @FormUrlEncoded
    @POST("invoice/save_bank_detail")
    Observable<GenericResponseClass> saveBankDetails(@FieldMap HashMap<String, String> savedBankDetails);

    /**
     * Only the file is in the multipart body; the account number, PAN and other values are query
     * parameters in the URL.
     */
    @Multipart
    @POST("invoice/save_bank_detail")
    Observable<GenericResponseClass> uploadSaveBankDetails(@Part MultipartBody.Part file, @Query("name") String name,
                                                  @Query("account_number") String accountNumber, @Query("bank_name") String bankName,
                                                  @Query("ifsc_code") String ifscCode, @Query("bank_address") String bankAddress,
                                                  @Query("account_type") String accountType, @Query("pan_number") String panNumber,
                                                  @Query("token") String token);

    /**
     * Takes the same eight values as uploadSaveBankDetails in the same order, posted as form
     * fields for when no file is attached.
     */
    @FormUrlEncoded
    @POST("invoice/save_bank_detail")
    Observable<GenericResponseClass> uploadSaveBankDetailsWithout_Multipart(@Field("name") String name,
                                                                   @Field("account_number") String accountNumber, @Field("bank_name") String bankName,
                                                                   @Field("ifsc_code") String ifscCode, @Field("bank_address") String bankAddress,
                                                                   @Field("account_type") String accountType, @Field("pan_number") String panNumber,
                                                                   @Field("token") String token);

    @GET("article/get_tests")
    Observable<ResponseModel> getTests(@Query("token")String deviceToken);

    /**
     * Three raw parts plus the PAN and token in the query string. As with uploadDocuments, a null
     * part is skipped, but at least one part must be present.
     */
    @Multipart
    @POST("registration/save_doctor_images")
    Observable<UploadDocumentResponsModel> uploadSelectedDocuments(@Part MultipartBody.Part image1, @Part MultipartBody.Part image2, @Part MultipartBody.Part image3
    , @Query("pan_number") String panNumber, @Query("token") String deviceToken);

    /**
     * The fully qualified reply type is the same MedicineRecommendation class that
     * saveRecommendationLog returns; the medicine id is sent as a string.
     */
    @GET("v4/doctors/recommended_medicines")
    Observable<com.ixvarex.myupchardoctor.api.Model.medicine.MedicineRecommendation> getRecommendedMedicine(@Query("token") String accessToken,
                                                                                                             @Query("medicine_id") String medicineId);

    /**
     * Posts the recommended log id and the chosen variation id as form strings with the token.
     */
    @FormUrlEncoded
    @POST("v4/doctors/save_log_for_selected_medicine")
    Observable<MedicineRecommendation> saveRecommendationLog(@Field("token") String accessToken,
                                                             @Field("recommended_medicine_log_id") String logid, @Field("selected_variation_id") String variationId);

    /**
     * The annotation holds an absolute URL, so Retrofit ignores the base URL for this call. The
     * properties JSONObject is sent as its string form, URL-encoded into the query, and each null
     * argument is dropped.
     */
    @GET("https://events.healthportal.example/api/capture")
    Observable<ResponseModel> callEventsApi(@Query("user_id") String patientid, @Query("appType") String apptype,
                                            @Query("screenName") String screenName, @Query("eventName") String eventname,
                                            @Query("properties") JSONObject patientidproperties, @Query("gcm_endpoint") String token,
                                            @Query("url") String url, @Query("language") String language,
                                            @Query("event_type") String event_type, @Query("utm_source") String utm_source,
                                            @Query("utm_medium") String utm_medium, @Query("csvdata") String csvdata,
                                            @Query("sessionID") String sessionid);

    /**
     * This and the next two calls each post one directory entry as form fields and parse the reply
     * straight into the matching directory model: Degree, Experience or Award.
     */
    @FormUrlEncoded
    @POST("v3/doctor/save_qualifications")
    Observable<Degree> addQualification(@Field("token") String accessToken,
                                        @Field("college_name") String college, @Field("college_id") String collegeId, @Field("degree_name") String degreeName, @Field("completion_year") String completionYear);

    @FormUrlEncoded
    @POST("v3/doctor/save_experiences")
    Observable<Experience> addExperience(@Field("token") String accessToken,
                                         @Field("org_name") String orgName, @Field("role") String role, @Field("start_date") String startDate, @Field("end_date") String endDate);

    @FormUrlEncoded
    @POST("v3/doctor/save_awards")
    Observable<Award> addAwards(@Field("token") String accessToken,
                                @Field("award_name") String awardName, @Field("awarded_by") String awarded_by, @Field("received_year") String receivedYear);

    @POST("v3/saathi/save_video")
    Observable<ResponseBody> uploadVideo(@Body MultipartBody videoFile, @Query("token") String token);

    /**
     * The certificate image is the only part, and the details go in the query string; is_active is
     * a boxed Integer, so null leaves it out.
     */
    @Multipart
    @POST("v3/doctor/save_medical_certificate")
    Observable<CouncilRegistration> addMedicalCouncil(@Part MultipartBody.Part image, @Query("council_name") String councilName, @Query("reg_no") String regNo,
                                                      @Query("reg_year") String regYear, @Query("expiry_year") String expYear, @Query("is_active") Integer is_active, @Query("token") String accessToken);

    /**
     * Form twin of addMedicalCouncil: the council name and registration fields go in the body,
     * while is_active and token stay in the query string.
     */
    @FormUrlEncoded
    @POST("v3/doctor/save_medical_certificate")
    Observable<CouncilRegistration> addMedicalCouncilWitoutImage(@Field("council_name") String councilName, @Field("reg_no") String regNo,
                                                                 @Field("reg_year") String regYear, @Field("expiry_year") String expYear, @Query("is_active") Integer is_active, @Query("token") String accessToken);

    /**
     * The absolute URL means the base URL does not apply; is_cod is sent as true or false.
     */
    @FormUrlEncoded
    @POST("https://www.healthportal.example/api/v3/health_card/generate_checksum")
    Observable<PayementCheckSumRes> getCardCheckSum(@Field("token") String accessToken, @Field("amount") String amount,
                                           @Field("is_cod") boolean is_cod, @Field("address_id") String address_id);

    /**
     * Posts the result JSONObject as its string form in a form field, to the same host as
     * getCardCheckSum.
     */
    @FormUrlEncoded
    @POST("https://www.healthportal.example/api/v3/health_card/verify_checksum")
    Observable<GenericResponseClass> verifyCardCheckSum(@Field("token") String accessToken,
                                               @Field("result") JSONObject result_Json);

    /**
     * page and show_q are strings, and a null page is omitted from the query.
     */
    @GET("v3/community/messages_for_doctor_v2")
    Observable<ChatMessageResponseModel>getMessageForDoctor(@Query("token")String accessToken, @Query("page")String page, @Query("show_q")String showQ);

    /**
     * Looks up a patient by mobile number; the reply is parsed into PatientRes, like getPatients.
     */
    @GET("v4/doctor_lab/check_telephone")
    Observable<com.ixvarex.myupchardoctor.api.Model.patient.PatientRes> checkTelephoneMobileNo(@Query("token")String accessToken, @Query("mobile")String mobileNo);
    /**
     * page is a primitive int and is always sent.
     */
    @GET("doctor/get_patients")
    Observable<com.ixvarex.myupchardoctor.api.Model.patient.PatientRes> getPatients(@Query("token")String accessToken, @Query("page")int pageNo);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segments of the base URL.
     */
    @GET("/consult/get_relative_profile")
    Observable<UserProfileModel> getRelativeProfile(@Query("token") String token, @Query("family_id") String family_id);

    /**
     * Every map entry is appended to the URL query of a bodyless POST, as with addMedicine.
     */
    @POST("article/save_video")
    Observable<PostArticleOrVideoResponseModel> postvideo(@QueryMap HashMap<String, String> videoDetailsMap);

    @GET
    @Streaming
    Call<ResponseBody> streamFile(@Url String url);

    /**
     * type and page are query values; page is a primitive int and is always sent.
     */
    @GET("doctor/get_patient_prescriptions")
    Observable<PatientHistoryResponseModel> getPatientPrescriptionList(@Query("token") String accessToken, @Query("user_id") String userId, @Query("type") String type, @Query("page") int pageNumber);

    /**
     * The v2 and v3 medicine searches take the same q and token and both return DrugListModel, so
     * callers can move between them without changing parsing.
     */
    @GET("doctor/get_medicines_v2")
    Observable<DrugListModel> searchMedicine(@Query("q") String query, @Query("token") String accessToken);

    @GET("doctor/get_medicines_v3")
    Observable<DrugListModel> getSearchMedicine(@Query("q") String query, @Query("token") String accessToken);

    @GET("article/get_test_symptom_diseases")
    Observable<SymptomsDiagnosisTestRes> getTestSymptomDiseases(@Query("token") String accessToken);

    // --- Referral program
    @GET("referral/list")
    Observable<ReferralListModel> getReferralList(@Query("token") String accessToken, @Query("page") int pageNo);

    /**
     * The reply is parsed into ReferralRes; getReferralList pages through entries with a primitive
     * int page.
     */
    @GET("referral/get")
    Observable<ReferralRes> getReferral(@Query("token") String accessToken);

    //---Feeds---
    @GET("v1/doctor_app_feeds/index")
    Observable<FeedCompanyList> GetFeedBrandList(@Query("token") String param1
    );

    /**
     * brand_id is a primitive int, so it is always sent.
     */
    @GET("v1/doctor_app_feeds/lists")
    Observable<FeedItemData> GetFeedCompanyItemdata(@Query("brand_id") int param1,
                                                    @Query("token") String token);

    /**
     * The feed item id is a primitive int sent as id, together with the token.
     */
    @GET("v1/doctor_app_feeds/feed_detail")
    Observable<FeedDetails> Feeddetails(@Query("id") int param1,
                                        @Query("token") String token);


}
