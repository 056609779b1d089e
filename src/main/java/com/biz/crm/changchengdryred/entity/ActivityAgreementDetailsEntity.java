package com.biz.crm.changchengdryred.entity;

/**
 * Answer of get_agreement_details. No caller reads a member of it.
 */
public class ActivityAgreementDetailsEntity {
}
