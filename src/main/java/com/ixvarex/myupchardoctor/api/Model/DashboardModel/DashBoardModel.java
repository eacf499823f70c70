/*
 * Gathers the dashboard data object: counts of lab tests, patients and prescriptions; the answers,
 * bills and videos blocks with their revenue series; a live_user thread; and a list of recent
 * threads. Model holds it under the data key, and every accessor only reads or writes a field.
 */
package com.ixvarex.myupchardoctor.api.Model.DashboardModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixvarex.myupchardoctor.api.Model.consult.ThreadModel;

import java.util.ArrayList;
import java.util.List;

public class DashBoardModel {
    /**
     * The nested blocks start as null, so a reply missing answers, bills, videos or live_user
     * leaves a null that callers must check before reading counts or series.
     */
    @Expose
    @SerializedName("answers")
    private DashBoardAnswersModel answers = null;
    @Expose
    @SerializedName("bills")
    private DashBoardBillModel bills = null;
    /**
     * The counts are primitive ints, so an absent key reads as 0, which cannot be told apart from
     * a real zero.
     */
    @Expose
    @SerializedName("lab_tests")
    private int labTests = 0;
    @Expose
    @SerializedName("live_user")
    private ThreadModel liveUser = null;
    @Expose
    @SerializedName("patients")
    private int patients = 0;
    @Expose
    @SerializedName("prescriptions")
    private int prescriptions = 0;
    /**
     * Unlike the nested blocks, recent starts as an empty list.
     */
    @Expose
    @SerializedName("recent")
    private List<ThreadModel> recent = new ArrayList();
    @Expose
    @SerializedName("videos")
    private DashBoardVideoModel videos = null;

    public DashBoardAnswersModel getAnswers() {
        return this.answers;
    }

    public DashBoardBillModel getBills() {
        return this.bills;
    }

    public int getLab_tests() {
        return this.labTests;
    }

    public ThreadModel getLive_user() {
        return this.liveUser;
    }

    public int getPatients() {
        return this.patients;
    }

    public int getPrescriptions() {
        return this.prescriptions;
    }

    public List<ThreadModel> getRecent() {
        return this.recent;
    }

    public DashBoardVideoModel getVideos() {
        return this.videos;
    }

    public void setAnswers(DashBoardAnswersModel dashBoardAnswersModel) {
        this.answers = dashBoardAnswersModel;
    }

    public void setBills(DashBoardBillModel dashBoardBillModel) {
        this.bills = dashBoardBillModel;
    }

    public void setLab_tests(int labTests) {
        this.labTests = labTests;
    }

    public void setLive_user(ThreadModel threadModel) {
        this.liveUser = threadModel;
    }

    public void setPatients(int patients) {
        this.patients = patients;
    }

    public void setPrescriptions(int prescriptions) {
        this.prescriptions = prescriptions;
    }

    public void setRecent(List<ThreadModel> recent) {
        this.recent = recent;
    }

    public void setVideos(DashBoardVideoModel dashBoardVideoModel) {
        this.videos = dashBoardVideoModel;
    }
}
