/*
 * Declares an empty Serializable type with no fields or behaviour.
 */
package com.ixvarex.myupchardoctor.api.Model.Clinic;

import java.io.Serializable;

public class ClinicTiming implements Serializable {
}
