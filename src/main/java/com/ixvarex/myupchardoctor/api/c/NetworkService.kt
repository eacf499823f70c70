/*
 * Declares the Retrofit HTTP contract the doctor app uses to reach its backend: medicine lists and
 * search, saved doctor medicines, patients and their profiles, community chat messages,
 * prescription creation, template and package lookup, click-to-call, signatures and an AI question
 * step. Retrofit builds the implementation. Because every method is suspend, each call suspends
 * the calling coroutine, returns the parsed body as the declared type, and throws on a non-2xx
 * status or a transport error. Every method except getQuestionAI takes device-id and auth-token
 * header values from the caller, and NetworkRepository fills them from its own fields.
 */
package com.ixvarex.myupchardoctor.api.c

import com.ixvarex.myupchardoctor.api.Model.add_package_model.PackageDetailsModel
import com.ixvarex.myupchardoctor.api.Model.consult.ChatMessageResponseModel
import com.ixvarex.myupchardoctor.api.Model.consult.question.DecisionTreeRes
import com.ixvarex.myupchardoctor.api.Model.medicine.MedicineRecommendation
import com.ixvarex.myupchardoctor.api.Model.medicine.MyMedicineResponseModel
import com.ixvarex.myupchardoctor.api.Model.onboarding.GenericResponseClass
import com.ixvarex.myupchardoctor.api.Model.patient.PatientRes
import com.ixvarex.myupchardoctor.api.Model.prescription.DrugListModel
import com.ixvarex.myupchardoctor.api.Model.prescription.RecTemplateDetailResponse
import com.ixvarex.myupchardoctor.api.Model.prescription.RecTemplateResponse
import com.ixvarex.myupchardoctor.api.Model.prescription.SymptomsDiagnosisTestRes
import com.ixvarex.myupchardoctor.api.Model.profile.UserProfileModel
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Relative paths in the annotations resolve against the base URL of the Retrofit instance that
 * creates this interface. A path that is a full URL replaces that base.
 */
interface NetworkService {
  /**
   * The token goes in the URL query string, while device-id and auth-token travel as request
   * headers set per call.
   */
  @GET("doctor/get_doctor_medicines")
  suspend fun getMedicineList(
      @Query("token") token: String,
      @Header("device-id") deviceId: String,
      @Header("auth-token") authToken: String
  ): MyMedicineResponseModel

  /**
   * Each map entry is form-encoded as one body field in the map's iteration order. No separate
   * token parameter is declared, so only what the caller puts in the map is sent.
   */
  @FormUrlEncoded
  @POST("doctor/create_signature")
  suspend fun postSignature(
      @FieldMap fields: Map<String, String>,
      @Header("device-id") deviceId: String,
      @Header("auth-token") authToken: String
  ): GenericResponseClass

  /**
   * The Int page is turned into its decimal text, so page 3 is sent as page=3.
   */
  @GET("doctor/get_patients")
  suspend fun getPatients(
      @Query("token") token: String,
      @Query("page") page: Int,
      @Header("device-id") deviceId: String,
      @Header("auth-token") authToken: String
  ): PatientRes

  /**
   * Both page and show_q are sent exactly as the caller's strings, with no conversion.
   */
  @GET("v3/community/messages_for_doctor_v2")
  suspend fun getMessageForDoctor(
      @Query("token") token: String,
      @Query("page") page: String,
      @Query("show_q") showQuestions: String,
      @Header("device-id") deviceId: String,
      @Header("auth-token") authToken: String
  ): ChatMessageResponseModel

  @GET("v3/community/user_profile")
  suspend fun getPatientDetails(
      @Query("token") token: String,
      @Query("user_id") userId: String,
      @Query("message_id") messageId: String,
      @Query("family_id") familyId: String,
      @Header("device-id") deviceId: String,
      @Header("auth-token") authToken: String
  ): UserProfileModel

  /**
   * Each list or IntArray is written as its key repeated once per element, in order. For example,
   * medicine_name[] with two names yields two medicine_name[] fields. Nullable fields such as
   * thread_id or patient_name are left out of the body when null. The Boolean is sent as true or
   * false.
   */
  @FormUrlEncoded
  @POST("doctor/create_prescription_v2")
  suspend fun createPrescription(
      @Field("comments") comments: String,
      @Field("token") token: String,
      @Field("symptom_array[]") symptomArray: ArrayList<String>,
      @Field("disease_array[]") diseaseArray: ArrayList<String>,
      @Field("medicine_name[]") medicineName: ArrayList<String>,
      @Field("dose[]") dose: ArrayList<String>,
      @Field("dose_unit[]") doseUnit: ArrayList<String>,
      @Field("course_duration[]") courseDuration: ArrayList<String>,
      @Field("frequency[]") frequency: ArrayList<String>,
      @Field("meal[]") meal: ArrayList<String>,
      @Field("test_array[]") testArray: ArrayList<String>,
      @Field("thread_id") threadId: String?,
      @Field("user_id") userId: String?,
      @Field("drug_brand_variation_id[]") drugBrandVariationIds: IntArray,
      @Field("recommended_medicine_log_ids[]") recommendedMedicineLogIds: IntArray,
      @Field("template_id") templateId: String,
      @Field("patient_name") patientName: String?,
      @Field("patient_age") patientAge: String?,
      @Field("follow-up-required") followupRequired: Boolean,
      @Field("follow-up-date") followupDate: String,
      @Field("package_array[]") selectedPackageIds: ArrayList<String>,
      @Header("device-id") deviceId: String,
      @Header("auth-token") authToken: String
  ): GenericResponseClass

