package com.biz.crm.changchengdryred.entity;

/**
 * One step of the shop's own growth trail; the same shape as the salesman's view of a shop's
 * trail.
 */
public class MyTrajectoryEntity extends StoreTrailEntity {
}
