package com.tencent.ysdk.framework.verification;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The SDK version from which an API is supported.
 */
@Retention(RetentionPolicy.CLASS)
public @interface YSDKSupportVersion {
    /**
     * CLASS retention: kept in class files but not visible to reflection at run time.
     */
    String value();
}