  /**
   * The search text is sent as the q query parameter and URL-encoded by Retrofit.
   */
  @GET("doctor/get_medicines_v3")
  suspend fun getSearchMedicine(
      @Query("q") query: String,
      @Query("token") token: String,
      @Header("device-id") deviceId: String,
      @Header("auth-token") authToken: String,
  ): DrugListModel

  @GET("v4/doctors/recommended_medicines")
  suspend fun getRecommendedMedicine(
      @Query("token") token: String,
      @Query("medicine_id") medicineId: String,
      @Header("device-id") deviceId: String,
      @Header("auth-token") authToken: String
  ): MedicineRecommendation

  /**
   * This POST returns the same MedicineRecommendation model as getRecommendedMedicine.
   */
  @FormUrlEncoded
  @POST("v4/doctors/save_log_for_selected_medicine")
  suspend fun saveRecommendationLog(
      @Field("token") token: String,
      @Field("recommended_medicine_log_id") recommendationLogId: String,
      @Field("selected_variation_id") variationId: String,
      @Header("device-id") deviceId: String,
      @Header("auth-token") authToken: String
  ): MedicineRecommendation

  @POST("doctor/create_or_update_doctor_medicine")
  suspend fun addMedicine(
      @QueryMap map: HashMap<String, String>,
      @Header("device-id") deviceId: String,
      @Header("auth-token") authToken: String
  ): GenericResponseClass

  /**
   * Same encoding as addMedicine: the map entries are query parameters, not body fields.
   */
  @POST("doctor/delete_doctor_medicine")
  suspend fun deleteMedicine(
      @QueryMap map: HashMap<String, String>,
      @Header("device-id") deviceId: String,
      @Header("auth-token") authToken: String
  ): GenericResponseClass

  /**
   * disease_values[] is repeated once per list element. An empty list adds no such parameter at
   * all.
   */
  @GET("v6/doctor/get_template_from_values")
  suspend fun callCheckRecTemplate(
      @Query("token") token: String,
      @Query("disease_values[]") diseaseValues: ArrayList<String>,
      @Header("device-id") deviceId: String,
      @Header("auth-token") authToken: String,
  ): RecTemplateResponse

  /**
   * Encodes disease values the same way as callCheckRecTemplate but parses the reply as
   * PackageDetailsModel.
   */
  @GET("v6/doctor/get_template_or_package_from_disease")
  suspend fun getTemplateOrPackage(
      @Query("token") token: String,
      @Query("disease_values[]") diseaseValues: ArrayList<String>,
      @Header("device-id") deviceId: String,
      @Header("auth-token") authToken: String,
  ): PackageDetailsModel

  /**
   * The Int templateId is converted to its decimal text in the query.
   */
  @GET("v6/doctor/get_values_of_template")
  suspend fun callRecTemplateDetails(
      @Query("token") token: String,
      @Query("thread_id") threadId: String,
      @Query("template_id") templateId: Int,
      @Header("device-id") deviceId: String,
      @Header("auth-token") authToken: String,
  ): RecTemplateDetailResponse
  
  /**
   * A GET that sends only the token and thread id. The reply is parsed as the generic response.
   */
  @GET("v6/doctor/click_to_call")
  suspend fun callingUser(
      @Query("token") token: String,
      @Query("thread_id") threadId: String,
      @Header("device-id") deviceId: String,
      @Header("auth-token") authToken: String,
  ): GenericResponseClass

  /**
   * The full URL in the annotation makes Retrofit send this request to that host instead of the
   * base URL. Unlike the other calls, it declares no device-id or auth-token header. The three
   * nullable fields are dropped from the form body when null.
   */
  @FormUrlEncoded
  @POST("http://203.0.113.10:5005/ai/get_consulation_disease_results_doctor")
  suspend fun getQuestionAI(
      @Field("token") token: String,
      @Field("api_session_id") api_session_id: String?,
      @Field("user_id") user_id: String,
      @Field("thread_id") threadId: String?,
      @Field("doctor_suggested_disease_id") doctorSuggestedDiseaseId: String?
  ): DecisionTreeRes


  /**
   * Only the token is sent as a query parameter, besides the two headers.
   */
  @GET("article/get_test_symptom_diseases")
  suspend fun getTestSymptomDiseases(
      @Query("token") token: String,
      @Header("device-id") deviceId: String,
      @Header("auth-token") authToken: String
  ): SymptomsDiagnosisTestRes

}
