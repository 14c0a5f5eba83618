/*
 * Callback told whether privacy options must be offered to the user.
 */
package com.lorrolin.common;

public interface IPrivacyOptionsRequirementStatus {
    void status(boolean required);
}
