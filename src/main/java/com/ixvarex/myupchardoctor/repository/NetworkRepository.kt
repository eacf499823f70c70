/*
 * Wraps NetworkService so callers pass only request data while the repository adds the device-id
 * and auth-token headers itself. Both header values are captured once, when the repository is
 * constructed, and reused for every later call. Each method forwards its arguments positionally to
 * the matching interface method and returns its result unchanged. Nothing here catches errors, so
 * Retrofit's HTTP and I/O exceptions propagate to the coroutine that called.
 */
package com.ixvarex.myupchardoctor.repository

import android.content.Context
import android.provider.Settings
import com.ixvarex.myupchardoctor.api.Model.add_package_model.PackageDetailsModel
import com.ixvarex.myupchardoctor.api.Model.consult.ChatMessageResponseModel
import com.ixvarex.myupchardoctor.api.Model.consult.question.DecisionTreeRes
import com.ixvarex.myupchardoctor.api.Model.medicine.MedicineRecommendation
import com.ixvarex.myupchardoctor.api.Model.medicine.MyMedicineResponseModel
import com.ixvarex.myupchardoctor.api.Model.onboarding.GenericResponseClass
import com.ixvarex.myupchardoctor.api.Model.patient.PatientRes
import com.ixvarex.myupchardoctor.api.Model.prescription.DrugListModel
import com.ixvarex.myupchardoctor.api.Model.prescription.RecTemplateDetailResponse
import com.ixvarex.myupchardoctor.api.Model.prescription.SymptomsDiagnosisTestRes
import com.ixvarex.myupchardoctor.api.Model.profile.UserProfileModel
import com.ixvarex.myupchardoctor.api.c.NetworkService
import com.ixvarex.myupchardoctor.preference.AppPreferences

/**
 * context is a plain constructor parameter, not a property. It is used only to read the device id
 * during construction and is not kept afterward.
 */
