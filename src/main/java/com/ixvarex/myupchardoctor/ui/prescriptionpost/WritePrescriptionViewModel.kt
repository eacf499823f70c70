/*
 * Holds the state of a prescription-writing screen and wraps each NetworkRepository call in a
 * LiveData built on the IO dispatcher. Each fetch method emits a loading Resource first, then
 * either a success holding the repository result or an error holding the exception message or a
 * fixed fallback text. The screen fills the patient fields once through readIntentExtras and keeps
 * its spinner items, medicine rows and parsed contents in the public collections, which live as
 * long as the ViewModel does. Each returned LiveData starts its request only once it gains an
 * active observer.
 */
package com.ixvarex.myupchardoctor.ui.prescriptionpost

import android.app.AlertDialog
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.ixvarex.myupchardoctor.api.Model.add_package_model.PackageDetailsModel
import com.ixvarex.myupchardoctor.api.Model.onboarding.GenericResponseClass
import com.ixvarex.myupchardoctor.api.Model.prescription.MedicineClass
import com.ixvarex.myupchardoctor.api.Model.prescription.RecTemplateDetailResponse
import com.ixvarex.myupchardoctor.api.Model.prescription.ResponseModelContent
import com.ixvarex.myupchardoctor.api.Model.prescription.SymptomsDiagnosisTestRes
import com.ixvarex.myupchardoctor.repository.NetworkRepository
import com.ixvarex.myupchardoctor.ui.prescription.adapter.MedicineAdapter
import com.ixvarex.myupchardoctor.utils.Resource
import com.ixvarex.myupchardoctor.utils.multiSpinner.SpinnerItem
import kotlinx.coroutines.Dispatchers

class WritePrescriptionViewModel(val commonRepository: NetworkRepository) :
    ViewModel() {

    /**
     * id, source and age can be assigned only inside this class, which does so in
     * readIntentExtras; name stays publicly writable.
     */
    var id: String? = null
        private set
    var source: String? = null
        private set
    var name: String? = null
    var age: String? = null
        private set
    /**
     * Nothing in this class sets or reads this flag, so its value is whatever the screen assigns.
     */
    var hasChanges: Boolean = false
    var dialog: AlertDialog? = null
    val medicines = ArrayList<MedicineClass>()
    var symptomsDiagnosis: SymptomsDiagnosisTestRes? = null
    val symptomItems = ArrayList<SpinnerItem>()
    val diseaseItems = ArrayList<SpinnerItem>()
    val medicineItems = ArrayList<SpinnerItem>()
    val diseaseNames: ArrayList<String> = ArrayList()
    var recommendedContents: ArrayList<ResponseModelContent> = ArrayList()
    var templateContents: ArrayList<ResponseModelContent> = ArrayList()
    var prescribedContents: ArrayList<ResponseModelContent> = ArrayList()
    val diseaseValues: ArrayList<String> = ArrayList()
    val testNames: ArrayList<String> = ArrayList()
    val packages: ArrayList<PackageDetailsModel.Package> = ArrayList()
    val symptomNames: ArrayList<String> = ArrayList()
    val medicineNames: ArrayList<String> = ArrayList()
    val symptomArray: ArrayList<String> = ArrayList()
    val diseaseArray: ArrayList<String> = ArrayList()
    val medicineNameList: ArrayList<String> = ArrayList()
    val doseUnits: ArrayList<String> = ArrayList()
    val testArray: ArrayList<String> = ArrayList()
    /**
     * These lists hold boxed Ints, while createPrescription takes IntArray, so their contents must
     * be converted (for example with toIntArray()) before being passed.
     */
    val drugBrandIds: ArrayList<Int> = ArrayList()
    val recommendedLogIds: ArrayList<Int> = ArrayList()

    /**
     * Starts at 0, so a reader that runs before the screen assigns it sees the first row as
     * selected.
     */
    var selectedPosition: Int = 0
    var callback: MedicineAdapter? = null

    fun fetchTemplateOrPackage(
        token: String,
        diseaseValues: ArrayList<String>
    ): LiveData<Resource<PackageDetailsModel>> =
        liveData(Dispatchers.IO) {
            // Emitting loading before the try lets observers show progress while the repository
            // call blocks on the IO thread.
            emit(Resource.loading(null))
            try {
                val packageDetailsModel = commonRepository.getTemplateOrPackage(token, diseaseValues)
                emit(Resource.success(packageDetailsModel))
            } catch (exception: Exception) {
                // When the exception carries no message, this fixed text is used instead, so the
                // error Resource always has a non-null message.
                emit(Resource.error(null, exception.message ?: "Error Occurred!"))
            }
        }

    fun fetchTestSymptomDiseases(token: String): LiveData<Resource<SymptomsDiagnosisTestRes>> =
        liveData(Dispatchers.IO) {
            emit(Resource.loading(null))
            try {
                // The repository result is emitted as is; this method does not copy it into
                // symptomsDiagnosis or the spinner lists.
                val genericResponse = commonRepository.getTestSymptomDiseases(token)
                emit(Resource.success(genericResponse))
            } catch (exception: Exception) {
                emit(Resource.error(null, exception.message ?: "Error occurred"))
            }
        }

    fun readIntentExtras(intent: Intent) {
        // getStringExtra returns null for a missing key, so a call with an incomplete Intent
        // clears the earlier value instead of keeping it.
        id = intent.getStringExtra("id")
        source = intent.getStringExtra("source")
        name = intent.getStringExtra("name")
        age = intent.getStringExtra("age")
    }

    fun fetchRecTemplateDetails(
        token: String,
        threadId: String,
        type: Int
    ): LiveData<Resource<RecTemplateDetailResponse>> =
        liveData(Dispatchers.IO) {
            emit(Resource.loading(null))
            try {
                // threadId and type are forwarded unchanged; this method does not check what they
                // mean.
                val recTemplateDetailResponse =
                    commonRepository.callRecTemplateDetails(token, threadId, type)
                emit(Resource.success(recTemplateDetailResponse))
            } catch (exception: Exception) {
                emit(
                    Resource.error(
                        null,
                        exception.message ?: "Error occurred"
                    )
                )
            }
        }

    /**
     * Forwards every argument to the repository in the same order. The parallel lists
     * medicineName, dose, doseUnit, courseDuration, frequency and meal are passed as given, with
     * no length check here. For example, two medicines need two entries in each list, which the
     * caller must build.
     */
    fun createPrescription(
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
        source: String?,
        visitLogId: String?,
        drugBrandVariationId: IntArray,
        recommendedMedicineLogIds: IntArray,
        templateId: String,
        templateName: String?,
        type: String?,
        isDraft: Boolean,
        followUpDate: String,
        packageArray: ArrayList<String>
    ): LiveData<Resource<GenericResponseClass>> = liveData(Dispatchers.IO) {
        // The same loading, success, error sequence as the fetch methods, so one observer pattern
        // serves the draft and final submissions alike.
        emit(Resource.loading(null))
        try {
            val genericResponseClass = commonRepository.createPrescription(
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
                source,
                visitLogId,
                drugBrandVariationId,
                recommendedMedicineLogIds,
                templateId,
                templateName,
                type,
                isDraft,
                followUpDate,
                packageArray
            )
            // The success value is the repository's GenericResponseClass as returned, with no
            // inspection of its fields here.
            emit(Resource.success(genericResponseClass))
        } catch (exception: Exception) {
            emit(
                Resource.error(
                    null,
                    exception.message ?: "Error occurred"
                )
            )
        }
    }
}
