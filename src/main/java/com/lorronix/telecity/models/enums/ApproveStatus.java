/*
 * Two approval states, PENDING and APPROVE, with no extra data or behavior.
 */
package com.lorronix.telecity.models.enums;

public enum ApproveStatus {
    PENDING, APPROVE
}
