/*
 * One drug as mapped by Gson: a display name, brand and brand-variation ids, a salt and an
 * ingredient.
 */
package com.ixvarex.myupchardoctor.api.Model.prescription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DrugModel {

    /**
     * Written as n and read from n or name; it is exposed only through getN and setN.
     */
    @Expose
    @SerializedName(value="n",alternate={"name"})
    private String name = null;

    @Expose
    @SerializedName("drug_brand_id")
    private long drug_brand_id = 0;

    @Expose
    @SerializedName("drug_brand_variation_id")
    private long drug_brand_variation_id = 0;

    /**
     * Written as salt and read from salt or drug. It is public with no accessors, and the
     * constructor does not set it, so it stays null unless the JSON or a caller fills it.
     */
    @Expose
    @SerializedName(value="salt",alternate={"drug"})
    public
    String salt;
    @Expose
    @SerializedName("ingredient")
    public String ingredient;
    /**
     * With only this constructor, Gson allocates instances without calling any constructor, so
     * fields absent from the JSON keep null or 0.
     */
    public  DrugModel(String name, long drug_brand_id, long drug_brand_variation_id,String ingredient){
        this.name = name;
        this.drug_brand_id = drug_brand_id;
        this.drug_brand_variation_id = drug_brand_variation_id;
        this.ingredient = ingredient;
    }

    public long getDrug_brand_id() {
        return drug_brand_id;
    }

    public long getDrug_brand_variation_id() {
        return drug_brand_variation_id;
    }

    public String getN() {
        return name;
    }

    public void setDrug_brand_id(long drug_brand_id) {
        this.drug_brand_id = drug_brand_id;
    }

    public void setDrug_brand_variation_id(long drug_brand_variation_id) {
        this.drug_brand_variation_id = drug_brand_variation_id;
    }

    public void setN(String n) {
        this.name = n;
    }
}
