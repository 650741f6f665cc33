package com.nordavex.mixobserver.entity;

/**
 * One place of an LBSEntity's location list.
 */
public class LocationEntity {
}