class NetworkRepository(
    private val sharedPref: AppPreferences,
    private val networkService: NetworkService,
    context: Context
) {

  /**
   * This is read from AppPreferences under auth_token only at construction. A token saved later is
   * not seen by this instance until a new repository is built.
   */
  private val authToken = sharedPref.getString("auth_token", "")
  /**
   * This is the platform ANDROID_ID, read once and sent as the device-id header on every call that
   * declares it.
   */
  private val deviceId =
      Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

  suspend fun getMedicineList(token: String): MyMedicineResponseModel {
    return networkService.getMedicineList(token, deviceId, authToken)
  }

  /**
   * page and showQuestions stay strings and are forwarded untouched to the query string.
   */
  suspend fun getMessageForDoctor(
      token: String,
      page: String,
      showQuestions: String
  ): ChatMessageResponseModel {
    return networkService.getMessageForDoctor(token, page, showQuestions, deviceId, authToken)
  }

  /**
   * The caller's field map is forwarded as-is. Only the two headers are added here.
   */
  suspend fun postSignature(fields: Map<String, String>): GenericResponseClass {
    return networkService.postSignature(fields, deviceId, authToken)
  }

  suspend fun getPatients(token: String, page: Int): PatientRes {
    return networkService.getPatients(token, page, deviceId, authToken)
  }

  suspend fun getPatientDetails(
      token: String,
      userId: String,
      messageId: String,
      familyId: String
  ): UserProfileModel {
    return networkService.getPatientDetails(token, userId, messageId, familyId, deviceId, authToken)
  }

  /**
   * The parameters mirror NetworkService.createPrescription one-to-one, and the order below is
   * what binds each value to its form key. Swapping two of the same-typed ArrayList or IntArray
   * arguments would still compile but send data under the wrong keys.
   */
  suspend fun createPrescription(
      comments: String,
      token: String,
      symptomArray: ArrayList<String>,
      diseaseArray: ArrayList<String>,
      medicineName: ArrayList<String>,
      dose: ArrayList<String>,
      doseUnit: ArrayList<String>,
      courseDuration: ArrayList<String>,
      frequency: ArrayList<String>,
      meal: ArrayList<String>,
      testArray: ArrayList<String>,
      threadId: String?,
      userId: String?,
      drugBrandVariationIds: IntArray,
      recommendedMedicineLogIds: IntArray,
      templateId: String,
      patientName: String?,
      patientAge: String?,
      followupRequired: Boolean,
      followupDate: String,
      selectedPackageIds: ArrayList<String>,
  ): GenericResponseClass {
    // The headers go last here, matching the interface's parameter order.
    return networkService.createPrescription(
        comments,
        token,
        symptomArray,
        diseaseArray,
        medicineName,
        dose,
        doseUnit,
        courseDuration,
        frequency,
        meal,
        testArray,
        threadId,
        userId,
        drugBrandVariationIds,
        recommendedMedicineLogIds,
        templateId,
        patientName,
        patientAge,
        followupRequired,
        followupDate,
        selectedPackageIds,
        deviceId,
        authToken)
  }

  suspend fun getSearchMedicine(
      query: String,
      token: String,
  ): DrugListModel {
    return networkService.getSearchMedicine(query, token, deviceId, authToken)
  }

  suspend fun getRecommendedMedicine(
      token: String,
      medicineId: String
  ): MedicineRecommendation {
    return networkService.getRecommendedMedicine(token, medicineId, deviceId, authToken)
  }

  /**
   * The log id and variation id are sent as form fields, and the reply is the same recommendation
   * model as getRecommendedMedicine.
   */
  suspend fun saveRecommendationLog(
      token: String,
      recommendationLogId: String,
      variationId: String
  ): MedicineRecommendation {
    return networkService.saveRecommendationLog(
        token, recommendationLogId, variationId, deviceId, authToken)
  }

  /**
   * The map is sent as URL query parameters by the interface, so its keys must be the server's
   * query names.
   */
  suspend fun addMedicine(map: HashMap<String, String>): GenericResponseClass {
    return networkService.addMedicine(map, deviceId, authToken)
  }

  suspend fun deleteMedicine(map: HashMap<String, String>): GenericResponseClass {
    return networkService.deleteMedicine(map, deviceId, authToken)
  }

  /**
   * Passes only the token and thread id plus the two stored headers.
   */
  suspend fun callingUser(token: String, threadId: String): GenericResponseClass {
    return networkService.callingUser(token, threadId, deviceId, authToken)
  }

  /**
   * templateId stays an Int all the way to the query string.
   */
  suspend fun callRecTemplateDetails(
      token: String,
      threadId: String,
      templateId: Int
  ): RecTemplateDetailResponse {

      return networkService.callRecTemplateDetails(
          token, threadId, templateId, deviceId, authToken
      )
  }

  /**
   * An empty diseaseValues list sends no disease_values[] parameter, per the interface encoding.
   */
  suspend fun getTemplateOrPackage(
      token: String,
      diseaseValues: ArrayList<String>,
  ): PackageDetailsModel {
      return networkService.getTemplateOrPackage(token, diseaseValues, deviceId, authToken)
  }

  /**
   * Neither deviceId nor authToken is forwarded here because the interface method declares no
   * headers. The null ids are omitted from the form body.
   */
  suspend fun getQuestionAI(
      token: String,
      apiSessionId: String?,
      userId: String,
      threadId: String?,
      doctorSuggestedDiseaseId: String?
  ): DecisionTreeRes {
    return networkService.getQuestionAI(token, apiSessionId, userId, threadId, doctorSuggestedDiseaseId)
  }

  /**
   * Forwards the token with the stored headers and returns the parsed symptoms, diagnoses and
   * tests model.
   */
  suspend fun getTestSymptomDiseases(token: String): SymptomsDiagnosisTestRes {
    return networkService.getTestSymptomDiseases(token, deviceId, authToken)
  }
}
