/*
 * Pulls the first run of six digits out of a text: "code 1234567" gives "123456", and text without
 * six consecutive digits gives "".
 */
package com.ixvarex.myupchardoctor.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DigitMatcher {

    public static String extractSixDigits(String otp){
        Pattern pattern = Pattern.compile("(\\d{6})");
        Matcher matcher = pattern.matcher(otp);
        if (matcher.find()) {
            otp = matcher.group(0);
        }
        else{
            otp="";
        }

        return  otp;
    }
}
