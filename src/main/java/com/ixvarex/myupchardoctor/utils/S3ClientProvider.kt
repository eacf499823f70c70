/*
 * Hands out one process-wide Amazon S3 client, built lazily on the first call. Its credentials
 * come from two string resources, it has a one-minute connection timeout and it uses the
 * AP_SOUTH_1 region.
 */
package com.ixvarex.myupchardoctor.utils

import com.amazonaws.ClientConfiguration
import com.amazonaws.auth.BasicAWSCredentials
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.s3.AmazonS3Client
import com.ixvarex.myupchardoctor.R

object S3ClientProvider {

    /**
     * Mutable flag held on the singleton, starting true.
     */
    var showPopupBanner = true

    private var client: AmazonS3Client? = null


    /*
     * Builds the Amazon S3 client on first use and returns the cached one afterwards.
     */
    fun getClient(context: android.content.Context): AmazonS3Client {
        return if (client == null) {

            // ClientConfiguration reads this in milliseconds, so 60000 is one minute.
            val TIME_OUT = 60000
            val clientConfiguration = ClientConfiguration()
            clientConfiguration.setConnectionTimeout( TIME_OUT)

            val awsCredentials = BasicAWSCredentials(
                ResourceUtils.getString2(context, R.string.hmmmmm), ResourceUtils.getString2(context, R.string.hmmmmmmmmm)
            )
            client = AmazonS3Client(awsCredentials, clientConfiguration)

            client!!.setRegion(Region.getRegion(Regions.AP_SOUTH_1))
            // The context passed to later calls is ignored, because the cached instance is
            // returned.
            client!!
        } else {
            client!!
        }
    }
}
